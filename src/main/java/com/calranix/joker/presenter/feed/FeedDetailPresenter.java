/*
 * Drives the feed detail screen, which shows a feed header plus a flat list of section titles and
 * comments. init reads the FeedModel JSON from the intent, clears its carried comments, refreshes
 * the header and requests hot comments. When they arrive, hotComplete rebuilds mItems and calls
 * list(), which then pages through all comments using mCursor. init must run before list or
 * publish, since both read mFeed. Like, favourite and share handling come from FeedInfoPresenter,
 * which calls back through refreshFeedView and refreshCommentView.
 */
package com.calranix.joker.presenter.feed;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.interactor.Subscriber;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.interactor.comment.HotListUseCase;
import com.calranix.joker.interactor.comment.ListUseCase;
import com.calranix.joker.interactor.comment.PublishUseCase;
import com.calranix.joker.model.Comment;
import com.calranix.joker.presenter.model.CommentModel;
import com.calranix.joker.presenter.model.FeedModel;
import com.calranix.joker.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailPresenter extends FeedInfoPresenter<IFeedDetailView> {
    /**
     * Values for Item.type; the view reads them to tell a comment row from a section title.
     */
    public static final int ItemTypeComment = 0;
    public static final int ItemTypeTitle = 1;
    private FeedModel mFeed;
    private int mCursor = 0;
    /**
     * Rows in display order. With two hot comments this is [title, hot1, hot2, title], followed by
     * each page of all comments.
     */
    private List<Item> mItems = new ArrayList<>();
    private ListSubscriber mSubscriber = new ListSubscriber();

    public FeedDetailPresenter(IFeedDetailView view) {
        super(view);
    }

    public int count() {
        return mItems.size();
    }

    public Item get(int index) {
        return mItems.get(index);
    }

    public FeedModel getFeed() {
        return mFeed;
    }

    public void init(Intent intent) {
        String json = intent.getStringExtra("feed");
        // Expects the "feed" extra to hold a FeedModel as JSON.
        mFeed = new Gson().fromJson(json, new TypeToken<FeedModel>(){}.getType());
        // Drops the comments that came with the model, so the screen's rows come only from the hot
        // and paged requests.
        mFeed.comments.clear();
        mView.onFeedInfoChanged();
        HotListUseCase useCase = new HotListUseCase();
        useCase.setSubscriber(new HotListSubscriber());
        useCase.setFeed(mFeed.feed);
        useCase.execute();
    }

    public void list() {
        ListUseCase useCase = new ListUseCase();
        useCase.setSubscriber(mSubscriber);
        useCase.setFeed(mFeed.feed);
        useCase.setCursor(mCursor);
        useCase.execute();
    }

    public void publish(String content) {
        // A user who is not logged in is sent to login; empty content only shows a toast and sends
        // nothing.
        if (!isLogined()) {
            toLoginActivity();
            return;
        }

        if (StringUtil.isEmpty(content)) {
            showToast("\u4e0d\u80fd\u53d1\u8868\u7a7a\u8bc4\u8bba");
            return;
        }

        PublishUseCase useCase = new PublishUseCase();
        // PublishSubscriber only reacts to errors; a successful publish does not add a row here.
        useCase.setSubscriber(new PublishSubscriber());
        useCase.setFeed(mFeed.feed);
        useCase.setContent(content);
        useCase.execute();
    }

    /**
     * On this screen, the tap that elsewhere opens the detail screen instead asks the view to
     * focus the comment input.
     */
    @Override
    public void toInfo(FeedModel feed) {
        mView.onActiveInput();
    }

    @Override
    void refreshFeedView() {
        mView.onFeedInfoChanged();
    }

    @Override
    void refreshCommentView() {
        mView.onListDataChanged();
    }

    private void hotComplete(List<Comment> comments) {
        // Rebuilds from scratch. The hot-comments title appears only if there are hot comments,
        // while the second title always does, so an empty hot list gives just [title] before
        // paging starts.
        mItems.clear();
        if (!comments.isEmpty()) {
            addTitle("\u70ed\u95e8\u8bc4\u8bba");
            append(comments);
        }
        addTitle("\u5168\u90e8\u8bc4\u8bba");
        list();
    }

    private void addTitle(String title) {
        Item titleItem = new Item();
        titleItem.type = ItemTypeTitle;
        titleItem.title = title;
        mItems.add(titleItem);
    }

    private void append(List<Comment> comments) {
        for (Comment comment: comments) {
            CommentModel model = new CommentModel();
            model.comment = comment;
            // New rows start unliked; likeComment flips this flag locally.
            model.isLike = false;
            Item item = new Item();
            item.type = ItemTypeComment;
            item.comment = model;
            mItems.add(item);
        }
    }

    public static class Item {
        public int type;
        public CommentModel comment;
        public String title;
    }

    private class HotListSubscriber extends Subscriber {
        @Override
        public void onError(ErrorMessage error, UseCase useCase) {
            // On error, mItems is unchanged and list() is never called, so the all-comments
            // section is not requested.
            mView.onListDataChanged();
            mView.onFail(error, "list", null);
        }

        @Override
        public void onComplete(UseCase useCase) {
            HotListUseCase hotListUseCase = HotListUseCase.class.cast(useCase);
            List<Comment> comments = hotListUseCase.getComments();
            hotComplete(comments);
            mView.onListDataChanged();
        }
    }

    private class PublishSubscriber extends Subscriber {
        @Override
        public void onError(ErrorMessage error, UseCase useCase) {
            showToast(error.getMessage());
            mView.onFail(error, "publish", null);
        }
    }

    private class ListSubscriber extends Subscriber {
        @Override
        public void onError(ErrorMessage error, UseCase useCase) {
            showToast(error.getMessage());
            mView.onListDataChanged();
            mView.onFail(error, "list", null);
        }

        @Override
        public void onComplete(UseCase useCase) {
            ListUseCase listUseCase = (ListUseCase)useCase;
            List<Comment> comments = listUseCase.getComments();
            // The first page is appended even when empty, with no toast; after that, an empty page
            // leaves mCursor as it is and shows a toast.
            if (mCursor == 0 || !listUseCase.getComments().isEmpty()) {
                mCursor = listUseCase.getCursor();
                append(comments);
                mView.onListDataChanged();
                return;
            }
            showToast("\u6ca1\u6709\u66f4\u591a\u4e86");
            mView.onListDataChanged();
        }
    }
}
