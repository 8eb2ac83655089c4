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

/**
 * Base listener for async store requests that moves each callback onto the UI thread through the
 * application object. Subclasses override onDefaultSuccess and onDefaultFail. A login error
 * instead opens LoginActivity and registers this listener on EventBus; when a LoginEvent arrives,
 * it unregisters and, on success, reruns the stored request. Upgrade errors go to toUpgrade.
 */
public class BaseStoreListener implements OnStoreListener {
    /**
     * The store whose request hit the login error, kept so that onLogin can repeat it.
     */
    private AsyncStore mStore;

    protected void onDefaultSuccess(AsyncStore store) {

    }

    protected void onDefaultFail(ErrorMessage error, AsyncStore store) {

    }

    @Override
    public void onSuccess(final AsyncStore store) {
        final BaseStoreListener self = this;
        JokerApplication.getApplication().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                self.onDefaultSuccess(store);
            }
        });
    }

    @Override
    public void onFail(final ErrorMessage error, final AsyncStore store) {
        final BaseStoreListener self = this;
        JokerApplication.getApplication().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Errors are matched by code against the Login and Upgrade constants; every other
                // error goes to the subclass hook.
                if (error.getCode() == ErrorMessage.Login.getCode()) {
                    self.toLogin(store);
                } else if (error.getCode() == ErrorMessage.Upgrade.getCode()) {
                    self.toUpgrade();
                } else {
                    self.onDefaultFail(error, store);
                }
            }
        });
    }

    private void toLogin(AsyncStore store) {
        mStore = store;

        Activity activity = JokerApplication.getApplication().getCurrentActivity();
        // Skips starting LoginActivity when it is already current, but still registers so that a
        // login completed there retries this request.
        if (!activity.getClass().equals(LoginActivity.class)) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, 0);
        }
        // Registering is what lets onLogin receive the LoginEvent.
        EventBus.getDefault().register(this);
    }

    private void toUpgrade() {

    }

    @Subscribe
    public void onLogin(LoginEvent statusEvent) {
        // Unregisters first, so each registration handles exactly one LoginEvent, whether or not
        // the login succeeded.
        EventBus.getDefault().unregister(this);

        if (statusEvent.isSuccess()) {
            mStore.request();
        }
    }
}
