/*
 * Defines one row type in the feed info list: setters supply the presenter and host, viewType
 * names the type, createView prepares a root and setViewAction binds it.
 */
package com.calranix.joker.ui.feed.info;

import android.view.View;

import com.calranix.joker.presenter.feed.FeedInfoPresenter;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.joker.ui.BaseFragment;

public interface FeedItem {
    void setPresenter(FeedInfoPresenter presenter);

    void setActivity(BaseActivity activity);

    void setFragment(BaseFragment fragment);

    ViewType viewType();

    void createView(View root);

    void setViewAction(final View root, int rootWidth);
}
