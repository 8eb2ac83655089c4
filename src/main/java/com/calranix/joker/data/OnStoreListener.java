/*
 * Receives the outcome of an AsyncStore request, together with the store that made it.
 */
package com.calranix.joker.data;

public interface OnStoreListener {
    void onSuccess(AsyncStore store);

    void onFail(ErrorMessage error, AsyncStore store);
}
