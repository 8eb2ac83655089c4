/*
 * Carries an emotion image's URL and gif flag and copies both into an Emotion model.
 */
package com.calranix.joker.data.dto;

import com.calranix.joker.model.Emotion;

public class DtoEmotion {
    public String url;
    public boolean gif;

    public Emotion convert() {
        Emotion emotion = new Emotion();
        emotion.setUrl(url);
        emotion.setIsGif(gif);
        return emotion;
    }
}
