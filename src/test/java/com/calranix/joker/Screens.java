package com.calranix.joker;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.data.api.user.LoginPhoneApiStore;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: wait for replies from the server (they come on OkHttp's threads and reach the
 * views through the main looper) and read what a screen shows.
 */
public class Screens {

    /**
     * Runs the main looper (and its clock) until the condition holds, for at most ten seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 500 rounds of a 20 ms sleep and 20 ms of looper clock make the ten seconds.
        for (int i = 0; i < 500; i++) {
            // Runs what is already posted before checking, so a reply that has arrived counts at
            // once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The real sleep gives OkHttp's threads time; idling then advances the looper clock,
            // which the sleep does not move, so delayed posts run.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        fail("timed out waiting");
    }

    /**
     * The texts of the shown TextViews under the view, one a line.
     */
    public static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        // A hidden view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews give no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), builder);
            }
        }
    }

    /**
     * Logs in with a phone number and a code the server takes, through the app's own store.
     */
    public static void login() throws Exception {
        // No listener is set, so completion is seen only through the login state below.
        new LoginPhoneApiStore().setPhone("13800001234").setCode("1234").request();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BaseApiStore.isLogined();
            }
        });
    }
}
