/*
 * Holds comment data and converts it into a Comment model, delegating the publisher and the
 * optional feed to their own convert methods.
 */
package com.calranix.joker.data.dto;

import com.calranix.joker.model.Comment;

public class DtoComment {
    public int id;
    public DtoUser user;
    public String content;
    public int likes;
    public DtoFeed feed;

    public Comment convert() {
        Comment c = new Comment();
        c.setId(id);
        c.setPublisher(user.convert());
        c.setContent(content);
        c.setLikeCount(likes);
        c.setTime(null);

        // An unrecognized feed type makes feed.convert() return null, and that null is set as the
        // feed.
        if (feed != null) {
            c.setFeed(feed.convert());
        }

        return c;
    }
}
