/*
 * Base presenter that keeps a view and routes toasts and Activity launches through that view's
 * Activity. The auth variants check sign-in state on every call and open LoginActivity instead
 * when no user is signed in. In that case the requested intent is dropped and not kept for after
 * login. init and destroy do nothing here.
 */
package com.calranix.joker.presenter;

import android.app.Activity;
import android.content.Intent;

import com.calranix.joker.interactor.user.UserStateUseCase;
import com.calranix.joker.ui.user.LoginActivity;
import com.calranix.joker.util.DisplayUtil;

public class Presenter<T extends IBaseView> {

    protected T mView;

    public Presenter(T view) {
        mView = view;
    }

    public void init() {}

    public void destroy() {}

    public void showToast(String toast) {
        DisplayUtil.showLongToast(mView.activity(), toast);
    }

    public void toActivity(Intent intent) {
        mView.activity().startActivity(intent);
    }

    public void toActivity(Class<? extends Activity> activityClazz) {
        Intent intent = new Intent(mView.activity(), activityClazz);
        toActivity(intent);
    }

    public void toAuthActivity(Intent intent) {
        // A new UserStateUseCase is asked each time, so a login or logout takes effect on the next
        // call.
        if (isLogined()) {
            toActivity(intent);
        } else {
            toLoginActivity();
        }
    }

    public void toAuthActivity(Class<? extends Activity> activityClazz) {
        toAuthActivity(new Intent(mView.activity(), activityClazz));
    }

    public void toLoginActivity() {
        toActivity(LoginActivity.class);
    }

    public boolean isLogined() {
        return new UserStateUseCase().isLogined();
    }
}
