/*
 * Fetches the current user with a GET and converts the reply through DtoUser into a User, which
 * callers read through getUser. The fake result builds a DtoUser with only nickname and avatar set
 * and serializes it, so parsing it gives a user with just those two fields.
 */
package com.calranix.joker.data.api.user;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.calranix.joker.data.Util;
import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.data.dto.DtoUser;
import com.calranix.joker.model.User;

/**
 * 获取用户信息的接口
 */
public class UserInfoApiStore extends BaseApiStore {
    /**
     * Stays null until a non-null reply is parsed.
     */
    private User mUser;

    public User getUser() {
        return mUser;
    }

    public UserInfoApiStore() {
        setMethod("GET");
        setUrl("/user");
    }

    @Override
    protected void parseResult(JsonElement e) {
        Gson gson = new Gson();
        DtoUser dtoUser = gson.fromJson(e, DtoUser.class);
        // Gson returns null for a JSON null reply; in that case mUser keeps its previous value.
        if(dtoUser != null) {
            mUser = dtoUser.convert();
        }
    }

    @Override
    protected String createFakeResult(String url, String method, NameValues urlParams, NameValues bodyParams) {
        DtoUser dtoUser = new DtoUser();
        dtoUser.nickname = "user_alpha";
        dtoUser.avatar = "https://wwc.alicdn.com/avatar/getAvatar.do?userNick=user_beta&width=80&height=80&type=sns&_input_charset=UTF-8";
        return Util.wrapperFakeSuccessResult(new Gson().toJsonTree(dtoUser));
    }
}
