/*
 * Model of one post, built when server DTOs are converted and read by the lists. Its counts start
 * at 0 and its type at Unknown. The three lists have no setters, and their getters return the live
 * lists.
 */
package com.calranix.joker.model;

import com.calranix.joker.constants.FeedType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One post. Its images, tags and comments start as empty lists that callers fill in place.
 */
public class Feed {
    private int id;
    /**
     * Unknown until setType is called.
     */
    private FeedType type = FeedType.Unknown;
    private User publisher;
    /**
     * The title, createdAt and shareCount can only be set here; they have no getters and toString
     * leaves them out.
     */
    private String title;
    private String content;
    private Date createdAt;
    private int likeCount;
    private int shareCount;
    private int favCount;
    private int commentCount;
    /**
     * Since there is no setter, this list stays the same instance for the feed's whole life.
     */
    private List<ImageSuit> images = new ArrayList<>();
    private List<Tag> tags = new ArrayList<>();
    /**
     * Comments link back to this feed; Comment.toString prints only the feed id, so printing this
     * list does not recurse.
     */
    private List<Comment> comments = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public FeedType getType() {
        return type;
    }

    public void setType(FeedType type) {
        this.type = type;
    }

    public User getPublisher() {
        return publisher;
    }

    public void setPublisher(User publisher) {
        this.publisher = publisher;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<ImageSuit> getImages() {
        return images;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public List<Comment> getComments() {
        return comments;
    }

    @Override
    public String toString() {
        // Prints the images, tags and comments through their own toString methods.
        return "Feed{id=" + id + ", type=" + type + ", publisher=" + publisher + ", content=" + content
                + ", likeCount=" + likeCount + ", favCount=" + favCount + ", commentCount=" + commentCount
                + ", images=" + images + ", tags=" + tags + ", comments=" + comments + '}';
    }
}
