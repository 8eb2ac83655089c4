/*
 * Wraps a Feed with its liked and favorited flags and the models of its comments. The comment list
 * starts empty rather than null, and toString prints all four fields.
 */
package com.calranix.joker.presenter.model;

import com.calranix.joker.model.Feed;

import java.util.ArrayList;
import java.util.List;

public class FeedModel {
    //段子
    public Feed feed;
    //是否已赞
    public boolean isLike;
    //是否已喜欢
    public boolean isFav;
    //评论
    public List<CommentModel> comments = new ArrayList<>();

    @Override
    public String toString() {
        return "FeedModel{" +
                "feed=" + feed +
                ", isLike=" + isLike +
                ", isFav=" + isFav +
                ", comments=" + comments +
                '}';
    }
}
