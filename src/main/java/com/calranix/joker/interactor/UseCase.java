package com.calranix.joker.interactor;

/**
 * A use case: execute() does the work and reports to the subscriber, which does nothing unless set.
 */
public class UseCase {
    /**
     * A do-nothing default, so execute can report without a null check unless null is set.
     */
    protected Subscriber mSubscriber = new Subscriber();

    public void setSubscriber(Subscriber subscriber) {
        mSubscriber = subscriber;
    }

    public void execute() {
    }
}
