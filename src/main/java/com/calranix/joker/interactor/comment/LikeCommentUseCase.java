/*
 * Sends a like for one comment through LikeCommentApiStore and reports the outcome. Success calls
 * only the subscriber's onComplete, since nothing is returned, and failures that
 * DefaultStoreListener does not redirect call onError. setComment belongs before execute. A login
 * failure never reaches onError: the listener retries the request after a successful login.
 */
package com.calranix.joker.interactor.comment;

import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.comment.LikeCommentApiStore;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.model.Comment;

/**
 * 点赞评论
 */
public class LikeCommentUseCase extends UseCase {

    private Comment comment;

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    @Override
    public void execute() {
        new LikeCommentApiStore()
                .setComment(comment)
                .setListener(new DefaultStoreListener() {
                    @Override
                    protected void onDefaultSuccess(AsyncStore store) {
                        mSubscriber.onComplete(LikeCommentUseCase.this);
                    }

                    @Override
                    protected void onDefaultFail(ErrorMessage errorMessage, AsyncStore store) {
                        mSubscriber.onError(errorMessage, LikeCommentUseCase.this);
                    }
                })
                .request();
    }
}
