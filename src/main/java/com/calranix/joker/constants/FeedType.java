package com.calranix.joker.constants;

/**
 * Kind of a feed, and of a feed list: Mix is the home list, Like and Fav the user's own lists.
 */
public enum FeedType {
    /**
     * Unknown is the default type of a new Feed.
     */
    Unknown, Text, Image, Mix, Like, Fav
}
