/*
 * Converts a titled group of emotion DTOs into an EmotionGroup model.
 */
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
        // A null images list leaves the group's emotions null.
        if (images != null) {
            // Each DTO is converted in order into a new list, so an empty images list gives an
            // empty list, not null.
            List<Emotion> emotions = new ArrayList<>();
            for (DtoEmotion img : images) {
                emotions.add(img.convert());
            }
            group.setEmotions(emotions);
        }
        return group;
    }
}
