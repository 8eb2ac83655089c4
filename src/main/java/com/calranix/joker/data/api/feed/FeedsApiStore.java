/*
 * Fetches one page of feeds. The constructor picks the path from the FeedType, the cursor goes in
 * the GET query, and parseResult replaces the feed list with the converted DTOs while keeping the
 * server's next cursor. To page on, pass getNext to setCursor of a new store. In fake mode the
 * list is built locally and next is its size.
 */
package com.calranix.joker.data.api.feed;

import com.calranix.joker.constants.FeedType;
import com.calranix.joker.data.Util;
import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.data.dto.DtoFeed;
import com.calranix.joker.dev.fake.feed.Builder;
import com.calranix.joker.model.Feed;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the feeds of a type, from the cursor on.
 */
public class FeedsApiStore extends BaseApiStore {
    /**
     * Stays 0 until a reply carries next, and keeps its old value when a reply lacks it.
     */
    private int mNext = 0;
    private List<Feed> mFeeds = new ArrayList<>();

    public FeedsApiStore(FeedType type) {
        setMethod("GET");
        // Mix, Unknown and any other type fall through to "/feeds".
        switch (type) {
            case Text:
                setUrl("/feeds/text");
                break;
            case Image:
                setUrl("/feeds/image");
                break;
            case Like:
                setUrl("/user/liked_feeds");
                break;
            case Fav:
                setUrl("/user/favorite_feeds");
                break;
            default:
                setUrl("/feeds");
        }
    }

    /**
     * Each call adds another cursor field, so call it once per store.
     */
    public FeedsApiStore setCursor(int cursor) {
        addData("cursor", String.valueOf(cursor));
        return this;
    }

    public int getNext() {
        return mNext;
    }

    public List<Feed> getFeeds() {
        return mFeeds;
    }

    @Override
    protected void parseResult(JsonElement el) {
        JsonObject obj = el.getAsJsonObject();
        // A next value that is not a primitive, such as JSON null or an object, is ignored.
        if (obj.has("next") && obj.get("next").isJsonPrimitive()) {
            mNext = obj.get("next").getAsInt();
        }
        if (obj.has("feeds") && obj.get("feeds").isJsonArray()) {
            List<DtoFeed> data = new Gson().fromJson(obj.get("feeds"), new TypeToken<List<DtoFeed>>() {
            }.getType());
            // The list is cleared only when the reply has a feeds array; a reply without one keeps
            // the previous list.
            mFeeds.clear();
            for (DtoFeed dtoFeed : data) {
                Feed feed = dtoFeed.convert();
                // Feeds of an unknown type convert to null and are left out.
                if (feed != null) {
                    mFeeds.add(feed);
                }
            }
        }
    }

    @Override
    protected String createFakeResult(String url, String method, NameValues urlParams, NameValues bodyParams) {
        List<DtoFeed> feeds = Builder.build();
        JsonObject result = new JsonObject();
        // The cursor is ignored here, and next is the number of built feeds; for example, 10 feeds
        // give next 10.
        result.addProperty("next", feeds.size());
        result.add("feeds", new Gson().toJsonTree(feeds));
        return Util.wrapperFakeSuccessResult(result);
    }
}
