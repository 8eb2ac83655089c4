/*
 * Sends a POST that marks or unmarks one feed as a favorite. The caller chains setFeed and
 * setIsFav, and request builds the path from both before passing control to the base request.
 */
package com.calranix.joker.data.api.feed;

import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.model.Feed;

/**
 * 收藏、取消收藏Feed
 */
public class FavFeedApiStore extends BaseApiStore {
    /**
     * Defaults to true, so a store used without setIsFav favorites the feed.
     */
    private boolean isFav = true;

    private Feed mFeed;

    public FavFeedApiStore() {
        this.setMethod("POST");
    }

    public FavFeedApiStore setIsFav(boolean isFav) {
        this.isFav = isFav;
        return this;
    }

    public FavFeedApiStore setFeed(Feed feed) {
        this.mFeed = feed;
        return this;
    }

    @Override
    public void request() {
        // setFeed must be called before request, since mFeed is read here.
        String url = String.format("/feeds/%d/%s", mFeed.getId(), isFav ? "favorite" : "unfavorite");
        // For a feed with id 42 and isFav false, the path becomes /feeds/42/unfavorite.
        setUrl(url);
        super.request();
    }
}
