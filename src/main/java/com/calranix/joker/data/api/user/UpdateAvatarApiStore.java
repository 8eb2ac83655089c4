/*
 * Uploads avatar image bytes with a POST as a file part named avatar. parseResult stores the
 * reply, which is expected to be a single string, as the new avatar, and callers read it through
 * getAvatar.
 */
package com.calranix.joker.data.api.user;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.calranix.joker.data.Util;
import com.calranix.joker.data.api.BaseApiStore;

/**
 * 修改头像
 */
public class UpdateAvatarApiStore extends BaseApiStore {
    /**
     * Stays null until a reply is parsed.
     */
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public UpdateAvatarApiStore setAvatarData(byte[] data) {
        setFile("avatar", data);
        return this;
    }

    public UpdateAvatarApiStore() {
        setMethod("POST");
        setUrl("/user/avatar");
    }

    @Override
    protected void parseResult(JsonElement e) {
        // A JSON object reply makes getAsString throw; the fake result below is a bare string
        // primitive.
        avatar = e.getAsString();
    }

    @Override
    protected String createFakeResult(String url, String method, NameValues urlParams, NameValues bodyParams) {
        return Util.wrapperFakeSuccessResult(new JsonPrimitive("http://www.joke-site.example/img/duan_icon.png"));
    }
}
