/*
 * Sends a like or unlike request for one feed and passes the outcome to the subscriber with this
 * use case as the source. execute copies the feed and flag into a new LikeFeedApiStore, so both
 * setters must run first. Success emits onData and then onComplete; failure emits only onError.
 */
package com.calranix.joker.interactor.feed;

import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.feed.LikeFeedApiStore;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.model.Feed;

public class LikeUseCase extends UseCase {

    private Feed feed;
    /**
     * Stays false unless setIsLike is called before execute.
     */
    private boolean isLike;

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    @Override
    public void execute() {
        // Each call builds a fresh store, so repeated executes send separate requests.
        LikeFeedApiStore likeFeedApiStore = new LikeFeedApiStore();

        likeFeedApiStore.setIsLike(isLike)
                .setFeed(feed)
                .setListener(new DefaultStoreListener() {
                   @Override
                   protected void onDefaultSuccess(AsyncStore store) {
                       mSubscriber.onData(LikeUseCase.this);
                       mSubscriber.onComplete(LikeUseCase.this);
                   }

                   @Override
                   public void onDefaultFail(ErrorMessage error, AsyncStore store) {
                        mSubscriber.onError(error, LikeUseCase.this);
                   }
                })
                .request();
    }
}
