package com.calranix.joker.interactor.user;

import android.app.Activity;

import com.calranix.joker.constants.SnsPlatform;
import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.user.BindSnsAccountApiStore;
import com.calranix.joker.data.api.user.LoginSnsAccountApiStore;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.model.SnsAccount;
import com.calranix.joker.service.ServiceFactory;
import com.calranix.joker.service.SnsService;

import java.util.Map;

/**
 * Runs a two-step sign-in or binding with a social platform account. execute asks SnsService to
 * authorise the chosen platform in the given activity. On success the account and extra map go to
 * the server through a login or bind store chosen by isLogin, and only after the server accepts is
 * the account exposed by getSnsAccount. Platform failure and server failure both fire a failed
 * login event and onError. A cancel fires the event but gives the subscriber no callback.
 */
public class BindSnsAccountUseCase extends BindUseCase {

    private Activity activity;
    private SnsPlatform platform;
    /**
     * Null until the server step succeeds; an authorised account that the server rejects is never
     * stored.
     */
    private SnsAccount snsAccount;

    public void setPlatform(SnsPlatform platform) {
        this.platform = platform;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public SnsAccount getSnsAccount() {
        return snsAccount;
    }

    @Override
    public void execute() {
        SnsService snsService = ServiceFactory.ins().getService(SnsService.class);
        snsService.bind(platform, activity, mBindAccountListener);
    }

    /**
     * Field initialiser, so the listener already exists when execute passes it to SnsService.
     */
    private SnsService.OnBindAccountListener mBindAccountListener = new SnsService.OnBindAccountListener() {
        @Override
        public void onSuccess(SnsAccount snsAccount, Map<String, String> extra) {
            verifySnsAccount(snsAccount, extra);
        }

        @Override
        public void onFail() {
            fireLoginEvent(false);
            // Uses error code -1 with a fixed message, because onFail carries no ErrorMessage of
            // its own.
            mSubscriber.onError(new ErrorMessage(-1, "登录失败"), BindSnsAccountUseCase.this);
        }

        @Override
        public void onCancel() {
            fireLoginEvent(false);
        }
    };


    private void verifySnsAccount(final SnsAccount snsAccount, Map<String, String> extra) {
        BindSnsAccountApiStore bindSnsAccountApiStore;

        if (isLogin) {
            bindSnsAccountApiStore = new LoginSnsAccountApiStore();
        } else {
            bindSnsAccountApiStore = new BindSnsAccountApiStore();
        }

        bindSnsAccountApiStore.setSnsAccount(snsAccount)
                .setExtra(extra)
                .setListener(new DefaultStoreListener() {
                    @Override
                    public void onDefaultSuccess(AsyncStore store) {
                        // Qualified with the outer instance because the parameter shadows the
                        // field.
                        BindSnsAccountUseCase.this.snsAccount = snsAccount;
                        fireLoginEvent(true);
                        mSubscriber.onComplete(BindSnsAccountUseCase.this);
                    }

                    @Override
                    public void onDefaultFail(ErrorMessage error, AsyncStore store) {
                        fireLoginEvent(false);
                        mSubscriber.onError(error, BindSnsAccountUseCase.this);
                    }
                })
                .request();
    }
}
