/*
 * Loads pages of the user's own comments through CommentsApiStore without a feed, paging by a
 * cursor that each success advances. On success it keeps the returned list and calls onData, then
 * onComplete; failures not taken by DefaultStoreListener call onError. Unlike the feed listing, no
 * feed is set on the returned comments.
 */
package com.calranix.joker.interactor.comment;

import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.comment.CommentsApiStore;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.model.Comment;

import java.util.List;

/**
 * 获取自己评论的列表
 */
public class SelfListUseCase extends UseCase {

    private List<Comment> comments;
    /**
     * Sent with the request, then filled from the store's next value after each load.
     */
    private int cursor;

    /**
     * The field is 0 unless set; after a load, getCursor returns the value to send for the next
     * page.
     */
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
        // No feed is set, so this asks for the user's own comments from the cursor on.
        new CommentsApiStore()
                .setCursor(cursor)
                .setListener(new DefaultStoreListener() {
                    @Override
                    public void onDefaultSuccess(AsyncStore store) {
                        CommentsApiStore apiStore = (CommentsApiStore) store;
                        // Because the cursor is replaced here, a second execute without setCursor
                        // requests the page after this one.
                        cursor = apiStore.getNext();
                        comments = apiStore.getComments();

                        mSubscriber.onData(SelfListUseCase.this);
                        mSubscriber.onComplete(SelfListUseCase.this);
                    }

                    @Override
                    public void onDefaultFail(ErrorMessage errorMessage, AsyncStore store) {
                        mSubscriber.onError(errorMessage, SelfListUseCase.this);
                    }
                }).request();
    }
}
