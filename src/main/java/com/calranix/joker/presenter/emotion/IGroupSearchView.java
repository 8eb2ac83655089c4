/*
 * List view that is also told when a search starts and when it succeeds.
 */
package com.calranix.joker.presenter.emotion;

import com.calranix.joker.presenter.IListView;

public interface IGroupSearchView extends IListView {

    void onSearchStart();
    void onSearchSuccess();

}
