package com.calranix.joker.data.api.user;

import com.calranix.joker.data.api.BaseApiStore;

/**
 * Posts user feedback to /feedback. setContent and setPhone add the text and a contact phone under
 * the keys content and phone.
 */
public class FeedbackApiStore extends BaseApiStore {
    public FeedbackApiStore setContent(String content) {
        addData("content", content);
        return this;
    }

    public FeedbackApiStore setPhone(String phone) {
        addData("phone", phone);
        return this;
    }

    public FeedbackApiStore() {
        setMethod("POST");
        setUrl("/feedback");
    }
}
