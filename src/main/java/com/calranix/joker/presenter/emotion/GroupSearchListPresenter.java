/*
 * Searches emotion groups by keyword and replaces the list with the results. The view hears
 * onSearchStart before the request goes out, and onSearchSuccess once the items are replaced, just
 * before onListDataChanged.
 */
package com.calranix.joker.presenter.emotion;

import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.interactor.Subscriber;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.interactor.emotion.SearchGroupUseCase;
import com.calranix.joker.model.EmotionGroup;
import com.calranix.joker.util.StringUtil;

import java.util.List;

public class GroupSearchListPresenter extends GroupListBasePresenter<IGroupSearchView> {

    public GroupSearchListPresenter(IGroupSearchView view) {
        super(view);
    }

    public void search(String keyword) {
        // An empty keyword, as StringUtil.isEmpty judges it, only shows a toast. It returns before
        // onSearchStart, so the view never enters a search.
        if (StringUtil.isEmpty(keyword)) {
            showToast("请输入要搜索的东东吧");
            return;
        }

        mView.onSearchStart();
        SearchGroupUseCase useCase = new SearchGroupUseCase();
        useCase.setSubscriber(mSearchSubscriber);
        useCase.setKeyword(keyword);
        useCase.execute();
    }

    private Subscriber mSearchSubscriber = new Subscriber() {
        @Override
        public void onError(ErrorMessage error, UseCase useCase) {
            // onSearchSuccess is not called, and the previous results stay in the list.
            showToast(error.getMessage());
            mView.onListDataChanged();
            mView.onFail(error, "search", null);
        }

        @Override
        public void onComplete(UseCase useCase) {
            SearchGroupUseCase searchUseCase = (SearchGroupUseCase) useCase;
            List<EmotionGroup> groups = searchUseCase.getGroups();

            // Each search replaces the list, so a search with no matches empties it.
            clearItems();
            addItems(groups);

            mView.onSearchSuccess();
            mView.onListDataChanged();
        }
    };
}
