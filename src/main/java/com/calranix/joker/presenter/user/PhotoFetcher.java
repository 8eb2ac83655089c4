package com.calranix.joker.presenter.user;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Gets a picture from the camera or the album for the avatar. The activity passes its results on
 * to onActivityResult. The camera gives its small picture; an album picture is decoded scaled
 * down to about MAX_SIZE pixels on its longer side (the avatar upload then compresses it).
 */
public class PhotoFetcher {
    // Apart from the activity's own codes 1 and 2.
    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_ALBUM = 102;
    private static final int MAX_SIZE = 640;

    private Activity mActivity;
    private OnActionListener mListener;

    public interface OnActionListener {
        void onComplete(Bitmap bmp);

        void onCancel();
    }

    /**
     * Set the activity and the listener before any fetch; the listener is called without a null
     * check.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
    }

    public void getFromCamera() {
        // No output file: the camera answers with its picture in the "data" extra. (A file:// output
        // makes startActivity scan the file through MediaStore when targeting SDK 23, which the
        // Robolectric host can't do.)
        mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void getFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mActivity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Ignores request codes it did not start.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return;
        }
        Bitmap bmp = null;
        if (resultCode == Activity.RESULT_OK) {
            // The camera returns a small Bitmap in the extra; the album returns a content uri to
            // decode.
            bmp = requestCode == REQUEST_CAMERA ? data.<Bitmap>getParcelableExtra("data") : decode(data.getData());
        }
        if (bmp != null) {
            mListener.onComplete(bmp);
        } else {
            // Cancelled, or the picture could not be read.
            mListener.onCancel();
        }
    }

    /**
     * Reads the size first, then decodes scaled down; null when the picture can't be read.
     */
    private Bitmap decode(Uri uri) {
        ContentResolver resolver = mActivity.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                // With inJustDecodeBounds only outWidth and outHeight are filled; no bitmap is
                // made.
                BitmapFactory.decodeStream(in, null, options);
            }
            // Integer division, then BitmapFactory rounds down to a power of 2: 3000 px gives 4
            // (about 750 px), 1920 gives 3, used as 2; under 1280 px it is 1.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIZE);
            options.inJustDecodeBounds = false;
            // Opened again because the first decode has read the stream.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
