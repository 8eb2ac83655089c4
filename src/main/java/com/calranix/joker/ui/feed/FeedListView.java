/*
 * A feed list that activities and fragments embed. createView inflates a pull-to-refresh list with
 * an empty-state message, and a FeedListPresenter of the given type supplies the entries. Pulling
 * down calls reList and pulling up calls list. Each time the presenter reports a change,
 * onListDataChanged rebuilds one InfoItem per entry from Factory, and the adapter asks these items
 * for view types and binding. createView must run before any data callback, since it sets the list
 * and the activity used there.
 */
package com.calranix.joker.ui.feed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calranix.joker.JokerApplication;
import com.calranix.joker.constants.FeedType;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.presenter.IListView;
import com.calranix.joker.presenter.feed.FeedListPresenter;
import com.calranix.joker.presenter.model.FeedModel;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.joker.ui.BaseFragment;
import com.calranix.joker.ui.feed.info.Factory;
import com.calranix.joker.ui.feed.info.InfoItem;
import com.calranix.joker.ui.feed.info.ViewType;
import com.calranix.joker.util.DebugUtil;
import com.calranix.zhuangbishenqi.R;

import java.util.ArrayList;
import java.util.List;

public class FeedListView implements IListView {

    private BaseActivity mActivity = null;
    /**
     * Set only when a fragment hosts the list; every InfoItem receives it, so items may get null.
     */
    private BaseFragment mFragment = null;
    private PullToRefreshListView mListView;
    private FeedListPresenter mPresenter = new FeedListPresenter(this);
    private ListViewAdapter mListAdapter = new ListViewAdapter();
    private String mEmptyText = "";
    /**
     * Mirrors the presenter's entries: index i holds the item built from presenter entry i at the
     * last onListDataChanged.
     */
    private List<InfoItem> mInfoItems = new ArrayList<>();

    public FeedListView(FeedType type, String emptyText) {
        mPresenter.setType(type);
        mEmptyText = emptyText;
    }

    public void setFragment(BaseFragment fragment) {
        this.mFragment = fragment;
    }

    public View createView(BaseActivity activity, ViewGroup container) {
        mActivity = activity;

        View root = LayoutInflater.from(mActivity).inflate(R.layout.layout_feed_pull_listview, container, false);
        mListView = (PullToRefreshListView) root.findViewById(R.id.list);

        // BOTH allows pulling down at the top and pulling up at the bottom, handled by the two
        // methods of RefreshListener.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mListAdapter);
        mListView.setOnRefreshListener(new RefreshListener());

        View emptyView = root.findViewById(R.id.layout_empty_background);
        TextView txtEmptyTip = TextView.class.cast(emptyView.findViewById(R.id.txt_empty_tip));
        txtEmptyTip.setText(mEmptyText);
        // The list shows this view only while the adapter reports no items.
        mListView.setEmptyView(emptyView);

        return root;
    }

    /**
     * After 300 ms, and only if nothing is loaded and the view exists, this shows the refresh
     * spinner and starts the first load, as a pull down would (setRefreshing alone does not call
     * the refresh listener).
     */
    public void refresh() {
        JokerApplication.getApplication().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPresenter.count() == 0 && mListView != null) {
                    mListView.setRefreshing(true);
                    mPresenter.reList();
                }
            }
        }, 300);
    }

    @Override
    public Activity activity() {
        return mActivity;
    }

    @Override
    public void onListDataChanged() {
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }

        // Items are rebuilt from scratch on every change rather than diffed, so each InfoItem
        // matches the entry now at its index.
        mInfoItems.clear();

        for (int i = 0; i < mPresenter.count(); i++) {
            InfoItem item = Factory.create(mPresenter.get(i));
            item.setActivity(mActivity);
            item.setFragment(mFragment);
            item.setPresenter(mPresenter);

            mInfoItems.add(item);
        }

        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(ErrorMessage error, String action, Object data) {

    }

    private class ListViewAdapter extends BaseAdapter {
        @Override
        public int getViewTypeCount() {
            // One view type per ViewType constant, so every value() must lie between zero and one
            // less than the number of constants.
            return ViewType.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            return mInfoItems.get(position).viewType().value();
        }

        @Override
        public int getCount() {
            return mInfoItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The entry and its InfoItem are read at the same index, since mInfoItems follows the
            // presenter's order.
            final FeedModel feed = mPresenter.get(position);
            InfoItem item = mInfoItems.get(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.lvitem_feed, null);
                item.createView(convertView);
            }

            // The listener is set on every bind, so a recycled row opens the entry it now shows,
            // not the one it first held.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugUtil.log(feed.toString());
                    mPresenter.toInfo(feed);
                }
            });
            // Width left for the row inside the list's padding; a 1080 pixel list with 24 pixels
            // of padding on each side gives 1032.
            int rootWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();

            item.setViewAction(convertView, rootWidth);

            return convertView;
        }
    }

    private class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            mPresenter.reList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            mPresenter.list();
        }
    }
}
