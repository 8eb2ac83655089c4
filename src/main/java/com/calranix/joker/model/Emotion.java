/*
 * Model of one emotion image: its URL and whether it is a GIF, both set through setters.
 */
package com.calranix.joker.model;

public class Emotion {
    private String url;
    private boolean gif;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isGif() {
        return gif;
    }

    /**
     * Named setIsGif; it is the setter that pairs with isGif.
     */
    public void setIsGif(boolean gif) {
        this.gif = gif;
    }

    @Override
    public String toString() {
        return "Emotion{url=" + url + ", gif=" + gif + '}';
    }
}
