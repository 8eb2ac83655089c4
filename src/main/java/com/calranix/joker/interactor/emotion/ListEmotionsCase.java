/*
 * Loads the emotions of one group by id from EmotionsApiStore and keeps at most the first 1000.
 * Then it calls only onComplete on the subscriber, with no onData call. Failures not redirected by
 * the listener call onError. setId belongs before execute; an unset id stays 0.
 */
package com.calranix.joker.interactor.emotion;

import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.emotion.EmotionsApiStore;
import com.calranix.joker.interactor.DefaultStoreListener;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.model.Emotion;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取表情包下的表情列表
 */
public class ListEmotionsCase extends UseCase {

    private int id;
    /**
     * Starts as an empty list, so getEmotions does not return null before the first load.
     */
    private List<Emotion> emotions = new ArrayList<>();

    public void setId(int id) {
        this.id = id;
    }

    public List<Emotion> getEmotions() {
        return emotions;
    }

    @Override
    public void execute() {
        new EmotionsApiStore()
                .setId(id)
                .setListener(new DefaultStoreListener() {
                    @Override
                    public void onDefaultSuccess(AsyncStore store) {
                        EmotionsApiStore apiStore = (EmotionsApiStore) store;
                        emotions = apiStore.getEmotions();
                        // With 1500 entries, subList(0, 1000) keeps indexes 0 to 999 as a view of
                        // the store's list, not a copy; 1000 or fewer are kept whole.
                        if (emotions.size() > 1000) {
                            emotions = emotions.subList(0, 1000);
                        }

                        mSubscriber.onComplete(ListEmotionsCase.this);
                    }

                    @Override
                    public void onDefaultFail(ErrorMessage errorMessage, AsyncStore store) {
                        mSubscriber.onError(errorMessage, ListEmotionsCase.this);
                    }
                }).request();
    }
}
