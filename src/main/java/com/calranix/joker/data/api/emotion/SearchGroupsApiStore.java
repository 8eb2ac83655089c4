/*
 * Searches emotion catalogs by keyword. The constructor fixes a GET on /images/catalogs/s, and
 * setKeyword adds the text under "q". Unlike the paged catalog list, the reply is a bare JSON
 * array with no cursor. parseResult converts each element and refills the list that
 * getEmotionGroups returns.
 */
package com.calranix.joker.data.api.emotion;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.calranix.joker.data.Util;
import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.data.dto.DtoEmotion;
import com.calranix.joker.data.dto.DtoEmotionGroup;
import com.calranix.joker.model.EmotionGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchGroupsApiStore extends BaseApiStore {

    private List<EmotionGroup> mGroups = new ArrayList<>();

    public SearchGroupsApiStore() {
        setMethod("GET");
        setUrl("/images/catalogs/s");
    }

    public SearchGroupsApiStore setKeyword(String keyword) {
        addData("q", keyword);
        return this;
    }

    public List<EmotionGroup> getEmotionGroups() {
        // Returns the field itself, which each parse clears and refills in place.
        return mGroups;
    }

    @Override
    protected void parseResult(JsonElement el) {
        Type type = new TypeToken<List<DtoEmotionGroup>>() {
        }.getType();
        // The reply is read straight into the DTO list, so it must be an array of catalog objects,
        // not a wrapping object.
        List<DtoEmotionGroup> dtoEmotionGroups = new Gson().fromJson(
                el, type);
        mGroups.clear();
        for (DtoEmotionGroup dtoGroup : dtoEmotionGroups) {
            EmotionGroup group = dtoGroup.convert();
            // Null conversions are skipped, so the list can be shorter than the reply.
            if (group != null) {
                mGroups.add(group);
            }
        }
    }

    @Override
    protected String createFakeResult(String url,
                                      String method,
                                      NameValues urlParams,
                                      NameValues bodyParams) {
        List<DtoEmotionGroup> groups = new ArrayList<>();
        // The fake reply holds 15 groups, each with id 2 and three references to one shared
        // DtoEmotion. It is wrapped as a bare array so that it matches what parseResult expects.
        for (int i = 0; i < 15; i++) {
            DtoEmotionGroup group = new DtoEmotionGroup();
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
        return Util.wrapperFakeSuccessResult(new Gson().toJsonTree(groups));
    }

}
