/*
 * Asks the server in a single GET for the like and favorite state of a batch of feeds. setFeeds
 * adds one ids[] parameter per feed. parseResult fills a map from feed id to a pair of liked and
 * favorite flags, which callers read through getStates. The map is never cleared, so entries from
 * earlier parses stay, and a repeated id overwrites its older entry.
 */
package com.calranix.joker.data.api.feed;

import android.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.calranix.joker.data.Util;
import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.model.Feed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取feed的状态
 */
public class FeedsStateApiStore extends BaseApiStore {
    private Map<Integer, Pair<Boolean, Boolean>> mStates = new HashMap<>();

    public FeedsStateApiStore setFeeds(List<Feed> feeds) {
        for (Feed f : feeds) {
            // The same key is added once per feed, so three feeds send three ids[] values; an
            // empty list sends none.
            this.addData("ids[]", String.valueOf(f.getId()));
        }
        return this;
    }

    public FeedsStateApiStore() {
        setMethod("GET");
        setUrl("/user/feeds_state");
    }

    /**
     * 1='id'   2='like, fav'
     */
    public Map<Integer, Pair<Boolean, Boolean>> getStates() {
        return mStates;
    }

    @Override
    protected void parseResult(JsonElement e) {
        JsonArray array;
        // A reply that is not an array is ignored and leaves the map unchanged.
        if (e.isJsonArray()) {
            array = e.getAsJsonArray();
            for (JsonElement item : array) {
                JsonObject o = item.getAsJsonObject();
                // Each item needs id, liked and favorite; if one is missing, o.get returns null
                // and the call fails. Pair.first holds liked and Pair.second holds favorite.
                mStates.put(o.get("id").getAsInt(), Pair.create(o.get("liked").getAsBoolean(), o.get("favorite").getAsBoolean()));
            }
        }
    }

    @Override
    protected String createFakeResult(String url, String method, NameValues urlParams, NameValues bodyParams) {
        JsonArray json = new JsonArray();
        // Each URL parameter value is parsed as an int id and echoed back with both flags true, so
        // ids 3 and 7 give two entries that are liked and favorited.
        for (Pair<String, String> param : urlParams) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(param.second));
            o.addProperty("liked", true);
            o.addProperty("favorite", true);
            json.add(o);
        }
        return Util.wrapperFakeSuccessResult(json);
    }
}
