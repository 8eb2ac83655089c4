/*
 * Pages through a list of comments via SelfListUseCase and opens a feed's detail screen from a
 * chosen comment. list() sends the saved cursor. The shared ListSubscriber appends each non-empty
 * page and stores the cursor the use case returns, so successive calls continue where the last
 * page ended. toInfo first asks StatesUseCase for the like and favourite flags of the comment's
 * feed, then packs a FeedModel into the "feed" extra of a FeedDetailActivity intent.
 */
package com.calranix.joker.presenter.feed;

import android.content.Intent;
import android.util.Pair;

import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.interactor.Subscriber;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.interactor.comment.SelfListUseCase;
import com.calranix.joker.interactor.feed.StatesUseCase;
import com.calranix.joker.model.Comment;
import com.calranix.joker.model.Feed;
import com.calranix.joker.presenter.IListView;
import com.calranix.joker.presenter.ListPresenter;
import com.calranix.joker.presenter.model.FeedModel;
import com.calranix.joker.ui.feed.FeedDetailActivity;
import com.calranix.joker.util.BundleUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentPresenter extends ListPresenter<IListView, Comment> {
    /**
     * Cursor for the next page; it stays 0 until a non-empty page arrives, and only after that
     * does an empty page count as the end of the list.
     */
    private int mCursor = 0;
    private ListSubscriber mListSubscriber = new ListSubscriber();

    public CommentPresenter(IListView view) {
        super(view);
    }

    /**
     * Every call fetches the page at mCursor, so a second call loads the following page.
     */
    public void list() {
        SelfListUseCase useCase = new SelfListUseCase();
        useCase.setCursor(mCursor);
        useCase.setSubscriber(mListSubscriber);
        useCase.execute();
    }

    public void toInfo(final Comment comment) {
        List<Feed> feeds = new ArrayList<>();
        feeds.add(comment.getFeed());
        StatesUseCase useCase = new StatesUseCase();
        // Both outcomes navigate: an error just opens the detail screen without like or favourite
        // flags.
        useCase.setSubscriber(new Subscriber() {
            @Override
            public void onError(ErrorMessage error, UseCase useCase) {
                toInfo(comment, null);
            }

            @Override
            public void onComplete(UseCase useCase) {
                toInfo(
                        comment,
                        StatesUseCase.class.cast(useCase).getStates().get(comment.getFeed().getId())
                );
            }
        });
        useCase.setFeeds(feeds);
        useCase.execute();
    }

    private void toInfo(Comment comment, Pair<Boolean, Boolean> state) {
        FeedModel model = new FeedModel();
        model.feed = comment.getFeed();
        // With no state the model keeps FeedModel's default flags.
        if (state != null) {
            model.isLike = state.first;
            model.isFav = state.second;
        }
        Intent intent = new Intent(mView.activity(), FeedDetailActivity.class);
        intent.putExtra("feed", BundleUtil.serialize(model));
        toActivity(intent);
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
            SelfListUseCase listUseCase = (SelfListUseCase)useCase;
            List<Comment> comments = listUseCase.getComments();
            // An empty page leaves the cursor and items unchanged; the toast is skipped while
            // mCursor is 0, so an empty first load stays silent.
            if (comments.isEmpty()) {
                if (mCursor != 0) {
                    showToast("\u6ca1\u6709\u66f4\u591a\u4e86");
                }
                mView.onListDataChanged();
                return;
            }
            mCursor = listUseCase.getCursor();
            addItems(comments);
            mView.onListDataChanged();
        }
    }
}
