package com.calranix.joker.data;

/**
 * 异步数据源: request() reports its result to the listener.
 */
public interface AsyncStore {
    AsyncStore setListener(OnStoreListener listener);

    void request();
}
