/*
 * Holds a feed as received and converts it into a Feed model, or returns null when the numeric
 * type isn't recognized. The publisher, counts and time are copied and the title is set empty.
 * Converted images, tags and sticky comments are appended to the model's own lists.
 */
package com.calranix.joker.data.dto;

import com.calranix.joker.constants.FeedType;
import com.calranix.joker.model.Feed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DtoFeed {
    public int id;
    public int type;
    public DtoUser user;
    public String content;
    public long createdAt;
    public int likes;
    public int shares;
    public int comments;
    public int favorites;
    public List<DtoTag> tags = new ArrayList<>();
    public List<DtoImageSuit> images = new ArrayList<>();
    public List<DtoComment> stickyComments = new ArrayList<>();

    public Feed convert() {
        // Only 1 (Text) and 2 (Image) are accepted; for example, type 3 becomes Unknown, so
        // convert returns null before building anything.
        FeedType type = convertType(this.type);
        if (type == FeedType.Unknown) {
            return null;
        }

        Feed feed = new Feed();
        feed.setId(id);
        feed.setType(type);
        feed.setPublisher(user.convert());
        feed.setTitle("");
        feed.setContent(content);
        // createdAt is read as milliseconds since the epoch, as Date(long) expects.
        feed.setCreatedAt(new Date(createdAt));
        feed.setLikeCount(likes);
        feed.setShareCount(shares);
        feed.setFavCount(favorites);
        feed.setCommentCount(comments);

        // The lists default to empty, so a feed with no images, tags or comments simply skips
        // these loops.
        for (DtoImageSuit suit : images) {
            feed.getImages().add(suit.convert());
        }

        for (DtoTag tag : tags) {
            feed.getTags().add(tag.convert());
        }

        for (DtoComment comment : stickyComments) {
            feed.getComments().add(comment.convert());
        }

        return feed;
    }

    private static FeedType convertType(int type) {
        FeedType feedType;
        switch (type) {
            case 1:
                feedType = FeedType.Text;
                break;

            case 2:
                feedType = FeedType.Image;
                break;

            default:
                feedType = FeedType.Unknown;
        }
        return feedType;
    }
}
