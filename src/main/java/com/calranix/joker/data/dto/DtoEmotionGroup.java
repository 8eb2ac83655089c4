package com.calranix.joker.data.dto;

import com.calranix.joker.model.Emotion;
import com.calranix.joker.model.EmotionGroup;

import java.util.ArrayList;
import java.util.List;

public class DtoEmotionGroup {
    public int id;
    public String title;
    public List<DtoEmotion> images;

    public EmotionGroup convert() {
        EmotionGroup group = new EmotionGroup();
        group.setId(id);
        group.setTitle(title);
        // When images is null, setEmotions is never called, so the group keeps whatever default it
        // starts with rather than an empty list.
        if (images != null) {
            List<Emotion> emotions = new ArrayList<>();
            for (DtoEmotion img : images) {
                emotions.add(img.convert());
            }
            group.setEmotions(emotions);
        }
        return group;
    }
}
