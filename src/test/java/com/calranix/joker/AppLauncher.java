/*
 * Starts the app the way a launcher would: it resolves the package's launch intent to its activity
 * class and builds that activity in Robolectric. It then waits until the activity's list fills
 * from the test server and prints the text of every visible TextView on the screen.
 */
package com.calranix.joker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.calranix.zhuangbishenqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The start (README): launches the app's launcher activity against the stand-in server and prints
 * what its first screen shows. Left out of the plain test run.
 */
@RunWith(AppTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent only names the component, so the class is loaded by name and narrowed
        // to Activity for buildActivity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) activity.findViewById(android.R.id.list);
                // A count above two is taken as loaded; findViewById gives null until the list
                // exists, which keeps the wait going.
                return list != null && list.getAdapter().getCount() > 2;
            }
        });
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        System.out.print(Screens.texts(activity.getWindow().getDecorView()));
    }
}
