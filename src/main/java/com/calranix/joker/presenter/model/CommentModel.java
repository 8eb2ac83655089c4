/*
 * Wraps a Comment together with a flag saying whether it is already liked, and prints both fields
 * for debugging.
 */
package com.calranix.joker.presenter.model;

import com.calranix.joker.model.Comment;

public class CommentModel {
    //评论
    public Comment comment;
    //是否已赞
    public boolean isLike;

    @Override
    public String toString() {
        return "CommentModel{" +
                "comment=" + comment +
                ", isLike=" + isLike +
                '}';
    }
}
