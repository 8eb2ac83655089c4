/*
 * Posts a new comment on a feed. setFeed fixes the path /feeds/{id}/comment, and setContent adds
 * the text under "content".
 */
package com.calranix.joker.data.api.comment;

import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.model.Feed;

public class PublishCommentApiStore extends BaseApiStore {

    public PublishCommentApiStore setFeed(Feed feed) {
        setUrl(String.format("/feeds/%d/comment", feed.getId()));
        return this;
    }

    public PublishCommentApiStore setContent(String content) {
        addData("content", content);
        return this;
    }

    public PublishCommentApiStore() {
        setMethod("POST");
    }

}
