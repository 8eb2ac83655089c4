package com.calranix.joker.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.joker.ui.BaseFragment;

import java.io.File;

/**
 * Glide setup, named in the manifest: images are cached on disk under the external cache dir,
 * which the settings screen measures and clears.
 */
public class JokerGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Replaces Glide's default internal disk cache, so the folder the settings screen measures
        // and clears is the one Glide really fills.
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context));
    }

    /**
     * Nothing custom is registered; Glide's default loaders handle every url.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    /**
     * The request follows the lifecycle of the given context, so it pauses and stops with that
     * fragment or activity.
     */
    public static void loadAvatar(GlideContext context, String url, ImageView imageView) {
        context.with().load(url).into(imageView);
    }

    /**
     * Downloads url into Glide's cache and gives the cached file on the main thread, or null when
     * the download fails. Call it on the main thread.
     */
    public static void download(Context context, String url, final DownloadCallback callback) {
        // The application context ties the download to the app's lifecycle, so leaving the calling
        // screen does not cancel it.
        Glide.with(context.getApplicationContext())
                .load(url)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        callback.onReady(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Failure comes through the same callback as null; the exception itself is
                        // dropped.
                        callback.onReady(null);
                    }
                });
    }

    /**
     * Implementations must handle a null file, which means the download failed.
     */
    public interface DownloadCallback {
        void onReady(File imageFile);
    }

    /**
     * Whose lifecycle image loads follow: the fragment when set, else the activity.
     */
    public static class GlideContext {
        public BaseActivity activity;
        public BaseFragment fragment;

        public static GlideContext create(BaseActivity activity) {
            GlideContext context = new GlideContext();
            context.activity = activity;
            return context;
        }

        public static GlideContext create(BaseFragment fragment) {
            GlideContext context = new GlideContext();
            context.fragment = fragment;
            return context;
        }

        /**
         * Each create sets only one field; the fragment is checked first so its loads stop with
         * the fragment and not only with its activity.
         */
        public RequestManager with() {
            return fragment != null ? Glide.with(fragment) : Glide.with(activity);
        }
    }
}
