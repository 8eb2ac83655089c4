/*
 * Sends a POST that likes or unlikes one feed. setFeed and setIsLike are chained first, and
 * request builds the path from them and then passes control to the base request.
 */
package com.calranix.joker.data.api.feed;

import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.model.Feed;

/**
 * 赞Feed
 */
public class LikeFeedApiStore extends BaseApiStore {
    /**
     * Defaults to true, so leaving out setIsLike likes the feed.
     */
    private boolean isLike = true;

    private Feed mFeed;

    public LikeFeedApiStore() {
        this.setMethod("POST");
    }

    public LikeFeedApiStore setIsLike(boolean isLike) {
        this.isLike = isLike;
        return this;
    }

    public LikeFeedApiStore setFeed(Feed feed) {
        this.mFeed = feed;
        return this;
    }

    @Override
    public void request() {
        // mFeed must be set before request.
        String url = String.format("/feeds/%d/%s", mFeed.getId(), isLike ? "like" : "unlike");
        // A feed with id 42 and isLike true gives the path /feeds/42/like.
        this.setUrl(url);
        super.request();
    }
}
