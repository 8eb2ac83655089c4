/*
 * Likes one comment by POSTing to a path built from the comment's feed id and its own id. For
 * example, feed 7 and comment 42 give /feeds/7/comments/42/like.
 */
package com.calranix.joker.data.api.comment;

import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.model.Comment;

public class LikeCommentApiStore extends BaseApiStore {

    public LikeCommentApiStore setComment(Comment comment) {
        setUrl(String.format("/feeds/%d/comments/%d/like",
                comment.getFeed().getId(),
                comment.getId()));
        return this;
    }

    public LikeCommentApiStore() {
        setMethod("POST");
    }

}
