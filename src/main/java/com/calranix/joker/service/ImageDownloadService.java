/*
 * Prefetches images through Glide on a background pool. Both download overloads end in submit,
 * which queues one task per image; each task asks Glide for the image URL at the image's own width
 * and height.
 */
package com.calranix.joker.service;

import com.bumptech.glide.Glide;
import com.calranix.joker.JokerApplication;
import com.calranix.joker.model.Image;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownloadService {
    private ExecutorService mSerivce;

    public ImageDownloadService() {
        // A fixed pool of five threads runs at most five downloads at once, and later submissions
        // wait in the pool's queue.
        mSerivce = Executors.newFixedThreadPool(5);
    }

    public void download(List<Image> images) {
        for (Image image : images) {
            this.submit(image);
        }
    }

    public void download(Image image) {
        this.submit(image);
    }

    private void submit(final Image image) {
        mSerivce.submit(new Runnable() {
            @Override
            public void run() {
                Glide.with(JokerApplication.getApplication()).load(image.getUrl()).downloadOnly(image.getWidth(), image.getHeight());
            }
        });
    }
}
