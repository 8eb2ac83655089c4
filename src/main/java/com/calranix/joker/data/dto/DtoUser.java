/*
 * Holds a user's nickname and avatar and copies both into a User model.
 */
package com.calranix.joker.data.dto;

import com.calranix.joker.model.User;

public class DtoUser {
    public String nickname;
    public String avatar;

    public User convert() {
        User user = new User();
        user.setNickname(nickname);
        user.setAvatar(avatar);
        return user;
    }
}
