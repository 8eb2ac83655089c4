package com.calranix.joker.data.api;

import com.calranix.joker.AppTestRunner;
import com.calranix.joker.Screens;
import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.OnStoreListener;
import com.calranix.joker.data.api.emotion.GroupsApiStore;
import com.calranix.joker.data.api.user.LoginPhoneApiStore;
import com.calranix.joker.data.api.user.LogoutApiStore;
import com.calranix.joker.data.api.user.UserInfoApiStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class BaseApiStoreTest {

    @Test
    public void listStorePagesWithNext() throws Exception {
        // The server pages groups ten at a time; next is the cursor of the following page.
        GroupsApiStore first = (GroupsApiStore) request(new GroupsApiStore().setCursor(0)).store;
        assertEquals(10, first.getEmotionGroups().size());
        assertEquals(10, first.getNext());

        GroupsApiStore second = (GroupsApiStore) request(new GroupsApiStore().setCursor(first.getNext())).store;
        assertEquals(10, second.getEmotionGroups().size());
        assertNotEquals(first.getEmotionGroups().get(0).getTitle(), second.getEmotionGroups().get(0).getTitle());

        // A cursor past the data gives an empty page, not an error.
        GroupsApiStore end = (GroupsApiStore) request(new GroupsApiStore().setCursor(100)).store;
        assertTrue(end.getEmotionGroups().isEmpty());
    }

    @Test
    public void failingCodeReachesOnFailWithServerMessage() throws Exception {
        // A wrong code fails with the server's own code and message and leaves no login.
        Result result = request(new LoginPhoneApiStore().setPhone("13800001234").setCode("12"));
        assertEquals(1001, result.error.getCode());
        assertEquals("验证码错误", result.error.getMessage());
        assertFalse(BaseApiStore.isLogined());
    }

    @Test
    public void unreadableReplyGivesNet() throws Exception {
        // A picture, not the {code, message, data} envelope.
        BaseApiStore store = new BaseApiStore() {
            {
                // The request succeeds but its body cannot be parsed; that maps to the same error
                // as a lost connection.
                setUrl("/img/120x120/e1-1.png");
            }
        };
        assertSame(ErrorMessage.Net, request(store).error);
    }

    @Test
    public void tokenIsKeptAfterLoginAndClearedByLogout() throws Exception {
        // Before login the server refuses user info, which arrives as the login error's code.
        assertEquals(ErrorMessage.Login.getCode(), request(new UserInfoApiStore()).error.getCode());

        assertNull(request(new LoginPhoneApiStore().setPhone("13800001234").setCode("1234")).error);
        assertTrue(BaseApiStore.isLogined());
        UserInfoApiStore info = (UserInfoApiStore) request(new UserInfoApiStore()).store;
        assertEquals("用户1234", info.getUser().getNickname());

        assertNull(request(new LogoutApiStore()).error);
        assertFalse(BaseApiStore.isLogined());
        assertEquals(ErrorMessage.Login.getCode(), request(new UserInfoApiStore()).error.getCode());
    }

    @Test
    public void fakeModeParsesFakeResultWithoutServer() throws Exception {
        // sFake is static, so the finally puts it back or every later test would skip the server.
        BaseApiStore.sFake = true;
        try {
            GroupsApiStore store = (GroupsApiStore) request(new GroupsApiStore()).store;
            // Fake data has 15 groups and next 16, unlike the server's pages of ten, so these
            // numbers show no request reached the server.
            assertEquals(15, store.getEmotionGroups().size());
            assertEquals(16, store.getNext());
        } finally {
            BaseApiStore.sFake = false;
        }
    }

    /**
     * Waits on store rather than error, since onFail sets both and error stays null after success.
     */
    private static Result request(AsyncStore store) throws Exception {
        final Result result = new Result();
        store.setListener(result).request();
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.store != null;
            }
        });
        return result;
    }

    private static class Result implements OnStoreListener {
        /**
         * volatile so the waiting loop reads what the listener last wrote.
         */
        volatile AsyncStore store;
        volatile ErrorMessage error;

        @Override
        public void onSuccess(AsyncStore store) {
            this.store = store;
        }

        @Override
        public void onFail(ErrorMessage error, AsyncStore store) {
            // error is written before store, so once the loop sees store the error is already in
            // place.
            this.error = error;
            this.store = store;
        }
    }
}
