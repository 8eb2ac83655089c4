package com.calranix.joker.data.api.user;

import com.calranix.joker.data.api.BaseApiStore;

/**
 * 退出登陆的接口
 */
public class LogoutApiStore extends BaseApiStore {
    /**
     * Sends no fields; only the method and URL matter.
     */
    public LogoutApiStore() {
        setMethod("POST");
        setUrl("/user/logout");
    }
}
