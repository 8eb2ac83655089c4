/*
 * Loads one page of a feed's comments. execute sends the current cursor and feed to
 * CommentsApiStore. On success it replaces the cursor with the store's next value, keeps the page,
 * sets the feed on each comment, and calls onData then onComplete on the subscriber. Failures the
 * listener does not redirect call onError.
 */
package com.calranix.joker.interactor.comment;

import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.comment.CommentsApiStore;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.model.Comment;
import com.calranix.joker.model.Feed;

import java.util.List;

/**
 * 获取评论列表
 */
public class ListUseCase extends UseCase {

    private Feed feed;
    private List<Comment> comments;
    /**
     * Page position sent with the request; 0 unless set, and overwritten by the store's next value
     * after each success, so calling execute again fetches the following page.
     */
    private int cursor;

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public int getCursor() {
        return cursor;
    }

    public List<Comment> getComments() {
        return comments;
    }

    @Override
    public void execute() {
        new CommentsApiStore()
                .setCursor(cursor)
                .setFeed(feed)
                .setListener(new DefaultStoreListener() {
                    @Override
                    public void onDefaultSuccess(AsyncStore store) {
                        CommentsApiStore apiStore = (CommentsApiStore) store;
                        cursor = apiStore.getNext();
                        comments = apiStore.getComments();
                        // Each comment in the page gets the feed that was requested; an empty page
                        // changes nothing.
                        padFeed(comments);

                        mSubscriber.onData(ListUseCase.this);
                        // onComplete follows onData, so a subscriber sees the new comments and
                        // cursor in both calls.
                        mSubscriber.onComplete(ListUseCase.this);
                    }

                    @Override
                    public void onDefaultFail(ErrorMessage errorMessage, AsyncStore store) {
                        mSubscriber.onError(errorMessage, ListUseCase.this);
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
