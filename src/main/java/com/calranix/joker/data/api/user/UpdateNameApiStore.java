/*
 * Posts a new user name to /user/nickname. setName sends it under the key nickname.
 */
package com.calranix.joker.data.api.user;

import com.calranix.joker.data.api.BaseApiStore;

/**
 * 修改用户名字的接口
 */
public class UpdateNameApiStore extends BaseApiStore {
    public UpdateNameApiStore setName(String name) {
        addData("nickname", name);
        return this;
    }

    public UpdateNameApiStore() {
        setMethod("POST");
        setUrl("/user/nickname");
    }
}
