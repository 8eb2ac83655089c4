/*
 * Tests the start-up version check from end to end. OnlineParamUseCase fetches the parameters
 * served by ApiServer. Depending on `newVersion` and `minVersion`, the app then shows an upgrade
 * dialog over MainActivity, opens ForceUpgradeActivity, or does nothing. The helpers poll through
 * Screens.waitUntil for a newly shown dialog, a started screen or elapsed clock time. They read
 * DownloadManager's queue to see what a button press enqueued. The server on AppTestRunner.PORT
 * keeps its parameters between calls, which is why `checkVersion(null)` can repeat a check against
 * them.
 */
package com.calranix.joker.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.calranix.joker.AppTestRunner;
import com.calranix.joker.Screens;
import com.calranix.joker.interactor.Subscriber;
import com.calranix.joker.interactor.UseCase;
import com.calranix.joker.interactor.setting.OnlineParamUseCase;
import com.calranix.joker.interactor.setting.VersionUseCase;
import com.calranix.joker.ui.main.MainActivity;
import com.calranix.stubserver.ApiServer;
import com.calranix.zhuangbishenqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start's version check: the stand-in serves the parameters set here, and the check is run
 * again the way JokerApplication runs it (the parameters are reset before the app is created).
 */
@RunWith(AppTestRunner.class)
public class VersionCheckTest {
    /**
     * The address the served parameters point at. `queued()` prints it back in each download line,
     * so it must equal the `url` field of every JSON used here.
     */
    private static final String URL = "http://127.0.0.1:" + AppTestRunner.PORT + "/joker-2.apk";
    /**
     * Kept as a field because the anonymous Callable in the force-upgrade test assigns it. It ends
     * up holding the first started intent that names a component.
     */
    private Intent mStarted;

    @Test
    public void newVersionShowsDialogOnceMainActivityIsInFront() throws Exception {
        // The content carries HTML. The expected message "新增收藏" has no tags, so the dialog renders
        // the content as HTML rather than showing it raw.
        checkVersion("{\"newVersion\": {\"name\": \"段子 2.0\", \"code\": 2, \"content\": \"<b>新增</b>收藏\","
                + " \"url\": \"" + URL + "\"}}");
        // With only SettingActivity in front, no dialog may appear even after 3000 ms. The dialog
        // waits for MainActivity.
        Robolectric.buildActivity(SettingActivity.class).setup();
        runFor(3000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Building MainActivity is what lets the pending dialog show.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = waitForDialog();
        ShadowAlertDialog shown = shadowOf(dialog);
        assertEquals("段子 2.0", shown.getTitle().toString());
        assertEquals("新增收藏", shown.getMessage().toString());
        // The negative button closes the dialog without enqueuing anything, so the queue stays
        // empty.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("", queued());

        // Runs the check again on the same served parameters. A new dialog appears, so dismissing
        // one does not stop later checks from offering the version.
        checkVersion(null);
        dialog = waitForDialog();
        // The positive button enqueues one download, titled with the version name and pointing at
        // URL.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("段子 2.0 " + URL + "\n", queued());
    }

    @Test
    public void versionUseCaseCompletesAndDialogShowsVersionWithoutContent() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The server is given parameters only after MainActivity is up. VersionUseCase is then run
        // directly instead of through OnlineParamUseCase. There is no `content` key.
        ApiServer.start(AppTestRunner.PORT).setParams("{\"newVersion\": {\"name\": \"段子 2.0\", \"code\": 2,"
                + " \"url\": \"" + URL + "\"}}");
        final List<UseCase> completed = new ArrayList<>();
        VersionUseCase useCase = new VersionUseCase();
        // Only onComplete is overridden. It records each completion, so the count proves the use
        // case finished exactly once.
        useCase.setSubscriber(new Subscriber() {
            @Override
            public void onComplete(UseCase useCase) {
                completed.add(useCase);
            }
        });
        useCase.execute();

        AlertDialog dialog = waitForDialog();
        assertEquals("段子 2.0", shadowOf(dialog).getTitle().toString());
        // A missing `content` gives an empty message, not an error.
        assertEquals("", shadowOf(dialog).getMessage().toString());
        assertEquals(1, completed.size());
        // Code 2 is offered, so the use case reports that an upgrade is needed.
        assertTrue(useCase.isNeedUpgrade());
    }

