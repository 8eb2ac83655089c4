/*
 * Shared actions on feeds for the presenters that show them: like, favourite, comment like, share,
 * image gallery and opening the detail screen. Each like and favourite action first requires
 * login. It then changes the in-memory model and its counts right away, sends the matching use
 * case with a plain Subscriber, and asks the subclass to redraw through refreshFeedView or
 * refreshCommentView. Subclasses decide what a redraw means: the list presenter redraws the whole
 * list, and the detail presenter redraws the header or the comments.
 */
package com.calranix.joker.presenter.feed;

import android.content.Intent;

import com.calranix.joker.interactor.Subscriber;
import com.calranix.joker.interactor.comment.LikeCommentUseCase;
import com.calranix.joker.interactor.feed.FavUseCase;
import com.calranix.joker.interactor.feed.LikeUseCase;
import com.calranix.joker.interactor.feed.ShareUseCase;
import com.calranix.joker.interactor.setting.SettingUseCase;
import com.calranix.joker.model.Comment;
import com.calranix.joker.presenter.IBaseView;
import com.calranix.joker.presenter.Presenter;
import com.calranix.joker.presenter.model.CommentModel;
import com.calranix.joker.presenter.model.FeedModel;
import com.calranix.joker.ui.feed.FeedDetailActivity;
import com.calranix.joker.ui.feed.ImageGalleryActivity;
import com.calranix.joker.util.BundleUtil;

public abstract class FeedInfoPresenter<T extends IBaseView> extends Presenter<T> {
    public FeedInfoPresenter(T view) {
        super(view);
    }

    public void like(FeedModel feed) {
        if (!isLogined()) {
            toLoginActivity();
            return;
        }
        // Flag and count change before the request is sent, so a like count of 5 shows 6 at once,
        // and no result is checked to undo it.
        feed.isLike = true;
        feed.feed.setLikeCount(feed.feed.getLikeCount() + 1);
        _like(feed);
    }

    public void unlike(FeedModel feed) {
        if (!isLogined()) {
            toLoginActivity();
            return;
        }
        feed.isLike = false;
        // Assumes the feed was liked.
        feed.feed.setLikeCount(feed.feed.getLikeCount() - 1);
        _like(feed);
    }

    /**
     * Sends the new state taken from isLike, so like and unlike share this path and differ only in
     * the flag set beforehand.
     */
    private void _like(FeedModel feed) {
        LikeUseCase useCase = new LikeUseCase();
        useCase.setSubscriber(new Subscriber());
        useCase.setFeed(feed.feed);
        useCase.setIsLike(feed.isLike);
        useCase.execute();
        refreshFeedView();
    }

    public void fav(FeedModel feed) {
        if (!isLogined()) {
            toLoginActivity();
            return;
        }
        feed.isFav = true;
        feed.feed.setFavCount(feed.feed.getFavCount() + 1);
        _fav(feed);
    }

    public void unfav(FeedModel feed) {
        if (!isLogined()) {
            toLoginActivity();
            return;
        }
        feed.isFav = false;
        feed.feed.setFavCount(feed.feed.getFavCount() - 1);
        _fav(feed);
    }

    private void _fav(FeedModel feed) {
        FavUseCase useCase = new FavUseCase();
        useCase.setSubscriber(new Subscriber());
        useCase.setFeed(feed.feed);
        useCase.setIsFav(feed.isFav);
        useCase.execute();
        refreshFeedView();
    }

    public void likeComment(CommentModel comment) {
        if (!isLogined()) {
            toLoginActivity();
            return;
        }

        // A comment already liked in this model only gets a toast, so repeated taps do not raise
        // the count twice.
        if (comment.isLike) {
            showToast("\u60a8\u5df2\u7ecf\u8d5e\u8fc7\u4e86");
            return;
        }
        comment.isLike = true;
        comment.comment.setLikeCount(comment.comment.getLikeCount() + 1);
        // Redraws before the request is sent, like the feed actions do.
        refreshCommentView();
        LikeCommentUseCase useCase = new LikeCommentUseCase();
        useCase.setSubscriber(new Subscriber());
        useCase.setComment(comment.comment);
        useCase.execute();
    }

    public void share(FeedModel feed) {
        ShareUseCase useCase = new ShareUseCase();
        useCase.setSubscriber(new Subscriber());
        useCase.setFeed(feed.feed);
        // Passes the current activity to the share use case.
        useCase.setActivity(mView.activity());
        useCase.execute();
    }

    public void toImages(FeedModel feed, int position) {
        String json = BundleUtil.serializeList(feed.feed.getImages());
        Intent intent = new Intent(mView.activity(), ImageGalleryActivity.class);
        intent.putExtra("images", json);
        // The position lets the gallery open at the tapped image.
        intent.putExtra("position", position);
        toActivity(intent);
    }

    public void toInfo(FeedModel feed) {
        // 序列化前去掉评论对 feed 的引用，之后再恢复
        for (Comment comment: feed.feed.getComments()) {
            comment.setFeed(null);
        }
        Intent intent = new Intent(mView.activity(), FeedDetailActivity.class);
        intent.putExtra("feed", BundleUtil.serialize(feed));
        toActivity(intent);
        // Restored after toActivity, so the model still on screen keeps each comment's link back
        // to its feed.
        for (Comment comment: feed.feed.getComments()) {
            comment.setFeed(feed.feed);
        }
    }

    /**
     * Reads the runtime auto-load-image setting on each call; nothing is cached here.
     */
    public boolean autoLoadImage() {
        return (new SettingUseCase()).autoLoadImageRuntime();
    }

    abstract void refreshCommentView();
    abstract void refreshFeedView();
}
