/*
 * Signs the user in either by phone number plus verification code or through a third-party
 * platform, and can cancel an attempt. Phone login reuses the phone-binding use case and platform
 * login reuses the account-binding use case, each with isLogin set to true. Both report through
 * one subscriber type tagged "login". An empty phone or code is rejected locally with error -1
 * before any use case runs.
 */
package com.calranix.joker.presenter.user;

import com.calranix.joker.constants.SnsPlatform;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.interactor.Subscriber;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.interactor.user.BindPhoneUseCase;
import com.calranix.joker.interactor.user.BindSnsAccountUseCase;
import com.calranix.joker.interactor.user.CancelLoginUseCase;
import com.calranix.joker.interactor.user.RequestPhoneCodeUseCase;
import com.calranix.joker.presenter.Presenter;
import com.calranix.joker.util.StringUtil;

public class LoginPresenter extends Presenter<ILoginView> {

    public LoginPresenter(ILoginView view) {
        super(view);
    }

    /**************手机登录、注册**************/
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

    public void login(String phone, String code) {
        // The phone is checked first, so when both fields are empty only the phone message is
        // shown.
        if (StringUtil.isEmpty(phone)) {
            mView.onFail(new ErrorMessage(-1, "手机号不能为空"), "login", null);
        }
        else if (StringUtil.isEmpty(code)) {
            mView.onFail(new ErrorMessage(-1, "验证码不能为空"), "login", null);
        }
        else {
            BindPhoneUseCase useCase = new BindPhoneUseCase();
            useCase.setSubscriber(new LoginSubscriber());
            useCase.setIsLogin(true);
            useCase.setPhone(phone);
            useCase.setCode(code);
            useCase.execute();
        }
    }

    /**************第三方登录**************/
    public void login(SnsPlatform platform) {
        // There is no input check here; the platform and the view's activity are passed straight
        // to the use case.
        BindSnsAccountUseCase useCase = new BindSnsAccountUseCase();
        useCase.setSubscriber(new LoginSubscriber());
        useCase.setIsLogin(true);
        useCase.setActivity(mView.activity());
        useCase.setPlatform(platform);
        useCase.execute();
    }

    public void cancel() {
        // A fresh use case is run with no subscriber attached, so the view gets no callback for
        // the cancel.
        new CancelLoginUseCase().execute();
    }

    /**************内部使用类**************/
    private class SendCodeSubscriber extends Subscriber {

        @Override
        public void onError(ErrorMessage error, UseCase useCase) {
            mView.onFail(error, "code", null);
        }

        @Override
        public void onComplete(UseCase useCase) {
            // Unlike the binding screen, no toast is shown here; only the view is told.
            mView.onSendCodeSuccess();
        }
    };

    private class LoginSubscriber extends Subscriber {
        @Override
        public void onError(ErrorMessage error, UseCase useCase) {
            mView.onFail(error, "login", null);
        }

        @Override
        public void onComplete(UseCase useCase) {
            mView.onLoginSuccess();
        }
    }
}
