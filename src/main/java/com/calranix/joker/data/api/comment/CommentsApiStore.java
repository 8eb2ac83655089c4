/*
 * Fetches a page of comments and turns the JSON reply into Comment models. The constructor sets a
 * GET on the user's comment list; setFeed swaps that path for one feed's comments, and setCursor
 * adds a cursor value, so both belong before the request runs. parseResult reads the reply object
 * and keeps the next cursor and the converted comments in fields that the getters expose.
 */
package com.calranix.joker.data.api.comment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.calranix.joker.data.Util;
import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.data.dto.DtoComment;
import com.calranix.joker.dev.fake.comment.Builder;
import com.calranix.joker.model.Comment;
import com.calranix.joker.model.Feed;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class CommentsApiStore extends BaseApiStore {

    /**
     * Cursor for the following page. It stays 0 until a reply carries a primitive "next", and
     * keeps its old value when a reply lacks one.
     */
    private int mNext = 0;
    private List<Comment> mComments = new ArrayList<>();

    public CommentsApiStore() {
        setMethod("GET");
        setUrl("/user/comments");
    }

    public CommentsApiStore setCursor(int cursor) {
        addData("cursor", String.valueOf(cursor));
        return this;
    }

    public CommentsApiStore setFeed(Feed feed) {
        setUrl(String.format("/feeds/%d/comments", feed.getId()));
        return this;
    }

    public int getNext() {
        return mNext;
    }

    /**
     * Returns the field itself, so a held reference sees each later parse clear and refill it.
     */
    public List<Comment> getComments() {
        return mComments;
    }

    @Override
    protected void parseResult(JsonElement el) {
        JsonObject obj = el.getAsJsonObject();
        if (obj.has("next") && obj.get("next").isJsonPrimitive()) {
            mNext = obj.get("next").getAsInt();
        }
        if (obj.has("comments") && obj.get("comments").isJsonArray()) {
            // The anonymous subclass keeps the generic List<DtoComment> type at runtime so Gson
            // can build the element objects.
            Type type = new TypeToken<List<DtoComment>>() {
            }.getType();
            JsonElement d = obj.get("comments");
            List<DtoComment> data = new Gson().fromJson(d, type);
            // Cleared only when "comments" is an array, so a reply without it leaves the previous
            // page in place.
            mComments.clear();
            for (DtoComment comment : data) {
                Comment comm = comment.convert();
                // DTOs that convert to null are dropped, so the list can be shorter than the
                // array.
                if (comm != null) {
                    mComments.add(comm);
                }
            }
        }
    }

    @Override
    protected String createFakeResult(String url,
                                      String method,
                                      NameValues urlParams,
                                      NameValues bodyParams) {
        // The fake reply has the same shape as a real one, with next set to 100, so it runs
        // through parseResult unchanged.
        List<DtoComment> comments = Builder.build(true);
        JsonObject data = new JsonObject();
        data.addProperty("next", 100);
        data.add("comments", new Gson().toJsonTree(comments));
        return Util.wrapperFakeSuccessResult(data);
    }

}