    @Test
    public void minVersionOpensForceUpgradeWhichStartsOrCancels() throws Exception {
        // Kept to check that cancelling the forced upgrade also finishes the main screen.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With `minVersion` 2, the check opens ForceUpgradeActivity instead of a dialog. By
        // contrast, `paramsWithNeitherChangeNothing` serves `minVersion` 1 with code 1 and nothing
        // happens.
        checkVersion("{\"minVersion\": 2, \"newVersion\": {\"name\": \"段子 2.0\", \"code\": 2,"
                + " \"content\": \"旧版本已停用\", \"url\": \"" + URL + "\"}}");
        // Polls until a screen with a component is started, keeping its intent in mStarted.
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                mStarted = nextScreen();
                return mStarted != null;
            }
        });
        assertEquals(ForceUpgradeActivity.class.getName(), mStarted.getComponent().getClassName());
        // Built from the started intent, so the screen gets the content and address that the check
        // put in it.
        Activity upgrade = Robolectric.buildActivity(ForceUpgradeActivity.class, mStarted).setup().get();
        assertEquals("旧版本已停用", ((TextView) upgrade.findViewById(R.id.txt_upgrade_tip)).getText().toString());
        // The forced path replaces the dialog rather than adding one.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Back is swallowed, so the user cannot leave the forced upgrade that way.
        upgrade.onBackPressed();
        assertFalse(upgrade.isFinishing());

        upgrade.findViewById(R.id.btn_start).performClick();
        // This title differs from the dialog path. It is the umengshare app_name string plus a
        // fixed suffix, not the version name.
        assertEquals(getString(com.enle.umengshare.R.string.app_name) + "新版本下载 " + URL + "\n", queued());

        // Cancelling empties the queue again, which removes the download just enqueued. It then
        // finishes both this screen and MainActivity.
        upgrade.findViewById(R.id.btn_cancel).performClick();
        assertEquals("", queued());
        assertTrue(upgrade.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void forceUpgradeWithoutUrlOnlyToasts() {
        // Built with no intent, so there is no download address. The start button only toasts and
        // enqueues nothing.
        Activity upgrade = Robolectric.buildActivity(ForceUpgradeActivity.class).setup().get();
        upgrade.findViewById(R.id.btn_start).performClick();

        assertEquals("下载链接无效，请尝试重新启动", ShadowToast.getTextOfLatestToast());
        assertEquals("", queued());
    }

    @Test
    public void paramsWithNeitherChangeNothing() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // `minVersion` 1 and code 1 trigger neither the dialog nor the forced screen.
        checkVersion("{\"minVersion\": 1, \"newVersion\": {\"name\": \"段子 1.0\", \"code\": 1,"
                + " \"content\": \"\", \"url\": \"" + URL + "\"}}");
        // Gives the reply time to arrive before asserting that nothing happened.
        runFor(3000);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(nextScreen());
    }

    /**
     * Serves the parameters (null: as they are) and runs the check as JokerApplication does.
     */
    private static void checkVersion(String params) {
        // With null, the server is not touched and keeps the parameters it served last.
        if (params != null) {
            ApiServer.start(AppTestRunner.PORT).setParams(params);
        }
        new OnlineParamUseCase().execute();
    }

    private static AlertDialog waitForDialog() throws Exception {
        // Remembers the current latest dialog, so one left from an earlier check cannot satisfy
        // the wait. Only a different dialog that is showing counts.
        final AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog != last && dialog.isShowing();
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Runs the main looper for the given time, long enough for the server's reply to be handled.
     */
    private static void runFor(final long millis) throws Exception {
        // The condition turns true only once SystemClock has moved `millis` past the start. For
        // example, 3000 from a start of t ends at t + 3000 on the clock waitUntil runs against.
        final long end = SystemClock.uptimeMillis() + millis;
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SystemClock.uptimeMillis() >= end;
            }
        });
    }

    /**
     * The next screen of the app started, skipping the system's permission prompt MainActivity asks for.
     */
    private static Intent nextScreen() {
        Intent intent;
        // Implicit intents, such as the permission prompt, have no component and are skipped. Null
        // is returned once none are left.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /**
     * The queued downloads, a "title url" line each.
     */
    private static String queued() {
        Context app = RuntimeEnvironment.getApplication();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // An empty Query matches every download in the queue.
        Cursor cursor = downloads.query(new DownloadManager.Query());
        StringBuilder lines = new StringBuilder();
        while (cursor.moveToNext()) {
            // One "title url" line per download, so an empty queue gives "".
            lines.append(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE))).append(' ')
                    .append(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI))).append('\n');
        }
        // Closed after the rows are read, since the cursor is not used again.
        cursor.close();
        return lines.toString();
    }

    /**
     * Resolves the resource against the application context.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
