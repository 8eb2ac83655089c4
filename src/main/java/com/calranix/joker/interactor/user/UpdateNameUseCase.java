/*
 * Sends a new nickname to the server through UpdateNameApiStore, and only when that succeeds
 * writes it into the signed-in user's record from UserService, posts an InfoChangedEvent and
 * reports completion to mSubscriber. A failure goes straight to mSubscriber.onError and leaves the
 * local record unchanged. setName must come before execute, since the request reads the field at
 * once.
 */
package com.calranix.joker.interactor.user;

import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.user.UpdateNameApiStore;
import com.calranix.joker.event.InfoChangedEvent;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.service.ServiceFactory;
import com.calranix.joker.service.UserService;

import org.greenrobot.eventbus.EventBus;

public class UpdateNameUseCase extends UseCase {

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public void execute() {
        new UpdateNameApiStore().setName(this.name).setListener(new DefaultStoreListener() {
            @Override
            protected void onDefaultSuccess(AsyncStore store) {
                UserService userService = ServiceFactory.ins().getService(UserService.class);
                // Stores the field as it is when the callback runs, not a value returned by the
                // store, so a setName between execute and success would save the later name.
                userService.self().setNickname(UpdateNameUseCase.this.name);

                // Posted after the local update, so listeners that read self() see the new
                // nickname.
                EventBus.getDefault().post(new InfoChangedEvent());

                mSubscriber.onComplete(UpdateNameUseCase.this);
            }

            @Override
            protected void onDefaultFail(ErrorMessage error, AsyncStore store) {
                mSubscriber.onError(error, UpdateNameUseCase.this);
            }
        }).request();
    }
}
