/*
 * Pages a list of feeds of one FeedType and wraps them as FeedModels for the view. list() and
 * reList() send ListUseCase with a cursor, and one ListSubscriber handles both ListUseCase and
 * StatesUseCase results, telling them apart by instanceof. For Like and Fav lists, a loaded page
 * is not shown at once: its feeds go to StatesUseCase, and only that result is appended, with each
 * feed's like and favourite flags. setType must be called before list so the request carries a
 * type.
 */
package com.calranix.joker.presenter.feed;

import android.util.Pair;

import com.calranix.joker.constants.FeedType;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.interactor.Subscriber;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.interactor.feed.ListUseCase;
import com.calranix.joker.interactor.feed.StatesUseCase;
import com.calranix.joker.model.Comment;
import com.calranix.joker.model.Feed;
import com.calranix.joker.presenter.IListView;
import com.calranix.joker.presenter.model.CommentModel;
import com.calranix.joker.presenter.model.FeedModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedListPresenter extends FeedInfoPresenter<IListView> {
    /**
     * Cursor for the next page, taken from each non-empty ListUseCase result; an error leaves it
     * unchanged.
     */
    private int mCursor = 0;
    /**
     * 列表类型，如果为 Like 或者 Fav，则查询状态，否则直接展示
     */
    private FeedType mType;
    private List<FeedModel> mFeeds = new ArrayList<>();
    private ListSubscriber mListSubscriber = new ListSubscriber();
    /**
     * Set by reList so its result replaces mFeeds instead of adding to it; an error clears it.
     */
    private boolean mReListing = false;

    public FeedListPresenter(IListView view) {
        super(view);
    }

    public void setType(FeedType type) {
        mType = type;
    }

    public int count() {
        return mFeeds.size();
    }
    public FeedModel get(int i) {
        return mFeeds.get(i);
    }

    public void list() {
        ListUseCase useCase = new ListUseCase();
        useCase.setSubscriber(mListSubscriber);
        useCase.setType(mType);
        useCase.setCursor(mCursor);
        useCase.execute();
    }

    public void reList() {
        mReListing = true;
        // Like and Fav lists reload from the first page, while other types reuse the current
        // cursor; in both cases the result replaces what is shown.
        int cursor = mCursor;
        if (mType == FeedType.Like || mType == FeedType.Fav) {
            cursor = 0;
        }
        ListUseCase useCase = new ListUseCase();
        useCase.setSubscriber(mListSubscriber);
        useCase.setType(mType);
        useCase.setCursor(cursor);
        useCase.execute();
    }

    @Override
    void refreshFeedView() {
        mView.onListDataChanged();
    }

    @Override
    void refreshCommentView() {
        mView.onListDataChanged();
    }

    private void states(List<Feed> feeds) {
        StatesUseCase useCase = new StatesUseCase();
        // Shares the list subscriber, which routes this result to the states branch of onComplete.
        useCase.setSubscriber(mListSubscriber);
        useCase.setFeeds(feeds);
        useCase.execute();
    }

    private void append(List<Feed> feeds) {
        // With an empty map no feed matches, so every model keeps FeedModel's default flags.
        Map<Integer, Pair<Boolean, Boolean>> emptyStates = new HashMap<>();
        append(feeds, emptyStates);
    }

    private void append(List<Feed> feeds, Map<Integer, Pair<Boolean, Boolean>> states) {
        for (Feed feed: feeds) {
            FeedModel model = new FeedModel();
            model.feed = feed;
            mFeeds.add(model);

            // Wraps each feed's own comments as unliked CommentModels for inline display.
            for (Comment comment: feed.getComments()) {
                CommentModel commentModel = new CommentModel();
                commentModel.comment = comment;
                commentModel.isLike = false;
                model.comments.add(commentModel);
            }

            // States are keyed by feed id; first is the like flag and second the favourite flag.
            if (states.containsKey(feed.getId())) {
                model.isLike = states.get(feed.getId()).first;
                model.isFav = states.get(feed.getId()).second;
            }
        }
    }

    private class ListSubscriber extends Subscriber {
        @Override
        public void onError(ErrorMessage error, UseCase useCase) {
            // Clearing here means the next list() appends again instead of replacing.
            mReListing = false;
            showToast(error.getMessage());
            mView.onListDataChanged();
            mView.onFail(error, "list", null);
        }

        @Override
        public void onComplete(UseCase useCase) {
            if (useCase instanceof ListUseCase) {
                if (mReListing) {
                    mReListing = false;
                    // Cleared before the empty-page check, so a reList that returns nothing leaves
                    // the list empty.
                    mFeeds.clear();
                }
                ListUseCase listUseCase = (ListUseCase)useCase;
                List<Feed> feeds = listUseCase.getFeeds();
                if (feeds.isEmpty()) {
                    if (mCursor != 0) {
                        showToast("\u6ca1\u6709\u66f4\u591a\u4e86");
                    }
                    mView.onListDataChanged();
                    return;
                }
                // For Like and Fav, the cursor already moves here, before the states request
                // returns.
                mCursor = listUseCase.getCursor();

                if (mType == FeedType.Like || mType == FeedType.Fav) {
                    states(feeds);
                } else {
                    append(feeds);
                    mView.onListDataChanged();
                }
            } else if (useCase instanceof StatesUseCase) {
                StatesUseCase statesUseCase = (StatesUseCase)useCase;
                // Uses the feeds kept on the StatesUseCase, so the appended page is the one that
                // was passed to states().
                append(statesUseCase.getFeeds(), statesUseCase.getStates());
                mView.onListDataChanged();
            }
        }
    }
}
