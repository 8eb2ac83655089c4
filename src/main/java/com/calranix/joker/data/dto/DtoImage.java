/*
 * Plain width, height and URL of one image, read by DtoImageSuit.
 */
package com.calranix.joker.data.dto;

public class DtoImage {
    public int width;
    public int height;
    public String url;
}
