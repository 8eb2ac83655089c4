package com.calranix.joker.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
    /**
     * The bitmap as JPEG bytes at the given quality (0 to 100).
     */
    public static byte[] toBytes(Bitmap bitmap, int quality) {
        // The whole JPEG is built in memory; nothing is written to disk here.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
