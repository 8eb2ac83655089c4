/*
 * Builds fake comment DTOs for development: six comments with the same id, content, like count and
 * user values. Each comment can also carry a feed picked at random from the fake feed builder's
 * output.
 */
package com.calranix.joker.dev.fake.comment;

import com.calranix.joker.data.dto.DtoComment;
import com.calranix.joker.data.dto.DtoFeed;
import com.calranix.joker.data.dto.DtoUser;

import java.util.ArrayList;
import java.util.List;

public class Builder {
    public static List<DtoComment> build(boolean withFeed) {
        List<DtoComment> comments = new ArrayList<>();

        comments.add(createComment(withFeed));
        comments.add(createComment(withFeed));
        comments.add(createComment(withFeed));
        comments.add(createComment(withFeed));
        comments.add(createComment(withFeed));
        comments.add(createComment(withFeed));

        return comments;
    }

    private static DtoUser createUser() {
        DtoUser u = new DtoUser();
        u.avatar = "http://www.site.example/img/icon.png";
        u.nickname = "~~!!@~@QWDAD#@E#@RD";
        return u;
    }

    private static DtoComment createComment(boolean withFeed) {
        DtoComment comment = new DtoComment();
        comment.id = 1;
        comment.content = "这个真好这个真好这个真好这个真好这个真好这个真好这个真好这个真好这个真好";
        comment.likes = 10;
        comment.user = createUser();

        if (withFeed) {
            // All 36 fake feeds are rebuilt for every comment, then one index from 0 to size-1 is
            // chosen; Math.random() is below 1, so the cast never reaches size.
            List<DtoFeed> feeds = com.calranix.joker.dev.fake.feed.Builder.build();
            comment.feed = feeds.get((int)(Math.random() * feeds.size()));
        }

        return comment;
    }
}
