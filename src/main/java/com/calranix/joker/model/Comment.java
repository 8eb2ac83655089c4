/*
 * Model of one comment on a feed: publisher, text, like count, time and a link back to its feed.
 * It has only plain getters and setters, with no checks.
 */
package com.calranix.joker.model;

import java.util.Date;

public class Comment {
    private int id;
    private User publisher;
    private String content;
    private int likeCount;
    /**
     * The time has no getter here and is not printed by toString.
     */
    private Date time;
    /**
     * Back link to the owning feed. Feed.toString prints its comments, so printing the whole feed
     * here would recurse.
     */
    private Feed feed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public User getPublisher() {
        return publisher;
    }

    public void setPublisher(User publisher) {
        this.publisher = publisher;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    /**
     * Prints the feed's id only, since the feed may list this comment again.
     */
    @Override
    public String toString() {
        return "Comment{id=" + id + ", publisher=" + publisher + ", content=" + content
                + ", likeCount=" + likeCount + ", feed=" + (feed == null ? null : feed.getId()) + '}';
    }
}
