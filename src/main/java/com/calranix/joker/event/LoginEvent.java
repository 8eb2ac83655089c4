/*
 * Login result event that carries only the success flag it inherits from StatusEvent.
 */
package com.calranix.joker.event;

public class LoginEvent extends StatusEvent{

    public LoginEvent(boolean success) {
        super(success);
    }
}
