/*
 * Loads the hot comments of one feed. execute passes the feed to HotCommentsByFeedApiStore; on
 * success it keeps the returned list, sets the feed on every comment, then calls the subscriber's
 * onData and onComplete in that order. Failures that DefaultStoreListener does not redirect call
 * onError. setFeed belongs before execute, and getComments returns null until the first success.
 */
package com.calranix.joker.interactor.comment;

import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.comment.HotCommentsByFeedApiStore;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.model.Comment;
import com.calranix.joker.model.Feed;

import java.util.List;

/**
 * 获取热评列表
 */
public class HotListUseCase extends UseCase {

    private Feed feed;
    private List<Comment> comments;

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public List<Comment> getComments() {
        return comments;
    }

    @Override
    public void execute() {
        new HotCommentsByFeedApiStore()
                .setFeed(feed)
                .setListener(new DefaultStoreListener() {
                    @Override
                    public void onDefaultSuccess(AsyncStore store) {
                        HotCommentsByFeedApiStore apiStore = (HotCommentsByFeedApiStore) store;
                        comments = apiStore.getComments();
                        // Every returned comment gets the requested feed; an empty list changes
                        // nothing.
                        padFeed(comments);

                        // onData comes before onComplete, so a subscriber can read getComments in
                        // either callback.
                        mSubscriber.onData(HotListUseCase.this);
                        mSubscriber.onComplete(HotListUseCase.this);
                    }

                    @Override
                    public void onDefaultFail(ErrorMessage errorMessage, AsyncStore store) {
                        mSubscriber.onError(errorMessage, HotListUseCase.this);
                    }
                })
                .request();
    }

    private void padFeed(List<Comment> comments) {
        for (Comment comment : comments) {
            comment.setFeed(feed);
        }
    }
}
