/*
 * Deletes the external cache directory through FileUtil.remove in an AsyncTask's background step,
 * then reports onComplete from onPostExecute on the main thread. No onData or onError is ever
 * emitted, so subscribers learn only that the task finished.
 */
package com.calranix.joker.interactor.setting;

import android.os.AsyncTask;

import com.calranix.joker.JokerApplication;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.util.FileUtil;

public class ClearCacheUseCase extends UseCase {

    @Override
    public void execute() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                FileUtil.remove(JokerApplication.getApplication().getExternalCacheDir());
                return null;
            }

            @Override
            protected void onPostExecute(Void value) {
                mSubscriber.onComplete(ClearCacheUseCase.this);
            }
        }.execute();
    }
}
