/*
 * Shows the shared feed list with its presenter set to the mixed feed type.
 */
package com.calranix.joker.ui.feed;

import com.calranix.joker.constants.FeedType;

public class HomeFragment extends FeedListFragment {

    @Override
    protected FeedType getFeedType() {
        return FeedType.Mix;
    }
}
