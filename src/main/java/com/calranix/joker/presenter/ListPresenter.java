/*
 * Presenter that owns an in-memory list of K items; views read it by count and position, while
 * only subclasses add or clear.
 */
package com.calranix.joker.presenter;

import java.util.ArrayList;
import java.util.List;

public class ListPresenter<T extends IBaseView, K> extends Presenter<T> {

    protected List<K> mItems;

    public ListPresenter(T view) {
        super(view);
        mItems = new ArrayList<>();
    }

    public int count() {
        return mItems.size();
    }

    /**
     * Positions outside 0 to count()-1 throw IndexOutOfBoundsException, as ArrayList.get does.
     */
    public K get(int position) {
        return mItems.get(position);
    }

    protected void addItem(K item) {
        mItems.add(item);
    }

    protected void addItems(List<K> items) {
        mItems.addAll(items);
    }

    protected void clearItems() {
        mItems.clear();
    }
}
