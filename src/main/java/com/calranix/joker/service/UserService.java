/*
 * Holds the current user in memory through set() and self(); login status comes from BaseApiStore,
 * not from that field.
 */
package com.calranix.joker.service;

import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.model.User;

public class UserService {
    private User self;

    public User self() {
        return self;
    }

    public boolean isLogined() {
        return BaseApiStore.isLogined();
    }

    public void set(User user) {
        self = user;
    }
}
