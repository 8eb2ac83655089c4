/*
 * Lists emotion groups in a pull-to-refresh list backed by a GroupListPresenter and the shared
 * GroupAdapter. Pulling down calls reList() and pulling up calls list(). A reload also starts 300
 * ms after the view is created, with the indicator already on. Each onListDataChanged callback
 * ends a running refresh, redraws the rows and shows the empty view when there are no groups; the
 * search button hands off to the presenter.
 */
package com.calranix.joker.ui.emotion;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calranix.joker.JokerApplication;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.presenter.IListView;
import com.calranix.joker.presenter.emotion.GroupListPresenter;
import com.calranix.joker.ui.BaseFragment;
import com.calranix.joker.util.JokerGlideModule;
import com.calranix.zhuangbishenqi.R;

public class EmotionGroupListFragment extends BaseFragment implements IListView {
    private PullToRefreshListView mListView;

    private GroupListPresenter mPresenter = new GroupListPresenter(this);
    private GroupAdapter<IListView> mAdapter;
    private View mEmptyView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_emotion_group_list, container, false);
        // The adapter reads rows from the same presenter, and images are tied to this fragment
        // through its GlideContext.
        mAdapter = new GroupAdapter<>(getActivity(), mPresenter, JokerGlideModule.GlideContext.create(this));

        mListView = (PullToRefreshListView) root.findViewById(R.id.list);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new RefreshListener());

        mEmptyView = root.findViewById(R.id.layout_empty_background);
        root.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toSearch();
            }
        });

        // Turns the refresh indicator on after 300 ms, then reloads, so the reply always finds the
        // indicator on and ends it.
        JokerApplication.getApplication().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing(true);
                mPresenter.reList();
            }
        }, 300);
        return root;
    }

    @Override
    public void onListDataChanged() {
        // The indicator is ended only if one is running, since data can change without a pull.
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
        mAdapter.notifyDataSetChanged();
        if (mPresenter.count() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFail(ErrorMessage error, String action, Object extra) {

    }

    @Override
    public Activity activity() {
        return getActivity();
    }

    /**
     * Maps the two pull directions enabled by Mode.BOTH: down restarts the list with reList(), and
     * up calls list().
     */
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
