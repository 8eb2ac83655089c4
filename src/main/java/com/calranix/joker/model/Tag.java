/*
 * Model of a feed tag. The id has no getter and shows only in toString.
 */
package com.calranix.joker.model;

public class Tag {
    private int id;
    private String title;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "Tag{id=" + id + ", title=" + title + '}';
    }
}
