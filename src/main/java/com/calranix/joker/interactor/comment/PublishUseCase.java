/*
 * Posts text as a comment on a feed. setFeed and setContent fill the request that execute hands to
 * PublishCommentApiStore. Success calls only onComplete on the subscriber, and failures the
 * listener does not redirect call onError. Nothing from the store's reply is kept on this use
 * case.
 */
package com.calranix.joker.interactor.comment;

import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.comment.PublishCommentApiStore;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.model.Feed;

/**
 * 发布评论
 */
public class PublishUseCase extends UseCase {

    private Feed feed;
    private String content;

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void execute() {
        new PublishCommentApiStore()
                .setFeed(feed)
                .setContent(content)
                .setListener(new DefaultStoreListener() {
                    @Override
                    protected void onDefaultSuccess(AsyncStore store) {
                        // No data callback is made; the subscriber learns only that the post
                        // finished.
                        mSubscriber.onComplete(PublishUseCase.this);
                    }

                    @Override
                    protected void onDefaultFail(ErrorMessage errorMessage, AsyncStore store) {
                        mSubscriber.onError(errorMessage, PublishUseCase.this);
                    }
                }).request();
    }
}
