/*
 * Base event holding one success flag, set in the constructor and read-only afterwards.
 */
package com.calranix.joker.event;

public class StatusEvent {

    private boolean mSuccess = false;

    public StatusEvent(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
