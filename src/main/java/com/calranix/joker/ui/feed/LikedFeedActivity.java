/*
 * Shows the user's liked feeds. The field builds a FeedListView for FeedType.Like, with the
 * message string as its second argument. onCreate has the list view create its view under the
 * R.id.list container and adds it filling the container. refresh is called only after that view is
 * attached.
 */
package com.calranix.joker.ui.feed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calranix.joker.constants.FeedType;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.zhuangbishenqi.R;

public class LikedFeedActivity extends BaseActivity {

    private FeedListView mListView = new FeedListView(FeedType.Like, "您还没有赞过，快去点个赞吧");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_feed);
        ViewGroup root = (ViewGroup) findViewById(R.id.list);
        View childView = mListView.createView(this, root);
        root.addView(childView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mListView.refresh();
    }
}
