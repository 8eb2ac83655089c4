/*
 * Copies a tag's id and title into a Tag model.
 */
package com.calranix.joker.data.dto;

import com.calranix.joker.model.Tag;

public class DtoTag {
    public int id;
    public String title;

    public Tag convert() {
        Tag t = new Tag();
        t.setId(id);
        t.setTitle(title);
        return t;
    }
}
