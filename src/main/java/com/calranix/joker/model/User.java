/*
 * Model of a publisher's nickname and avatar, both null until set. Feed and Comment print it
 * through toString.
 */
package com.calranix.joker.model;

public class User {
    private String nickname;
    private String avatar;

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

    @Override
    public String toString() {
        return "User{nickname=" + nickname + ", avatar=" + avatar + '}';
    }
}
