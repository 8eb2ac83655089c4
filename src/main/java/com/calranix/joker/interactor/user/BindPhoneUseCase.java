/*
 * Verifies a phone number with a code, either as a login or as binding the phone to the current
 * account, depending on the inherited isLogin flag. In login mode a LoginPhoneApiStore is used; it
 * is held in a BindPhoneApiStore variable and so shares the same setters. Success fires a
 * successful login event and then onComplete without onData. Failure fires a failed login event
 * and then onError. Both events are posted only in login mode.
 */
package com.calranix.joker.interactor.user;

import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.user.BindPhoneApiStore;
import com.calranix.joker.data.api.user.LoginPhoneApiStore;
import com.calranix.joker.interactor.DefaultStoreListener;

public class BindPhoneUseCase extends BindUseCase {

    private String phone;
    private String code;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void execute() {
        BindPhoneApiStore phoneApiStore;

        if (isLogin) {
            phoneApiStore = new LoginPhoneApiStore();
        } else {
            phoneApiStore = new BindPhoneApiStore();
        }

        phoneApiStore.setPhone(phone)
                .setCode(code)
                .setListener(new DefaultStoreListener() {
                    @Override
                    public void onDefaultSuccess(AsyncStore store) {
                        fireLoginEvent(true);
                        mSubscriber.onComplete(BindPhoneUseCase.this);
                    }

                    @Override
                    public void onDefaultFail(ErrorMessage error, AsyncStore store) {
                        fireLoginEvent(false);
                        mSubscriber.onError(error, BindPhoneUseCase.this);
                    }
                })
                .request();
    }
}
