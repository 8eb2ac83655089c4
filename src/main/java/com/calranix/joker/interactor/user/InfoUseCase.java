/*
 * Returns the current user, preferring the copy cached in UserService and fetching from
 * UserInfoApiStore only when none is cached. A fetched user is written back to the service, so
 * later executes answer without a request. Both paths emit onData then onComplete, and only the
 * fetch can end in onError.
 */
package com.calranix.joker.interactor.user;

import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.user.UserInfoApiStore;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.model.User;
import com.calranix.joker.service.ServiceFactory;
import com.calranix.joker.service.UserService;

public class InfoUseCase extends UseCase {

    private User user;

    public User getUser() {
        return user;
    }

    @Override
    public void execute() {
        final UserService service = ServiceFactory.ins().getService(UserService.class);

        // With a cached user the subscriber is called before execute returns, unlike the
        // asynchronous fetch path.
        if (service.self() != null) {
            user = service.self();
            mSubscriber.onData(this);
            mSubscriber.onComplete(this);
        } else {
            final UserInfoApiStore userInfoApiStore = new UserInfoApiStore();
            userInfoApiStore.setListener(new DefaultStoreListener() {
                @Override
                public void onDefaultSuccess(AsyncStore store) {
                    user = userInfoApiStore.getUser();
                    service.set(user);
                    mSubscriber.onData(InfoUseCase.this);
                    mSubscriber.onComplete(InfoUseCase.this);
                }

                @Override
                public void onDefaultFail(ErrorMessage error, AsyncStore store) {
                    mSubscriber.onError(error, InfoUseCase.this);
                }
            }).request();
        }
    }
}
