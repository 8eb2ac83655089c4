/*
 * Measures the external cache directory with FileUtil.getSize inside an AsyncTask's
 * doInBackground, then stores and reports the result in onPostExecute, which AsyncTask runs on the
 * main thread. There is no error path, so subscribers only ever see onData and onComplete.
 */
package com.calranix.joker.interactor.setting;

import android.os.AsyncTask;

import com.calranix.joker.JokerApplication;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.util.FileUtil;

public class CacheSizeUseCase extends UseCase {

    /**
     * Reads 0 until the task finishes.
     */
    private long size = 0;

    public long getSize() {
        return size;
    }

    @Override
    public void execute() {
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                return FileUtil.getSize(JokerApplication.getApplication().getExternalCacheDir());
            }

            @Override
            protected void onPostExecute(Long value) {
                size = value;
                mSubscriber.onData(CacheSizeUseCase.this);
                mSubscriber.onComplete(CacheSizeUseCase.this);
            }
        }.execute();
    }
}
