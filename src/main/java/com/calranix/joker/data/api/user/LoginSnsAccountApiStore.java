/*
 * Sends the bind-account request data to /user/verify and reads the reply. parseResult records
 * whether the server reports a newly created account, then converts the whole reply object into an
 * SnsAccount. Callers read both through isRegister and getSnsAccount.
 */
package com.calranix.joker.data.api.user;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.calranix.joker.data.dto.DtoSnsAccount;
import com.calranix.joker.model.SnsAccount;

/**
 * 使用第三方登陆的帐号去服务器验证是否在服务器注册过
 * 如果没有注册过会直接当作注册处理
 */
public class LoginSnsAccountApiStore extends BindSnsAccountApiStore {
    /**
     * Holds the account parsed from the reply, not the one passed to setSnsAccount. It stays null
     * until parseResult runs.
     */
    private SnsAccount mSnsAccount;
    private boolean mIsRegister = false;

    public LoginSnsAccountApiStore() {
        setUrl("/user/verify");
    }

    public boolean isRegister() {
        return mIsRegister;
    }

    public SnsAccount getSnsAccount() {
        return mSnsAccount;
    }

    @Override
    protected void parseResult(JsonElement e) {
        JsonObject o = e.getAsJsonObject();
        // If created is missing or is not a primitive, mIsRegister keeps its false default.
        if(o.has("created") && o.get("created").isJsonPrimitive()) {
            mIsRegister = o.get("created").getAsBoolean();
        }

        Gson gson = new Gson();
        // The whole reply object, including the created field, is mapped onto DtoSnsAccount.
        DtoSnsAccount dtoSnsAccount = gson.fromJson(e, DtoSnsAccount.class);
        mSnsAccount = dtoSnsAccount.convert();
    }
}
