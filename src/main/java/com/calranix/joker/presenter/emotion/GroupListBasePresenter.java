/*
 * Shared behavior for presenters that list EmotionGroup items: opening one group's screen and
 * reading the image auto-load setting.
 */
package com.calranix.joker.presenter.emotion;

import android.content.Intent;

import com.calranix.joker.interactor.setting.SettingUseCase;
import com.calranix.joker.model.EmotionGroup;
import com.calranix.joker.presenter.IListView;
import com.calranix.joker.presenter.ListPresenter;
import com.calranix.joker.ui.emotion.EmotionGroupActivity;

public class GroupListBasePresenter<T extends IListView> extends ListPresenter<T, EmotionGroup> {

    public GroupListBasePresenter(T view) {
        super(view);
    }

    public void toGroup(EmotionGroup group) {
        Intent intent = new Intent(mView.activity(), EmotionGroupActivity.class);
        // Only the group's id and title travel to the opened screen, as extras under the keys "id"
        // and "title".
        intent.putExtra("id", group.getId());
        intent.putExtra("title", group.getTitle());

        mView.activity().startActivity(intent);
    }

    public boolean autoLoadImage() {
        // A new SettingUseCase is asked on each call, so a changed setting shows on the next
        // check.
        return new SettingUseCase().autoLoadImageRuntime();
    }
}
