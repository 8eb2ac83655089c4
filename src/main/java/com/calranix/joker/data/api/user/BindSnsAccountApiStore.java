/*
 * Posts a third-party account to /user/accounts/bind. setSnsAccount copies the account's platform
 * code, token, uid, nickname, avatar and optional gender into request data. setExtra appends any
 * extra pairs. The fake result returns a nickname, an avatar and a created flag, which is the
 * shape LoginSnsAccountApiStore parses.
 */
package com.calranix.joker.data.api.user;

import com.google.gson.JsonObject;
import com.calranix.joker.data.Util;
import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.data.dto.DtoSnsAccount;
import com.calranix.joker.model.SnsAccount;

import java.util.Map;

/**
 * 绑定第三方帐号的接口
 */
public class BindSnsAccountApiStore extends BaseApiStore {
    public BindSnsAccountApiStore setSnsAccount(SnsAccount snsAccount) {
        // The platform enum is converted to a numeric code through DtoSnsAccount and sent as that
        // number's string form.
        addData("platform", String.valueOf(DtoSnsAccount.convertFromSnsPlatform(snsAccount.getPlatform())));
        addData("accessToken", snsAccount.getAccessToken());
        addData("uid", snsAccount.getUid());
        addData("nickname", snsAccount.getNickname());
        addData("avatar", snsAccount.getAvatar());
        // Gender is optional: when it is null, the key is left out rather than sent.
        if(snsAccount.getGender() != null) {
            addData("gender", snsAccount.getGender().toString());
        }
        return this;
    }

    public BindSnsAccountApiStore setExtra(Map<String, String> extra) {
        // Each entry becomes its own parameter under its own key; an empty map adds nothing.
        for(Map.Entry<String, String> item: extra.entrySet()) {
            addData(item.getKey(), item.getValue());
        }
        return this;
    }

    public BindSnsAccountApiStore() {
        setMethod("POST");
        setUrl("/user/accounts/bind");
    }

    @Override
    protected String createFakeResult(String url, String method, NameValues urlParams, NameValues bodyParams) {
        // The created flag is true here, so a login that goes through the fake path reports a
        // registration.
        JsonObject o = new JsonObject();
        o.addProperty("nickname", "haha");
        o.addProperty("avatar", "https://wwc.alicdn.com/avatar/getAvatar.do?userNick=user_beta&width=80&height=80&type=sns&_input_charset=UTF-8");
        o.addProperty("created", true);
        return Util.wrapperFakeSuccessResult(o);
    }
}
