package com.calranix.joker.data.api.user;

/**
 * 使用电话号码直接登陆的接口
 */
public class LoginPhoneApiStore extends BindPhoneApiStore {
    /**
     * The parent constructor runs first and sets /user/phone, so this line replaces that path
     * while keeping the POST method and the phone and code setters.
     */
    public LoginPhoneApiStore() {
        setUrl("/user/auth_phone");
    }
}
