/*
 * Posts a LoginEvent with success false on the default EventBus, the same event a failed bind
 * login fires; the subscriber gets no callback.
 */
package com.calranix.joker.interactor.user;

import com.calranix.joker.event.LoginEvent;
import com.calranix.joker.interactor.UseCase;

import org.greenrobot.eventbus.EventBus;

public class CancelLoginUseCase extends UseCase {

    @Override
    public void execute() {
        EventBus.getDefault().post(new LoginEvent(false));
    }
}
