/*
 * Covers EmotionGroupActivity: opening a group from the main list, and the share dialog a tapped
 * emotion shows, with its Weixin, QQ and save buttons. Each share path first downloads the
 * emotion, so the tests poll until a side effect appears: a new request in WXApiImpl, a started
 * activity, a new ShareAction or a MediaStore insert. They then compare the file used with the
 * bytes the server serves for that emotion. tapEmotion opens group 1 straight from an intent and
 * waits for its seven grid cells.
 */
package com.calranix.joker.ui.emotion;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calranix.joker.AppTestRunner;
import com.calranix.joker.Screens;
import com.calranix.joker.constants.Constants;
import com.calranix.joker.ui.main.MainActivity;
import com.calranix.zhuangbishenqi.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXApiImpl;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.BitmapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class EmotionGroupTest {
    /**
     * Robolectric's application, whose shadow grants permissions and whose content resolver
     * records inserts.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private EmotionGroupActivity mActivity;

    @Before
    public void setUp() throws Exception {
        EmotionGroupListTest.freshGlide();
    }

    @Test
    public void tappingGroupShowsItsTitleAndGridOfItsEmotions() throws Exception {
        // granted, so MainActivity asks for no permission screen
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(android.R.id.list);
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list's first visible text being the group title means the rows have loaded.
                return Screens.texts(list).startsWith("卡哇伊");
            }
        });
        // The first row, below the pull header.
        list.getChildAt(1).performClick();
        // The intent the row click started carries the group, so the group activity is built from
        // it.
        mActivity = Robolectric.buildActivity(EmotionGroupActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals("卡哇伊", ((TextView) mActivity.findViewById(R.id.txt_title)).getText().toString());
        waitForGrid();
        // Group 1 holds seven emotions; each cell's img_main must then show a picture.
        assertEquals(7, grid().getCount());
        for (int i = 0; i < 7; i++) {
            EmotionGroupListTest.waitLoaded(grid().getChildAt(i), R.id.img_main);
        }
    }

    @Test
    public void weixinSendsTheDownloadedEmotionWithTheLogoAsThumb() throws Exception {
        Dialog dialog = tapEmotion(1);
        // Keeps the previous request so the wait can tell the new one apart by identity.
        final SendMessageToWX.Req before = WXApiImpl.getLastReq();
        dialog.findViewById(R.id.btn_weixin).performClick();
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WXApiImpl.getLastReq() != before;
            }
        });
        SendMessageToWX.Req req = WXApiImpl.getLastReq();
        // The emoji path must be the downloaded file, matching byte for byte what the server
        // serves.
        assertDownloaded(1, new File(((WXEmojiObject) req.message.mediaObject).emojiPath));
        // The thumbnail must equal ic_logo encoded by the share library's bitmap2Bytes.
        assertArrayEquals(BitmapUtils.bitmap2Bytes(BitmapFactory.decodeResource(mApp.getResources(), R.drawable.ic_logo)),
                req.message.thumbData);
    }

    @Test
    public void qqViewsTheDownloadedImageInQqOrFallsBackToTheShareService() throws Exception {
        Dialog dialog = tapEmotion(2);
        dialog.findViewById(R.id.btn_qq).performClick();
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so getNextStartedActivity below can still take
                // it.
                return shadowOf(mActivity).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.tencent.mobileqq", intent.getPackage());
        assertEquals("image/*", intent.getType());
        assertDownloaded(2, new File(intent.getData().getPath()));

        // Nothing handles the view intent: the share service shares the downloaded image to QQ.
        shadowOf(mApp).checkActivities(true);
        // With checkActivities on, starting an intent nothing resolves throws, so the second tap
        // takes the share-service path; the old ShareAction is kept to spot the new one.
        final ShareAction before = ShareAction.getLastShared();
        dialog.findViewById(R.id.btn_qq).performClick();
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShareAction.getLastShared() != before;
            }
        });
        // The fallback shares to the QQ platform with the downloaded file as the media source.
        assertEquals(SHARE_MEDIA.QQ, ShareAction.getLastShared().getPlatform());
        assertDownloaded(2, (File) ShareAction.getLastShared().getMedia().getSource());
    }

    @Test
    public void saveCopiesIntoImageFolderByKindRegistersItAndToasts() throws Exception {
        Dialog dialog = tapEmotion(1);
        // Emotion 1 saves as a PNG; save returns the single file it added.
        File png = save(dialog);
        assertTrue(png.getName().endsWith(".png"));
        assertDownloaded(1, png);

        // Emotion 3 of the group is a GIF.
        dialog.findViewById(R.id.btn_close).performClick();
        ((ViewGroup) grid().getChildAt(3)).getChildAt(0).performClick();
        // Emotion 3, tapped after closing the dialog, saves with a .gif name.
        File gif = save(dialog);
        assertTrue(gif.getName().endsWith(".gif"));
        assertDownloaded(3, gif);
    }

    private File save(Dialog dialog) throws Exception {
        // Records inserts and folder files before the tap, so this save's insert and file can be
        // told apart from earlier ones.
        final int before = inserts().size();
        List<String> kept = folderFiles();
        // Clears the toast record so the check below sees only this save's toast.
        ShadowToast.reset();
        dialog.findViewById(R.id.btn_save).performClick();
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inserts().size() > before;
            }
        });
        assertEquals("文件保存成功", ShadowToast.getTextOfLatestToast());
        // The newest insert must target external images and name the saved path in DATA, which
        // gets through because AppTestRunner turns off the fake media provider.
        ShadowContentResolver.InsertStatement insert = inserts().get(inserts().size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        // The save added one file to the image folder, and the insert names its path.
        List<String> added = folderFiles();
        // Taking away the earlier listing leaves the new file; exactly one is expected.
        added.removeAll(kept);
        assertEquals(1, added.size());
        File file = new File(Constants.IMAGE_FOLDER, added.get(0));
        assertEquals(file.getPath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        return file;
    }

    private static List<String> folderFiles() {
        String[] names = new File(Constants.IMAGE_FOLDER).list();
        // File.list gives null when the folder does not exist yet, so an empty array is used; the
        // ArrayList copy allows removeAll, which a fixed-size Arrays.asList list would refuse.
        return new ArrayList<>(Arrays.asList(names == null ? new String[0] : names));
    }

    private List<ShadowContentResolver.InsertStatement> inserts() {
        // The shadow resolver keeps the inserts made through the app's content resolver, in order.
        return shadowOf(mApp.getContentResolver()).getInsertStatements();
    }

    /** Opens group 1 and taps its emotion at the position: the share dialog shows. */
    private Dialog tapEmotion(int position) throws Exception {
        // Builds the intent directly with group id 1 and its title, skipping the main list.
        Intent intent = new Intent(mApp, EmotionGroupActivity.class).putExtra("id", 1).putExtra("title", "卡哇伊");
        mActivity = Robolectric.buildActivity(EmotionGroupActivity.class, intent).setup().get();
        waitForGrid();
        ((ViewGroup) grid().getChildAt(position)).getChildAt(0).performClick();
        // Tapping the cell's first child shows the share dialog, the latest one Robolectric
        // recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Waits for the dialog's large preview to load before any button is pressed.
        EmotionGroupListTest.waitLoaded(dialog.getWindow().getDecorView(), R.id.img_emotion);
        return dialog;
    }

    private GridView grid() {
        return (GridView) mActivity.findViewById(R.id.list);
    }

    private void waitForGrid() throws Exception {
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Seven children means all of group 1's cells are laid out.
                return grid().getChildCount() == 7;
            }
        });
    }

    /** The file holds the picture the server serves for group 1's emotion at the position. */
    private static void assertDownloaded(int position, File file) throws Exception {
        // Position 3 is served as .gif and others as .png; position 2, for example, gives
        // /img/120x120/e1-2.png.
        String url = "http://127.0.0.1:" + AppTestRunner.PORT + "/img/120x120/e1-" + position
                + (position == 3 ? ".gif" : ".png");
        try (InputStream in = new URL(url).openStream()) {
            // Fetches the same URL straight from the server and compares bytes, so a re-encoded or
            // partial file fails.
            assertArrayEquals(readAll(in), Files.readAllBytes(file.toPath()));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read stops returning data.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
