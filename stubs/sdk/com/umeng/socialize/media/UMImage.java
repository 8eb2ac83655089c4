// Stand-in for the Umeng social SDK: share image, holds the URL or File it is given.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private final Object mSource;

    public UMImage(Context context, String url) {
        mSource = url;
    }

    public UMImage(Context context, File file) {
        mSource = file;
    }

    public Object getSource() {
        return mSource;
    }
}
