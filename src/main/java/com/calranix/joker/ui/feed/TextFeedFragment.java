/*
 * A FeedListFragment whose only customization is choosing the FeedType.Text feed.
 */
package com.calranix.joker.ui.feed;

import com.calranix.joker.constants.FeedType;

public class TextFeedFragment extends FeedListFragment {
    @Override
    protected FeedType getFeedType() {
        return FeedType.Text;
    }
}
