/*
 * Shows the shared feed list with its presenter set to the image feed type.
 */
package com.calranix.joker.ui.feed;

import com.calranix.joker.constants.FeedType;

public class ImageFeedFragment extends FeedListFragment {

    @Override
    protected FeedType getFeedType() {
        return FeedType.Image;
    }
}
