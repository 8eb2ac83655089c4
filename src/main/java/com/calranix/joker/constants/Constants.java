package com.calranix.joker.constants;

import android.os.Environment;

/**
 * The folder path is fixed once, when the class first loads.
 */
public class Constants {
    /**
     * Folder on external storage where saved emotions are copied.
     */
    public static final String IMAGE_FOLDER = Environment.getExternalStorageDirectory() + "/Joker";
}
