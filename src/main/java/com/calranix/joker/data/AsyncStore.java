package com.calranix.joker.data;

/**
 * An asynchronous data source: request() reports its result to the listener.
 */
public interface AsyncStore {
    /**
     * Returns the store itself so setListener(...).request() can be chained.
     */
    AsyncStore setListener(OnStoreListener listener);

    void request();
}
