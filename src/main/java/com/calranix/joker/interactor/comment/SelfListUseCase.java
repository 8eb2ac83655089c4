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
     * Filled from the store's next value after each load; execute never sends it back.
     */
    private int cursor;

    public int getCursor() {
        return cursor;
    }

    public List<Comment> getComments() {
        return comments;
    }

    @Override
    public void execute() {
        // No feed or cursor is set, so every call asks for the same default list.
        new CommentsApiStore()
                .setListener(new DefaultStoreListener() {
                    @Override
                    public void onDefaultSuccess(AsyncStore store) {
                        CommentsApiStore apiStore = (CommentsApiStore) store;
                        cursor = apiStore.getNext();
                        comments = apiStore.getComments();

                        // Unlike the feed lists, the comments are not linked to a feed.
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
