/*
 * A titled group of emotions with a numeric id. The id is 0 and the title null until they are set.
 */
package com.calranix.joker.model;

import java.util.List;

/**
 * The emotions stay null until setEmotions is called.
 */
public class EmotionGroup {
    private int id;
    private String title;
    private List<Emotion> emotions;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Emotion> getEmotions() {
        return emotions;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show here.
     */
    public void setEmotions(List<Emotion> emotions) {
        this.emotions = emotions;
    }

    @Override
    public String toString() {
        // Prints every emotion through Emotion.toString, or "null" before setEmotions is called.
        return "EmotionGroup{id=" + id + ", title=" + title + ", emotions=" + emotions + '}';
    }
}
