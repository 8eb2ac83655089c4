/*
 * Pages through the emotion catalogs. The constructor fixes a GET on /images/catalogs, and
 * setCursor adds the cursor for the page wanted. parseResult reads the reply object's "next" value
 * and "catalogs" array into fields, and getNext and getEmotionGroups expose them. Both fields keep
 * their earlier values when a reply lacks the matching key.
 */
package com.calranix.joker.data.api.emotion;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.calranix.joker.data.Util;
import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.data.dto.DtoEmotion;
import com.calranix.joker.data.dto.DtoEmotionGroup;
import com.calranix.joker.model.EmotionGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情组列表
 */
public class GroupsApiStore extends BaseApiStore {

    private List<EmotionGroup> mGroups = new ArrayList<>();
    /**
     * Defaults to 0 and is overwritten only when a reply has a primitive "next".
     */
    private int mNext;

    public GroupsApiStore() {
        setMethod("GET");
        setUrl("/images/catalogs");
    }

    public GroupsApiStore setCursor(int n) {
        addData("cursor", String.valueOf(n));
        return this;
    }

    public int getNext() {
        return mNext;
    }

    public List<EmotionGroup> getEmotionGroups() {
        // Returns the field itself, which each parse with a "catalogs" array clears and refills in
        // place.
        return mGroups;
    }

    @Override
    protected void parseResult(JsonElement el) {
        JsonObject data = el.getAsJsonObject();
        if (data.has("next") && data.get("next").isJsonPrimitive()) {
            mNext = data.get("next").getAsInt();
        }
        if (data.has("catalogs") && data.get("catalogs").isJsonArray()) {
            // The anonymous TypeToken subclass keeps the List<DtoEmotionGroup> element type for
            // Gson.
            Type type = new TypeToken<List<DtoEmotionGroup>>() {
            }.getType();
            JsonElement d = data.get("catalogs");
            List<DtoEmotionGroup> dtoEmotionGroups = new Gson().fromJson(d,
                    type);
            // Cleared only when "catalogs" is an array; otherwise the earlier groups stay.
            mGroups.clear();
            for (DtoEmotionGroup dtoGroup : dtoEmotionGroups) {
                EmotionGroup group = dtoGroup.convert();
                // Groups whose convert returns null are dropped, so the list can be shorter than
                // the array.
                if (group != null) {
                    mGroups.add(group);
                }
            }
        }
    }

    @Override
    protected String createFakeResult(String url,
                                      String method,
                                      NameValues urlParams,
                                      NameValues bodyParams) {
        List<DtoEmotionGroup> groups = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            DtoEmotionGroup group = new DtoEmotionGroup();
            // The fake reply holds 15 groups that share id 2 and one title, and each lists a
            // single DtoEmotion instance three times. With next set to 16, a fake parse gives up
            // to 15 groups and sets mNext to 16.
            group.id = 2;
            group.title = "卡哇伊";
            DtoEmotion emotion = new DtoEmotion();
            emotion.url = "http://dtossimg.dougedan.com/images/upload/doutushenqi/image/20160816/14713316472659.jpg@300w_1l.jpg";
            emotion.gif = false;
            group.images = new ArrayList<>();
            group.images.add(emotion);
            group.images.add(emotion);
            group.images.add(emotion);
            groups.add(group);
        }
        JsonObject data = new JsonObject();
        data.addProperty("next", 16);
        data.add("catalogs", new Gson().toJsonTree(groups));
        return Util.wrapperFakeSuccessResult(data);
    }

}
