/*
 * Callbacks the login screen receives after a code is sent or login succeeds.
 */
package com.calranix.joker.presenter.user;

import com.calranix.joker.presenter.IBaseView;

public interface ILoginView extends IBaseView {
    void onSendCodeSuccess();
    void onLoginSuccess();
}
