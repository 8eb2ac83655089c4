/*
 * Holds the login-or-bind switch for subclasses, false by default. fireLoginEvent posts a
 * LoginEvent on the default EventBus only when the switch is on.
 */
package com.calranix.joker.interactor.user;

import com.calranix.joker.event.LoginEvent;
import com.calranix.joker.interactor.UseCase;

import org.greenrobot.eventbus.EventBus;

public class BindUseCase extends UseCase {

    protected boolean isLogin = false;

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    protected void fireLoginEvent(boolean success) {
        if (isLogin) {
            EventBus.getDefault().post(new LoginEvent(success));
        }
    }
}
