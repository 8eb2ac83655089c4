/*
 * Fetches the user's linked accounts with a GET and flattens them into one list of SnsAccount.
 * parseResult first adds a phone entry when the reply has a primitive phone field, then adds one
 * converted entry for each element of the accounts array. Either field may be absent. The list is
 * only appended to and never cleared, so parsing twice duplicates entries.
 */
package com.calranix.joker.data.api.user;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.calranix.joker.constants.SnsPlatform;
import com.calranix.joker.data.Util;
import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.data.dto.DtoSnsAccount;
import com.calranix.joker.model.SnsAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户绑定的第三方帐号的列表
 */
public class SnsAccountsApiStore extends BaseApiStore{
    /**
     * getSnsAccounts returns this same list object, so callers see later additions.
     */
    private List<SnsAccount> mSnsAccounts = new ArrayList<>();

    public SnsAccountsApiStore() {
        setMethod("GET");
        setUrl("/user/accounts");
    }

    public List<SnsAccount> getSnsAccounts() {
        return mSnsAccounts;
    }

    @Override
    protected void parseResult(JsonElement e) {
        JsonObject obj = e.getAsJsonObject();
        if(obj.has("phone") && obj.get("phone").isJsonPrimitive()) {
            // The phone number is carried in the nickname field of an account on the Phone
            // platform; this entry has no uid or token.
            SnsAccount phoneAccount = new SnsAccount();
            phoneAccount.setPlatform(SnsPlatform.Phone);
            phoneAccount.setNickname(obj.get("phone").getAsString());
            mSnsAccounts.add(phoneAccount);
        }
        if(obj.has("accounts") && obj.get("accounts").isJsonArray()) {
            Gson gson = new Gson();
            // TypeToken keeps the generic element type, so Gson builds DtoSnsAccount objects
            // instead of maps.
            List<DtoSnsAccount> snsAccounts = gson.fromJson(obj.get("accounts"), new TypeToken<List<DtoSnsAccount>>(){}.getType());

            for (DtoSnsAccount snsAccount : snsAccounts) {
                mSnsAccounts.add(snsAccount.convert());
            }
        }
    }


    @Override
    protected String createFakeResult(String url, String method, NameValues urlParams, NameValues bodyParams) {
        // The fake reply has no phone field, so parsing it yields exactly two accounts, with
        // platform codes 1 and 3.
        DtoSnsAccount d1 = new DtoSnsAccount();
        d1.platform = 1;
        d1.nickname = "user_alpha";

        DtoSnsAccount d2 = new DtoSnsAccount();
        d2.platform = 3;
        d2.nickname = "user_beta";

        List<DtoSnsAccount> snsArray = new ArrayList<>();
        snsArray.add(d1);
        snsArray.add(d2);

        JsonObject o = new JsonObject();
        o.add("accounts", new Gson().toJsonTree(snsArray));
        return Util.wrapperFakeSuccessResult(o);
    }
}
