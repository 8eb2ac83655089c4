/*
 * Answers whether a user is signed in by asking ServiceFactory's UserService; runs synchronously
 * and never uses mSubscriber.
 */
package com.calranix.joker.interactor.user;

import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.service.ServiceFactory;
import com.calranix.joker.service.UserService;

public class UserStateUseCase extends UseCase {
    public boolean isLogined() {
        UserService userService = ServiceFactory.ins().getService(UserService.class);
        return userService.isLogined();
    }
}
