/*
 * View whose list presenter signals, without details, that its items changed.
 */
package com.calranix.joker.presenter;

public interface IListView extends IBaseView {
    void onListDataChanged();
}
