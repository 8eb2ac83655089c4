/*
 * Converts a pair of images plus a gif flag into an ImageSuit, copying b into the big image and s
 * into the small one.
 */
package com.calranix.joker.data.dto;

import com.calranix.joker.model.Image;
import com.calranix.joker.model.ImageSuit;

public class DtoImageSuit {
    public DtoImage b;
    public DtoImage s;
    public boolean gif;

    public ImageSuit convert() {
        ImageSuit suit = new ImageSuit();
        // A missing image leaves that side of the suit unset rather than failing.
        if (b != null) {
            Image image = new Image();
            image.setWidth(b.width);
            image.setHeight(b.height);
            image.setUrl(b.url);
            suit.setBig(image);
        }

        if (s != null) {
            Image image = new Image();
            image.setWidth(s.width);
            image.setHeight(s.height);
            image.setUrl(s.url);
            suit.setSmall(image);
        }

        suit.setGif(gif);

        return suit;
    }
}
