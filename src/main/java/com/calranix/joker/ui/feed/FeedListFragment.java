/*
 * A fragment that embeds a FeedListView for the type returned by getFeedType, which subclasses
 * override. The FeedListView is kept across onCreateView calls. When the fragment's view is
 * rebuilt, a new list view is attached to the same presenter and data, and refresh skips loading
 * if data is already there.
 */
package com.calranix.joker.ui.feed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calranix.joker.constants.FeedType;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.joker.ui.BaseFragment;
import com.calranix.zhuangbishenqi.R;

public class FeedListFragment extends BaseFragment {

    private FeedListView mFeedListView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_feed, container, false);

        if (mFeedListView == null) {
            mFeedListView = new FeedListView(getFeedType(), "");
        }

        ViewGroup content = (ViewGroup) root.findViewById(R.id.content);
        content.addView(mFeedListView.createView((BaseActivity) getActivity(), content));
        mFeedListView.setFragment(this);
        mFeedListView.refresh();

        return root;
    }

    protected FeedType getFeedType() {
        return FeedType.Unknown;
    }
}
