/*
 * Logs out on the server. Only after that succeeds does it clear the cached user in UserService
 * and post a LogoutEvent, then call onComplete. On failure the local user stays set and only
 * onError fires.
 */
package com.calranix.joker.interactor.user;

import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.user.LogoutApiStore;
import com.calranix.joker.event.LogoutEvent;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.service.ServiceFactory;
import com.calranix.joker.service.UserService;

import org.greenrobot.eventbus.EventBus;

public class LogoutUseCase extends UseCase {

    @Override
    public void execute() {
        LogoutApiStore logoutApiStore = new LogoutApiStore();

        logoutApiStore
                .setListener(new DefaultStoreListener() {
                    @Override
                    protected void onDefaultSuccess(AsyncStore store) {
                        // Cleared before the event is posted, so LogoutEvent handlers that query
                        // UserService already see no user.
                        ServiceFactory.ins().getService(UserService.class).set(null);
                        EventBus.getDefault().post(new LogoutEvent());
                        mSubscriber.onComplete(LogoutUseCase.this);
                    }

                    @Override
                    protected void onDefaultFail(ErrorMessage error, AsyncStore store) {
                        mSubscriber.onError(error, LogoutUseCase.this);
                    }
                })
                .request();
    }
}
