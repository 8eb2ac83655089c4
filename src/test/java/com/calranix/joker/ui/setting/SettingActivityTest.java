/*
 * Tests the settings screen and the feedback and about screens it opens. open() builds a fresh
 * SettingActivity for each check. started() builds a child screen from the intent the click
 * recorded, after asserting its target class. The cache test replaces the AsyncTask executor with
 * a list that holds tasks until the test runs them. tearDown undoes that override, so later tests
 * run tasks normally.
 */
package com.calranix.joker.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calranix.joker.AppTestRunner;
import com.calranix.joker.Screens;
import com.calranix.stubserver.ApiServer;
import com.calranix.zhuangbishenqi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SettingActivityTest {

    @After
    public void tearDown() {
        // This clears the executor override set in the cache test, along with any tasks that were
        // held.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void autoLoadImageIsOnWhenNeverSetAndKeepsAChange() {
        CheckBox check = (CheckBox) open().findViewById(R.id.chk_auto_load_image);
        // With the setting never stored, the box starts checked.
        assertTrue(check.isChecked());

        check.performClick();
        // A new activity reads the stored value, which shows that the click saved false.
        check = (CheckBox) open().findViewById(R.id.chk_auto_load_image);
        assertFalse(check.isChecked());
    }

    @Test
    public void cacheSizeShowsExternalCacheAndClearingEmptiesIt() throws Exception {
        final File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
        // 1024*1024 plus 512*1024 bytes is 1.5 MiB, shown as "1.5M". One file sits in a subfolder,
        // so the size must include nested files.
        fill(new File(cache, "image_manager_disk_cache/a"), 1024 * 1024);
        fill(new File(cache, "b"), 512 * 1024);
        SettingActivity setting = open();
        final TextView size = (TextView) setting.findViewById(R.id.txt_cache);
        // The size is computed in the background, so the test waits until the text is no longer
        // empty.
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return size.getText().length() > 0;
            }
        });
        assertEquals("1.5M", size.getText().toString());

        // The clear runs in the background; a second tap while it runs starts nothing.
        final List<Runnable> tasks = new ArrayList<>();
        // Tasks are only recorded and not run, so the first clear is still in progress when the
        // second click comes.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                tasks.add(task);
            }
        });
        View clear = setting.findViewById(R.id.layout_clear_cache);
        clear.performClick();
        clear.performClick();
        // The second click, made while the clear is pending, starts no further task.
        assertEquals(1, tasks.size());
        // The held task runs on the test thread. Afterwards the size reads "0K" and the cache
        // folder is empty, subfolder included.
        tasks.get(0).run();
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return size.getText().toString().equals("0K");
            }
        });
        assertEquals(0, cache.listFiles().length);
    }

    @Test
    public void feedbackRowOpensFeedbackWhichSendsContentAndPhone() throws Exception {
        SettingActivity setting = open();
        setting.findViewById(R.id.layout_feedback).performClick();
        Activity feedback = started(setting, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.edit_content)).setText("图片加载太慢");
        ((EditText) feedback.findViewById(R.id.edit_phone)).setText("13800001234");
        feedback.findViewById(R.id.btn_ok).performClick();

        String thanks = ShadowToast.getTextOfLatestToast();
        // The thanks toast starts with the app name, taken from the share module's resources.
        assertTrue(thanks, thanks.startsWith(getString(com.enle.umengshare.R.string.app_name) + "已经收到您的反馈"));
        assertTrue(feedback.isFinishing());
        // The server keeps the last feedback form as a list of values per field, and it is polled
        // because the send runs after the screen has closed.
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApiServer.start(AppTestRunner.PORT).getLastFeedback() != null;
            }
        });
        Map<String, List<String>> sent = ApiServer.start(AppTestRunner.PORT).getLastFeedback();
        assertEquals(Arrays.asList("图片加载太慢"), sent.get("content"));
        assertEquals(Arrays.asList("13800001234"), sent.get("phone"));
    }

    @Test
    public void emptyFeedbackOnlyToasts() {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With empty content the click only toasts, and the screen stays open.
        feedback.findViewById(R.id.btn_ok).performClick();

        assertEquals("请填写要反馈的内容吧", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aboutRowOpensAboutWithNameAndVersion() {
        SettingActivity setting = open();
        setting.findViewById(R.id.layout_about).performClick();
        Activity about = started(setting, AboutActivity.class);

        String texts = Screens.texts(about.getWindow().getDecorView());
        // The about screen shows the app name, followed by the version line "v1.0".
        assertTrue(texts, texts.contains(getString(com.enle.umengshare.R.string.app_name) + "\nv1.0\n"));
    }

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static Activity started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void fill(File file, int bytes) throws Exception {
        // The parent folders are created first, so a nested path such as the image cache folder
        // can be filled.
        file.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        // setLength gives the file exactly this many bytes without writing any data.
        out.setLength(bytes);
        out.close();
    }
}
