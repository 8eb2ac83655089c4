package com.calranix.joker.data.dto;

import com.calranix.joker.model.Image;
import com.calranix.joker.model.ImageSuit;

public class DtoImageSuit {
    public DtoImage b;
    public DtoImage s;
    public boolean gif;

    /**
     * A null b or s leaves that size unset on the suit instead of failing.
     */
    public ImageSuit convert() {
        ImageSuit suit = new ImageSuit();
        if (b != null) {
            Image i = new Image();
            i.setWidth(b.width);
            i.setHeight(b.height);
            i.setUrl(b.url);
            suit.setBig(i);
        }

        if (s != null) {
            Image i = new Image();
            i.setWidth(s.width);
            i.setHeight(s.height);
            i.setUrl(s.url);
            suit.setSmall(i);
        }

        // The gif flag is copied even when both images are missing.
        suit.setGif(gif);

        return suit;
    }
}
