/*
 * Shows the emotions of one group chosen by id, and shares or saves single emotions through use
 * cases bound to the view's Activity. Call setId before list(), because list() sends the id held
 * at that moment. Every successful list() replaces all items. Share and save run outside the list
 * and leave mItems untouched.
 */
package com.calranix.joker.presenter.emotion;

import com.calranix.joker.constants.SnsPlatform;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.interactor.Subscriber;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.interactor.emotion.ListEmotionsCase;
import com.calranix.joker.interactor.emotion.SaveUseCase;
import com.calranix.joker.interactor.emotion.ShareUseCase;
import com.calranix.joker.interactor.setting.SettingUseCase;
import com.calranix.joker.model.Emotion;
import com.calranix.joker.presenter.IListView;
import com.calranix.joker.presenter.ListPresenter;

public class GroupPresenter extends ListPresenter<IListView, Emotion> {

    /**
     * Stays 0 until setId is called.
     */
    private int id;

    public GroupPresenter(IListView view) {
        super(view);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void list() {
        ListEmotionsCase useCase = new ListEmotionsCase ();
        useCase.setId(this.id);
        useCase.setSubscriber(mSubscriber);
        useCase.execute();
    }

    private Subscriber mSubscriber = new Subscriber() {
        @Override
        public void onError(ErrorMessage error, UseCase useCase) {
            // The items are left as they were. The view hears of a change and then of the failure.
            showToast(error.getMessage());
            mView.onListDataChanged();
            mView.onFail(error, "", null);
        }

        @Override
        public void onComplete(UseCase useCase) {
            ListEmotionsCase listUseCase = (ListEmotionsCase) useCase;
            // Replaces rather than appends, so calling list() again refreshes the whole group
            // without duplicates.
            clearItems();
            addItems(listUseCase.getEmotions());

            mView.onListDataChanged();
        }
    };

    public void share(Emotion emotion, SnsPlatform platform) {
        // No subscriber is set, so this presenter gets no result back from the share.
        ShareUseCase shareUseCase = new ShareUseCase();

        shareUseCase.setActivity(mView.activity());
        shareUseCase.setEmotion(emotion);
        shareUseCase.setPlatform(platform);
        shareUseCase.execute();
    }

    public void save(Emotion emotion) {
        SaveUseCase saveUseCase = new SaveUseCase();
        saveUseCase.setActivity(mView.activity());
        saveUseCase.setEmotion(emotion);
        // Only success is handled here with a toast. Failures go to Subscriber's own onError.
        saveUseCase.setSubscriber(new Subscriber() {
            @Override
            public void onComplete(UseCase useCase) {
                showToast("文件保存成功");
            }
        });

        saveUseCase.execute();
    }

    public boolean autoLoadImage() {
        // Same check as GroupListBasePresenter, a new SettingUseCase on each call. This class does
        // not extend that one.
        return new SettingUseCase().autoLoadImageRuntime();
    }
}
