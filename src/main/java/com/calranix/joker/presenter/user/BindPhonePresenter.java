/*
 * Checks a phone number and verification code, then runs the use cases that send the code and bind
 * the phone to the signed-in account. Input that StringUtil.isEmpty flags is rejected locally
 * through onFail with error code -1, and no use case runs. Otherwise each request gets a new
 * subscriber, which reports errors under the tag "code" or "bind" and success through the view.
 */
package com.calranix.joker.presenter.user;

import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.interactor.Subscriber;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.interactor.user.BindPhoneUseCase;
import com.calranix.joker.interactor.user.RequestPhoneCodeUseCase;
import com.calranix.joker.presenter.Presenter;
import com.calranix.joker.util.StringUtil;

public class BindPhonePresenter extends Presenter<IBindPhoneView> {
    private SendCodeSubscriber mSendCodeSubscriber = new SendCodeSubscriber();
    private BindSubscriber mBindSubscriber = new BindSubscriber();

    public BindPhonePresenter(IBindPhoneView view) {
        super(view);
    }

    public void sendCode(String phone) {
        if (StringUtil.isEmpty(phone)) {
            mView.onFail(new ErrorMessage(-1, "手机号不能为空"), "code", null);
        }
        else {
            RequestPhoneCodeUseCase useCase = new RequestPhoneCodeUseCase();
            useCase.setSubscriber(new SendCodeSubscriber());
            useCase.setPhone(phone);
            useCase.execute();
        }
    }

    public void bind(String phone, String code) {
        // The phone is checked before the code, so when both are empty only the phone message is
        // reported.
        if (StringUtil.isEmpty(phone)) {
            mView.onFail(new ErrorMessage(-1, "手机号不能为空"), "bind", null);
        }
        else if (StringUtil.isEmpty(code)) {
            mView.onFail(new ErrorMessage(-1, "验证码不能为空"), "bind", null);
        }
        else {
            BindPhoneUseCase useCase = new BindPhoneUseCase();
            useCase.setSubscriber(new BindSubscriber());
            // false binds to the current account; LoginPresenter runs the same use case with true
            // to sign in instead.
            useCase.setIsLogin(false);
            useCase.setPhone(phone);
            useCase.setCode(code);
            useCase.execute();
        }
    }

    private class SendCodeSubscriber extends Subscriber {
        @Override
        public void onError(ErrorMessage error, UseCase useCase) {
            mView.onFail(error, "code", null);
        }

        @Override
        public void onComplete(UseCase useCase) {
            // A successful send is reported both as a toast and as a view callback.
            showToast("验证码发送成功");
            mView.onSendCodeSuccess();
        }
    }

    private class BindSubscriber extends Subscriber {
        @Override
        public void onError(ErrorMessage error, UseCase useCase) {
            mView.onFail(error, "bind", null);
        }

        @Override
        public void onComplete(UseCase useCase) {
            mView.onBindSuccess();
        }
    }
}
