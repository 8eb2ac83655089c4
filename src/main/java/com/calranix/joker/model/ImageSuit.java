package com.calranix.joker.model;

/**
 * Holds two renditions of one picture, a small and a big Image, plus a GIF flag; a plain mutable
 * bean that checks nothing.
 */
public class ImageSuit {
    private Image small;
    private Image big;
    /**
     * Stays false until setGif(true) is called.
     */
    private boolean gif = false;

    public Image getSmall() {
        return small;
    }

    public void setSmall(Image small) {
        this.small = small;
    }

    public Image getBig() {
        return big;
    }

    public void setBig(Image big) {
        this.big = big;
    }

    public boolean isGif() {
        return gif;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    @Override
    public String toString() {
        return "ImageSuit{" +
                "small=" + small +
                ", big=" + big +
                ", gif=" + gif +
                '}';
    }
}
