package com.calranix.joker.data.api.user;

import com.calranix.joker.data.api.BaseApiStore;

/**
 * Posts a phone number to /user/phone_request. setPhone adds it as request data under the key
 * phone.
 */
public class BindPhoneRequestApiStore extends BaseApiStore {
    public BindPhoneRequestApiStore setPhone(String phone) {
        addData("phone", phone);
        return this;
    }

    public BindPhoneRequestApiStore() {
        setMethod("POST");
        setUrl("/user/phone_request");
    }
}
