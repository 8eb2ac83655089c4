/*
 * Loads a page of emotion groups from GroupsApiStore by cursor. Each success replaces the cursor
 * with the store's next value, keeps the returned groups, and calls only onComplete, with no
 * onData. Failures the listener does not redirect call onError. Repeated execute calls walk
 * forward through the pages, and getGroups returns null until the first success.
 */
package com.calranix.joker.interactor.emotion;

import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.emotion.GroupsApiStore;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.model.EmotionGroup;

import java.util.List;

/**
 * 获取表情包列表
 */
public class ListGroupUseCase extends UseCase {

    private int cursor;
    private List<EmotionGroup> groups;

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public int getCursor() {
        return cursor;
    }

    public List<EmotionGroup> getGroups() {
        return groups;
    }

    @Override
    public void execute() {
        new GroupsApiStore()
                .setCursor(cursor)
                .setListener(new DefaultStoreListener() {
                    @Override
                    public void onDefaultSuccess(AsyncStore store) {
                        GroupsApiStore apiStore = (GroupsApiStore) store;
                        // The next execute starts from this value unless setCursor resets it, for
                        // example to 0 to reload from the start.
                        cursor = apiStore.getNext();
                        groups = apiStore.getEmotionGroups();

                        mSubscriber.onComplete(ListGroupUseCase.this);
                    }

                    @Override
                    public void onDefaultFail(ErrorMessage errorMessage, AsyncStore store) {
                        mSubscriber.onError(errorMessage, ListGroupUseCase.this);
                    }
                })
                .request();
    }
}
