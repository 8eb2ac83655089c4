/*
 * Adapts store callbacks for use cases. Every success and failure is posted to the UI thread,
 * successes go to the onDefaultSuccess hook, and failures are routed by error code. A login error
 * keeps the store, opens LoginActivity unless it is already current, and subscribes to the default
 * EventBus; a later LoginEvent unsubscribes and, only on success, calls request() on that store
 * again. An upgrade error goes to the empty toUpgrade, and any other error reaches onDefaultFail.
 * Both hooks are empty here, so subclasses override them.
 */
package com.calranix.joker.interactor;

import android.app.Activity;
import android.content.Intent;

import com.calranix.joker.JokerApplication;
import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.OnStoreListener;
import com.calranix.joker.event.LoginEvent;
import com.calranix.joker.ui.user.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DefaultStoreListener implements OnStoreListener {

    /**
     * Store that failed with a login error, kept so onLogin can reissue its request.
     */
    private AsyncStore mStore;

    protected void onDefaultSuccess(AsyncStore store) {

    }

    protected void onDefaultFail(ErrorMessage errorMessage, AsyncStore store) {

    }

    @Override
    public void onSuccess(final AsyncStore store) {
        JokerApplication.getApplication().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDefaultSuccess(store);
            }
        });
    }

    @Override
    public void onFail(final ErrorMessage errorMessage, final AsyncStore store) {
        JokerApplication.getApplication().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorMessage.getCode() == ErrorMessage.Login.getCode()) {
                    toLogin(store);
                } else if (errorMessage.getCode() == ErrorMessage.Upgrade.getCode()) {
                    toUpgrade();
                } else {
                    onDefaultFail(errorMessage, store);
                }
            }
        });
    }

    private void toLogin(AsyncStore store) {
        mStore = store;
        Activity activity = JokerApplication.getApplication().getCurrentActivity();
        if (!activity.getClass().equals(LoginActivity.class)) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, 0);
        }

        EventBus.getDefault().register(this);
    }

    private void toUpgrade() {

    }

    @Subscribe
    public void onLogin(LoginEvent statusEvent) {
        // Unregistering first means one LoginEvent ends the wait; a failed login drops the request
        // and calls neither hook.
        EventBus.getDefault().unregister(this);
        if (statusEvent.isSuccess()) {
            mStore.request();
        }
    }

}
