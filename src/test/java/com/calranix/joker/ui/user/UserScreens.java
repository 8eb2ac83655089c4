package com.calranix.joker.ui.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calranix.joker.Screens;
import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.OnStoreListener;
import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.model.Feed;
import com.calranix.joker.service.ServiceFactory;
import com.calranix.joker.service.UserService;
import com.calranix.joker.ui.main.MainActivity;
import com.calranix.zhuangbishenqi.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the user-area tests share: a fresh start, screens started by clicks, typed text, and
 * requests sent through the app's stores.
 */
public abstract class UserScreens {

    /**
     * The kept user and the event bus (with the presenters of earlier tests' screens) outlive a
     * test in this JVM; a test starts as a fresh app does, without them.
     */
    @Before
    public void freshApp() throws Exception {
        ServiceFactory.ins().getService(UserService.class).set(null);
        // Nulling this private static makes the next EventBus.getDefault() build a new bus, so no
        // subscriber registered by an earlier test gets this test's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** MainActivity on the Me tab, once the tab is shown. */
    public static MainActivity meTab() throws Exception {
        // granted, so MainActivity asks for no permission screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, so its views exist and take
        // clicks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_me).performClick();
        // The Me tab's views may be added after the click returns, so this waits for the name
        // field.
        Screens.waitUntil(() -> main.findViewById(R.id.txt_name) != null);
        return main;
    }

    public static String name(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txt_name)).getText().toString();
    }

    /** Clicks the view and takes the intent of the activity it started. */
    public static Intent click(Activity from, int id) {
        from.findViewById(id).performClick();
        // Null when the click started no activity; each call takes the next started intent, so an
        // earlier one is not seen again.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Clicks the view and gives the activity it started, built. */
    public static <T extends Activity> T open(Activity from, int id, Class<T> expected) {
        Intent intent = click(from, id);
        // Fails the test when the click opened a different screen than expected.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Sends the app's request and waits for its answer. */
    public static void send(BaseApiStore store) throws Exception {
        // An array so the anonymous listener can set it; waitUntil below polls it until onSuccess
        // has run.
        boolean[] done = {false};
        store.setListener(new OnStoreListener() {
            @Override
            public void onSuccess(AsyncStore store) {
                done[0] = true;
            }

            @Override
            public void onFail(ErrorMessage error, AsyncStore store) {
                // A failed request fails the test with the error's message.
                throw new AssertionError(error.getMessage());
            }
        }).request();
        // Returns only once onSuccess has run.
        Screens.waitUntil(() -> done[0]);
    }

    public static Feed feed(int id) {
        // Only the id is set; every other field keeps Feed's defaults.
        Feed feed = new Feed();
        feed.setId(id);
        return feed;
    }
}
