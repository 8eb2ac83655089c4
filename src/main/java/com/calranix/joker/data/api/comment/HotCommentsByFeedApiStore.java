/*
 * Loads the hot comments of one feed and turns them into Comment models. The constructor sets only
 * GET, so setFeed must supply the path before the request runs. parseResult then reads the reply
 * as a bare JSON array with no cursor and refills the list that getComments hands out.
 */
package com.calranix.joker.data.api.comment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.calranix.joker.data.Util;
import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.data.dto.DtoComment;
import com.calranix.joker.model.Comment;
import com.calranix.joker.model.Feed;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HotCommentsByFeedApiStore extends BaseApiStore {

    private List<Comment> mComments = new ArrayList<>();

    public HotCommentsByFeedApiStore() {
        setMethod("GET");
    }

    public HotCommentsByFeedApiStore setFeed(Feed feed) {
        setUrl(String.format("/feeds/%d/hot_comments", feed.getId()));
        return this;
    }

    public List<Comment> getComments() {
        // Returns the field itself, which each parse clears and refills in place.
        return mComments;
    }

    @Override
    protected void parseResult(JsonElement el) {
        // The result must be a JSON array. Gson's getAsJsonArray throws IllegalStateException for
        // any other element.
        JsonArray data = el.getAsJsonArray();
        Type type = new TypeToken<List<DtoComment>>() {
        }.getType();
        List<DtoComment> comments = new Gson().fromJson(data, type);
        mComments.clear();
        for (DtoComment comment : comments) {
            Comment co = comment.convert();
            // Null conversions are skipped, so the list can be shorter than the reply.
            if (co != null) {
                mComments.add(co);
            }
        }
    }

    @Override
    protected String createFakeResult(String url,
                                      String method,
                                      NameValues urlParams,
                                      NameValues bodyParams) {
        // The fake reply is an empty array, so parsing it leaves mComments empty.
        List<DtoComment> data = new ArrayList<>();
        return Util.wrapperFakeSuccessResult(new Gson().toJsonTree(data));
    }

}
