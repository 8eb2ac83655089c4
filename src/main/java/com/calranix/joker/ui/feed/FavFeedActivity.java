/*
 * Hosts a FeedListView for the favorites feed type in this activity's list container, with a fixed
 * empty-state message, then starts its delayed first load once the view is attached.
 */
package com.calranix.joker.ui.feed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.calranix.joker.constants.FeedType;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.zhuangbishenqi.R;

public class FavFeedActivity extends BaseActivity {

    private FeedListView mListView = new FeedListView(FeedType.Fav, "您还没有收藏，看到喜欢的赶快入手吧");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fav_feed);
        ViewGroup root = (ViewGroup) findViewById(R.id.list);
        View childView = mListView.createView(this, root);
        root.addView(childView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mListView.refresh();
    }
}
