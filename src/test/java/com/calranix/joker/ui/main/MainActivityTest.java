/*
 * Confirms that the launcher intent targets MainActivity, and that its bottom tab buttons swap the
 * fragment in the content container. The emotion group list shows at start, HomeFragment after the
 * feed tab and MeFragment after the me tab, and each tab button's selected state follows.
 * content() reads whichever fragment sits in R.id.txt_content. Each switch is awaited, because the
 * fragment change lands after the click returns.
 */
package com.calranix.joker.ui.main;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.calranix.joker.AppTestRunner;
import com.calranix.joker.Screens;
import com.calranix.joker.ui.emotion.EmotionGroupListFragment;
import com.calranix.joker.ui.feed.HomeFragment;
import com.calranix.joker.ui.user.MeFragment;
import com.calranix.zhuangbishenqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsEmotionTabAndTabsSwitchContent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager resolves the launcher intent from the app's manifest.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(activity.findViewById(R.id.btn_home).isSelected());
        assertFalse(activity.findViewById(R.id.btn_feed).isSelected());
        assertTrue(content(activity) instanceof EmotionGroupListFragment);
        // The emotion list's adapter is polled until it holds more than two items, which shows its
        // data has arrived.
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) content(activity).getView().findViewById(android.R.id.list);
                return list.getAdapter().getCount() > 2;
            }
        });

        activity.findViewById(R.id.btn_feed).performClick();
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content(activity) instanceof HomeFragment;
            }
        });
        assertTrue(activity.findViewById(R.id.btn_feed).isSelected());
        assertFalse(activity.findViewById(R.id.btn_home).isSelected());

        activity.findViewById(R.id.btn_me).performClick();
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content(activity) instanceof MeFragment;
            }
        });
        assertTrue(activity.findViewById(R.id.btn_me).isSelected());
    }

    private static Fragment content(MainActivity activity) {
        // Reads the fragment attached to the container at the moment of the call, so callers poll
        // it until it has the expected type.
        return activity.getSupportFragmentManager().findFragmentById(R.id.txt_content);
    }
}
