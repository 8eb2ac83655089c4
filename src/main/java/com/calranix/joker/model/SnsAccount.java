/*
 * One account's platform, uid, token and profile. The platform starts as Unknown and every other
 * field as null. clear() returns the object to that state, so the same object can be reused for
 * another login.
 */
package com.calranix.joker.model;

import com.calranix.joker.constants.SnsPlatform;

/**
 * One third-party (or phone) account; gender is 1 for male, 0 for female, null when unknown.
 */
public class SnsAccount {
    /**
     * Unknown means no platform has been chosen yet.
     */
    private SnsPlatform platform = SnsPlatform.Unknown;
    private String uid;
    private String accessToken;
    private String nickname;
    private String avatar;
    /**
     * An Integer rather than an int, so that null (unknown) stays distinct from 0 (female).
     */
    private Integer gender;

    /**
     * Resets every field, so a reused account starts empty.
     */
    public void clear() {
        // These are the same defaults as the field initializers; a new field must be reset here
        // too.
        platform = SnsPlatform.Unknown;
        uid = null;
        accessToken = null;
        nickname = null;
        avatar = null;
        gender = null;
    }

    public SnsPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(SnsPlatform platform) {
        this.platform = platform;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }
}
