/*
 * Tests logging in and its side effects. Phone login runs from sending a code, through the
 * countdown, to a session, with the input rules checked. Each RequestPhoneCodeUseCase gets only
 * its own answer. The three third-party logins are each followed by a logout. Leaving the login
 * screen posts a failed LoginEvent. A favourites request refused for want of a login is sent again
 * once the user logs in.
 */
package com.calranix.joker.ui.user;

import android.Manifest;
import android.view.View;

import com.calranix.joker.AppTestRunner;
import com.calranix.joker.Screens;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.event.LoginEvent;
import com.calranix.joker.interactor.Subscriber;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.interactor.user.LogoutUseCase;
import com.calranix.joker.interactor.user.RequestPhoneCodeUseCase;
import com.calranix.joker.ui.feed.FavFeedActivity;
import com.calranix.joker.ui.main.MainActivity;
import com.calranix.stubserver.ApiServer;
import com.calranix.zhuangbishenqi.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class LoginTest extends UserScreens {

    @Test
    public void phoneLoginKeepsSessionAndShowsUserOnMe() throws Exception {
        MainActivity main = meTab();
        LoginActivity login = open(main, R.id.layout_info, LoginActivity.class);
        type(login, R.id.edit_phone, "13912345678");
        login.findViewById(R.id.btn_send_code).performClick();
        // After sending, the button shows a countdown from 60 and is disabled.
        Screens.waitUntil(() -> "重新发送(60)\n".equals(Screens.texts(login.findViewById(R.id.btn_send_code))));
        assertFalse(login.findViewById(R.id.btn_send_code).isEnabled());

        type(login, R.id.edit_code, "2468");
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitUntil(login::isFinishing);
        assertTrue(BaseApiStore.isLogined());
        // The name "用户5678" matches the last four digits of the phone typed above.
        Screens.waitUntil(() -> "用户5678".equals(name(main)));
    }

    @Test
    public void phoneLoginRules() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View send = login.findViewById(R.id.btn_send_code);
        // An empty phone number is rejected at once, with no wait, and the button stays enabled.
        send.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());
        type(login, R.id.edit_phone, "12345");
        send.performClick();
        // The format error arrives asynchronously, hence the wait. The button is enabled again
        // afterwards.
        Screens.waitUntil(() -> "手机号码格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(send.isEnabled());

        View button = login.findViewById(R.id.btn_login);
        button.performClick();
        // An empty code is rejected at once. A wrong code comes back asynchronously as an error
        // toast.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_code, "12");
        button.performClick();
        Screens.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(button.isEnabled());
        assertFalse(BaseApiStore.isLogined());
        assertFalse(login.isFinishing());
    }

    @Test
    public void eachCodeRequestGetsOnlyItsOwnAnswer() throws Exception {
        List<String> answers = new ArrayList<>();
        // An invalid number and then a valid one, each awaited before the next. The final list
        // must hold exactly two entries, in that order, so no subscriber heard another request's
        // answer.
        for (String phone : new String[] {"12345", "13912345678"}) {
            RequestPhoneCodeUseCase useCase = new RequestPhoneCodeUseCase();
            useCase.setPhone(phone);
            useCase.setSubscriber(new Subscriber() {
                @Override
                public void onError(ErrorMessage error, UseCase useCase) {
                    answers.add(phone + " " + error.getMessage());
                }

                @Override
                public void onComplete(UseCase useCase) {
                    answers.add(phone + " sent");
                }
            });
            useCase.execute();
            // The trailing space keeps one phone's prefix from matching another's answer.
            Screens.waitUntil(() -> answers.stream().anyMatch(answer -> answer.startsWith(phone + " ")));
        }
        assertEquals("[12345 手机号码格式错误, 13912345678 sent]", answers.toString());
    }

    @Test
    public void thirdPartyLogin() throws Exception {
        MainActivity main = meTab();
        int[] buttons = {R.id.layout_weixin, R.id.layout_weibo, R.id.layout_qq};
        String[] names = {"wx_nickname", "wb_nickname", "qq_nickname"};
        // Each login must show its platform's nickname. The logout then restores the label, so the
        // next round starts logged out.
        for (int i = 0; i < buttons.length; i++) {
            LoginActivity login = open(main, R.id.layout_info, LoginActivity.class);
            login.findViewById(buttons[i]).performClick();
            Screens.waitUntil(login::isFinishing);
            String expected = names[i];
            Screens.waitUntil(() -> expected.equals(name(main)));

            new LogoutUseCase().execute();
            Screens.waitUntil(() -> "登陆/注册".equals(name(main)));
        }
    }

    public static class Probe {
        public List<Boolean> events = new ArrayList<>();

        @Subscribe
        public void onLogin(LoginEvent event) {
            events.add(event.isSuccess());
        }
    }

    @Test
    public void backPostsFailedLogin() throws Exception {
        Probe probe = new Probe();
        // Registered before the screen is built, so no event is missed.
        EventBus.getDefault().register(probe);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The back button and the system back each post one failed LoginEvent, giving two false
        // entries. The screen finishes.
        login.findViewById(R.id.btn_back).performClick();
        login.onBackPressed();
        EventBus.getDefault().unregister(probe);
        assertEquals("[false, false]", probe.events.toString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void requestRefusedForLoginIsSentAgainAfterLogin() throws Exception {
        Screens.login();
        // After the reset, the favourites request is answered as needing a login, even though the
        // app still holds a session.
        ApiServer.start(AppTestRunner.PORT).reset();
        // granted, so MainActivity asks for no permission screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_feed).performClick();
        Screens.waitUntil(() -> main.findViewById(R.id.btn_fav) != null);
        main.findViewById(R.id.btn_fav).performClick();
        // The login screen is started only after that refusal arrives, hence the wait.
        Screens.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        type(login, R.id.edit_phone, "13912345678");
        type(login, R.id.edit_code, "2468");
        // The favourites list below shows an item containing "老师问", so the refused request was
        // sent again after this login.
        login.findViewById(R.id.btn_login).performClick();

        FavFeedActivity favs = Robolectric.buildActivity(FavFeedActivity.class).setup().get();
        Screens.waitUntil(() -> Screens.texts(favs.getWindow().getDecorView()).contains("老师问"));
    }
}
