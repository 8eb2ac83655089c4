/*
 * Pages through emotion groups. list() appends the page after mCursor, and reList() fetches from
 * cursor 0 and flags STATE_RELIST so that its result replaces the list. Both requests report to
 * the same mListSubscriber, which reads mState to decide between appending and replacing. mCursor
 * moves only when a page has items.
 */
package com.calranix.joker.presenter.emotion;

import android.content.Intent;

import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.interactor.Subscriber;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.interactor.emotion.ListGroupUseCase;
import com.calranix.joker.model.EmotionGroup;
import com.calranix.joker.presenter.IListView;
import com.calranix.joker.ui.emotion.EmotionGroupSearchActivity;

import java.util.List;

public class GroupListPresenter extends GroupListBasePresenter<IListView> {

    private static final int STATE_NORMAL = 1;
    /**
     * RELIST means the reload's result replaces the list instead of being added to the end; an
     * error ends it.
     */
    private static final int STATE_RELIST = 2;

    /**
     * Position for the next page, 0 before the first one. An empty page leaves it unchanged, so a
     * later list() asks for the same position again.
     */
    private int mCursor = 0;
    private int mState = STATE_NORMAL;

    public GroupListPresenter(IListView view) {
        super(view);
    }

    public void list() {
        ListGroupUseCase useCase = new ListGroupUseCase ();
        useCase.setSubscriber(mListSubscriber);
        useCase.setCursor(mCursor);
        useCase.execute();
    }

    /**
     * mCursor is not reset here. A non-empty first page overwrites it. If the reload comes back
     * empty, the items are cleared but mCursor keeps its old position.
     */
    public void reList() {
        mState = STATE_RELIST;

        ListGroupUseCase useCase = new ListGroupUseCase();
        useCase.setSubscriber(mListSubscriber);
        useCase.setCursor(0);
        useCase.execute();
    }

    public void toSearch() {
        Intent intent = new Intent(mView.activity(), EmotionGroupSearchActivity.class);
        mView.activity().startActivity(intent);
    }

    private Subscriber mListSubscriber = new Subscriber() {
        @Override
        public void onError(ErrorMessage error, UseCase useCase) {
            // Back to normal so that a later list() appends. The items stay as they were, yet the
            // view is still told of a change and then of the failure under scene "list".
            mState = STATE_NORMAL;
            showToast(error.getMessage());
            mView.onListDataChanged();
            mView.onFail(error, "list", null);
        }

        @Override
        public void onComplete(UseCase useCase) {
            ListGroupUseCase listUseCase = (ListGroupUseCase) useCase;
            List<EmotionGroup> groups = listUseCase.getGroups();

            // An empty page shows a different toast depending on whether it answered list() or
            // reList().
            if (groups.isEmpty()) {
                switch (mState) {
                    case STATE_NORMAL:
                        showToast("所有图都在这里啦");
                        break;
                    case STATE_RELIST:
                        showToast("武器库消失啦");
                        break;
                }
            }

            // Clearing waits for the reload's result, so old items stay visible until it arrives.
            // This happens even when the result is empty.
            switch (mState) {
                case STATE_RELIST:
                    clearItems();
                    mState = STATE_NORMAL;
            }

            // Example: with mCursor at 20, a page of 10 groups with cursor 30 is appended, and the
            // next list() asks from 30.
            if (!groups.isEmpty()) {
                mCursor = listUseCase.getCursor();
                addItems(groups);
            }

            mView.onListDataChanged();
        }
    };
}
