/*
 * Callback base for use cases whose methods are all empty, so subclasses override only what they
 * need.
 */
package com.calranix.joker.interactor;

import com.calranix.joker.data.ErrorMessage;

/**
 * 该类用于加载用例的回调
 */
public class Subscriber {

    public void onError(ErrorMessage errorMessage, UseCase useCase) {
    }

    public void onComplete(UseCase useCase) {
    }

    public void onData(UseCase useCase) {
    }

}
