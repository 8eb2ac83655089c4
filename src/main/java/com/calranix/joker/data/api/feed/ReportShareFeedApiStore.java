/*
 * Reports a share of a feed with a POST. Only setFeed sets the path: feed id 42 gives
 * /feeds/42/share.
 */
package com.calranix.joker.data.api.feed;

import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.model.Feed;

public class ReportShareFeedApiStore extends BaseApiStore {
    public ReportShareFeedApiStore setFeed(Feed feed) {
        setUrl(String.format("/feeds/%d/share", feed.getId()));
        return this;
    }

    public ReportShareFeedApiStore() {
        setMethod("POST");
    }
}
