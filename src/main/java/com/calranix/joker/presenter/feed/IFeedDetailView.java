/*
 * Adds callbacks for feed-field changes and for activating comment input.
 */
package com.calranix.joker.presenter.feed;

import com.calranix.joker.presenter.IListView;

public interface IFeedDetailView extends IListView {
    void onFeedInfoChanged();
    void onActiveInput();
}
