/*
 * Sends a favourite or unfavourite request for one feed and passes the outcome to the subscriber
 * inherited from UseCase. Callers set the feed and the flag before execute, because execute copies
 * both into a new FavFeedApiStore. Success emits onData and then onComplete with this use case;
 * failure emits only onError with the store's ErrorMessage.
 */
package com.calranix.joker.interactor.feed;

import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.feed.FavFeedApiStore;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.model.Feed;

public class FavUseCase extends UseCase {

    private Feed feed;
    /**
     * Stays false unless setIsFav is called before execute.
     */
    private boolean isFav;

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    @Override
    public void execute() {
        // Each call builds a fresh store, so every execute issues its own request.
        FavFeedApiStore favFeedApiStore = new FavFeedApiStore();
        favFeedApiStore.setIsFav(isFav)
                .setFeed(feed)
                .setListener(new DefaultStoreListener() {
                    @Override
                    protected void onDefaultSuccess(AsyncStore store) {
                        mSubscriber.onData(FavUseCase.this);
                        mSubscriber.onComplete(FavUseCase.this);
                    }

                    @Override
                    public void onDefaultFail(ErrorMessage error, AsyncStore store) {
                        mSubscriber.onError(error, FavUseCase.this);
                    }
                })
                .request();

    }
}
