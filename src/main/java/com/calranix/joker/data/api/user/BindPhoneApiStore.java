/*
 * Posts a phone number and a code to /user/phone. The two setters add them as request data under
 * the keys phone and code.
 */
package com.calranix.joker.data.api.user;

import com.calranix.joker.data.api.BaseApiStore;

/**
 * 绑定手机号的接口
 */
public class BindPhoneApiStore extends BaseApiStore {
    public BindPhoneApiStore setPhone(String phone) {
        addData("phone", phone);
        return this;
    }

    public BindPhoneApiStore setCode(String code) {
        addData("code", code);
        return this;
    }

    public BindPhoneApiStore() {
        setMethod("POST");
        setUrl("/user/phone");
    }


}
