package com.calranix.joker.interactor.emotion;

import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.emotion.SearchGroupsApiStore;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.model.EmotionGroup;

import java.util.List;

/**
 * 搜索表情包
 */
public class SearchGroupUseCase extends UseCase {

    private String keyword;
    private List<EmotionGroup> groups;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<EmotionGroup> getGroups() {
        return groups;
    }

    @Override
    public void execute() {
        new SearchGroupsApiStore()
                .setKeyword(keyword)
                .setListener(new DefaultStoreListener() {
                    @Override
                    public void onDefaultSuccess(AsyncStore store) {
                        SearchGroupsApiStore apiStore = (SearchGroupsApiStore) store;
                        groups = apiStore.getEmotionGroups();

                        mSubscriber.onComplete(SearchGroupUseCase.this);
                    }

                    @Override
                    public void onDefaultFail(ErrorMessage errorMessage, AsyncStore store) {
                        mSubscriber.onError(errorMessage, SearchGroupUseCase.this);
                    }
                }).request();
    }
}
