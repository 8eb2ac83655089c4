/*
 * Asks the server for per-feed states of a list of feeds and exposes them as a map keyed by
 * Integer. The feeds set before execute go into a FeedsStateApiStore. On success the map is stored
 * and onData then onComplete fire; on failure only onError fires. getFeeds returns the list the
 * caller set, so subscribers can pair it with the states.
 */
package com.calranix.joker.interactor.feed;

import android.util.Pair;

import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.feed.FeedsStateApiStore;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.model.Feed;

import java.util.List;
import java.util.Map;

public class StatesUseCase extends UseCase {

    private List<Feed> feeds;
    /**
     * Null until a request succeeds; each value is a pair of Booleans built by FeedsStateApiStore.
     */
    private Map<Integer, Pair<Boolean, Boolean>> states;

    public void setFeeds(List<Feed> feeds) {
        this.feeds = feeds;
    }

    public List<Feed> getFeeds() {
        return feeds;
    }

    public Map<Integer, Pair<Boolean, Boolean>> getStates() {
        return states;
    }

    @Override
    public void execute() {
        FeedsStateApiStore feedsStateApiStore = new FeedsStateApiStore();

        feedsStateApiStore.setFeeds(feeds)
                .setListener(new DefaultStoreListener() {
                    @Override
                    public void onDefaultSuccess(AsyncStore store) {
                        states = FeedsStateApiStore.class.cast(store).getStates();
                        mSubscriber.onData(StatesUseCase.this);
                        mSubscriber.onComplete(StatesUseCase.this);
                    }

                    @Override
                    public void onDefaultFail(ErrorMessage error, AsyncStore store) {
                        mSubscriber.onError(error, StatesUseCase.this);
                    }
                })
                .request();
    }
}
