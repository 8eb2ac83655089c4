/*
 * Saves an emotion image on the device. execute has Glide download the emotion URL into a cache
 * File. copyFile copies that file into Constants.IMAGE_FOLDER with a gif or png extension chosen
 * by isGif. After a successful copy it calls the subscriber's onComplete and then inserts a
 * MediaStore row for the new path. setActivity and setEmotion belong before execute. A failed copy
 * calls no subscriber method, and if the download never becomes ready, nothing else happens. Store
 * callbacks are not involved, so the UI thread hop of DefaultStoreListener does not apply here.
 */
package com.calranix.joker.interactor.emotion;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.enle.umengshare.R;
import com.calranix.joker.JokerApplication;
import com.calranix.joker.constants.Constants;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.model.Emotion;
import com.calranix.joker.util.FileUtil;

import java.io.File;

/**
 * 保存图片
 */
public class SaveUseCase extends UseCase {

    private Activity activity;
    private Emotion emotion;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setEmotion(Emotion emotion) {
        this.emotion = emotion;
    }

    @Override
    public void execute() {
        Glide.with(activity)
                .load(emotion.getUrl())
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        copyFile(resource);
                    }
                });
    }

    private void copyFile(File file) {
        // The target name is the cache file's name plus an extension; a cache file named abc for a
        // GIF emotion becomes IMAGE_FOLDER/abc.gif.
        String filePath = String.format("%s/%s.%s", Constants.IMAGE_FOLDER,
                file.getName(),
                emotion.isGif() ? "gif" : "png");
        boolean result = FileUtil.copyFile(file.getAbsolutePath(), filePath);
        if (result) {
            // onComplete is called before the MediaStore insert, so it does not wait on that step.
            mSubscriber.onComplete(this);
            notifySystem(filePath);
        }
    }

    private void notifySystem(String filePath) {
        Context context = JokerApplication.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        values.put(MediaStore.Images.Media.DESCRIPTION,
                context.getResources().getString(R.string.app_name) + "保存");
        values.put(MediaStore.Images.Media.MIME_TYPE,
                emotion.isGif() ? "image/gif" : "image/png");
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        resolver.insert(uri, values);
    }
}
