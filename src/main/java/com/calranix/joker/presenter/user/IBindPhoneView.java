/*
 * Callbacks the phone-binding screen receives after a code is sent or binding succeeds.
 */
package com.calranix.joker.presenter.user;

import com.calranix.joker.presenter.IBaseView;

public interface IBindPhoneView extends IBaseView {
    void onSendCodeSuccess();
    void onBindSuccess();
}
