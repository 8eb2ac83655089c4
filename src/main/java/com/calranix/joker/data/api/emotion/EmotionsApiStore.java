/*
 * Loads the emotions in one catalog and turns them into Emotion models. setId builds the path from
 * the catalog id, so 3 gives /images/catalogs/3; it must be called, because the constructor sets
 * only GET. parseResult reads the reply as a bare JSON array and refills the list that getEmotions
 * returns.
 */
package com.calranix.joker.data.api.emotion;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.calranix.joker.data.Util;
import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.data.dto.DtoEmotion;
import com.calranix.joker.model.Emotion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 某个表情组的详细表情列表
 */
public class EmotionsApiStore extends BaseApiStore {

    private List<Emotion> mEmotions = new ArrayList<>();

    public EmotionsApiStore() {
        setMethod("GET");
    }

    public EmotionsApiStore setId(int id) {
        setUrl(String.format("/images/catalogs/%d", id));
        return this;
    }

    public List<Emotion> getEmotions() {
        // Returns the field itself, so a held reference sees each later parse replace its
        // contents.
        return mEmotions;
    }

    @Override
    protected void parseResult(JsonElement el) {
        // The anonymous TypeToken subclass keeps the List<DtoEmotion> element type for Gson at
        // runtime.
        Type type = new TypeToken<List<DtoEmotion>>() {
        }.getType();
        List<DtoEmotion> dtoEmotions = new Gson().fromJson(el, type);
        // Each reply replaces the whole list, one entry per array element.
        mEmotions.clear();
        for (DtoEmotion dto : dtoEmotions) {
            mEmotions.add(dto.convert());
        }
    }

    @Override
    protected String createFakeResult(String url,
                                      String method,
                                      NameValues urlParams,
                                      NameValues bodyParams) {
        List<DtoEmotion> list = new ArrayList<>();
        // The fake reply has 15 identical still images (gif false) sharing one URL, so a fake
        // parse yields 15 emotions.
        for (int i = 0; i < 15; i++) {
            DtoEmotion emotion = new DtoEmotion();
            emotion.url = "http://dtossimg.dougedan.com/images/upload/doutushenqi/image/20160816/14713316472659.jpg@300w_1l.jpg";
            emotion.gif = false;
            list.add(emotion);
        }
        return Util.wrapperFakeSuccessResult(new Gson().toJsonTree(list));
    }

}
