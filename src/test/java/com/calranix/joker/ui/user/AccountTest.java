/*
 * Tests the account screen, where the user's name, avatar and bound accounts are shown and
 * changed. Bindings are added through list rows: WeChat through login, the phone through
 * BindPhoneActivity, and Weibo and QQ directly. A name change is checked against the length rules,
 * and an avatar is changed from the camera or the album, with the uploaded file's size checked.
 * Logout is covered too. The fixed nicknames come from the server's answers. The avatar helper
 * reads Glide's request model through reflection, to learn which address the image view was asked
 * to load.
 */
package com.calranix.joker.ui.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.request.GenericRequest;
import com.calranix.joker.AppTestRunner;
import com.calranix.joker.Screens;
import com.calranix.joker.data.api.BaseApiStore;
import com.calranix.joker.ui.main.MainActivity;
import com.calranix.zhuangbishenqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class AccountTest extends UserScreens {

    /** The bound accounts list, one row a line: "name" or "name(nickname)". */
    private static String accounts(Activity account) {
        ListView list = (ListView) account.findViewById(R.id.list);
        StringBuilder rows = new StringBuilder();
        // Each row's text comes from Screens.texts. The asserted strings show it ends each row
        // with a newline, as in "手机\n微信(wx_nickname)\n".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(Screens.texts(list.getAdapter().getView(i, null, list).findViewById(R.id.txt_name)));
        }
        return rows.toString();
    }

    /** The address the avatar view was last asked to show. */
    private static String avatar(Activity activity, int id) throws Exception {
        // Glide keeps its request as the view's tag. The private `model` field holds what was
        // passed to load, which is cast to String here. The read needs the tag to be set, which is
        // why the avatar test waits for it first.
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return (String) model.get(activity.findViewById(id).getTag());
    }

    @Test
    public void showsUserAndBindsPhoneAndPlatforms() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A WeChat login finishes the login screen once it succeeds and binds that platform.
        login.findViewById(R.id.layout_weixin).performClick();
        Screens.waitUntil(login::isFinishing);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The list and the name update asynchronously, so the test waits for both before
        // asserting.
        Screens.waitUntil(() -> accounts(account).contains("微信(wx_nickname)") && name(account).equals("wx_nickname"));
        assertTrue(avatar(account, R.id.img_avatar).endsWith("/wx_avatar.png"));
        // The rows are always phone, WeChat, Weibo, QQ. An unbound row shows only its platform
        // name.
        assertEquals("手机\n微信(wx_nickname)\n微博\nQQ\n", accounts(account));

        ListView list = (ListView) account.findViewById(R.id.list);
        // Row 0, the phone, starts BindPhoneActivity. Its result has to be fed back by hand.
        list.performItemClick(null, 0, 0);
        Intent request = shadowOf(account).getNextStartedActivity();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, request).setup().get();
        type(bind, R.id.edit_phone, "13700001111");
        type(bind, R.id.edit_code, "1357");
        bind.findViewById(R.id.btn_bind).performClick();
        Screens.waitUntil(bind::isFinishing);
        // Robolectric does not return results between activities, so the bind screen's code and
        // intent are handed to the account screen as the system would.
        shadowOf(account).receiveResult(request, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        // Rows 2 and 3 bind Weibo and QQ without opening another screen.
        list.performItemClick(null, 2, 0);
        Screens.waitUntil(() -> accounts(account).contains("微博(wb_nickname)"));
        list.performItemClick(null, 3, 0);
        Screens.waitUntil(() -> accounts(account).contains("QQ(qq_nickname)"));
        String bound = "手机(13700001111)\n微信(wx_nickname)\n微博(wb_nickname)\nQQ(qq_nickname)\n";
        assertEquals(bound, accounts(account));

        // A fresh account screen shows the same four bindings, so they are loaded rather than kept
        // in the first screen.
        AccountActivity again = Robolectric.buildActivity(AccountActivity.class).setup().get();
        Screens.waitUntil(() -> bound.equals(accounts(again)));
    }

    @Test
    public void changeNameRules() throws Exception {
        Screens.login();
        MainActivity main = meTab();
        AccountActivity account = open(main, R.id.layout_info, AccountActivity.class);
        // After Screens.login, the account shows the name "用户1234".
        Screens.waitUntil(() -> "用户1234".equals(name(account)));
        account.findViewById(R.id.layout_name).performClick();
        Intent request = shadowOf(account).getNextStartedActivity();
        UpdateNameActivity update = Robolectric.buildActivity(UpdateNameActivity.class, request).setup().get();
        // Trimmed because Screens.texts adds a trailing newline.
        assertEquals("用户1234", Screens.texts(update.findViewById(R.id.edit_name)).trim());

        // Fifty copies of one character. The cases are empty, 51 characters and exactly 50. Only
        // 50 passes, so the limit is inclusive.
        String fifty = new String(new char[50]).replace('\0', '名');
        String[] names = {"", fifty + "字", fifty};
        String[] toasts = {"名字不能为空", "名字不能大于50字符", null};
        for (int i = 0; i < names.length; i++) {
            // Reset so that a null toast means this click showed none.
            ShadowToast.reset();
            type(update, R.id.edit_name, names[i]);
            update.findViewById(R.id.btn_ok).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        Screens.waitUntil(update::isFinishing);
        // Only the result code is passed back. The account screen reloads the name itself, and
        // MainActivity's name follows too.
        shadowOf(account).receiveResult(request, shadowOf(update).getResultCode(), null);
        Screens.waitUntil(() -> fifty.equals(name(account)) && fifty.equals(name(main)));
    }

    @Test
    public void changeAvatarFromCameraOrAlbum() throws Exception {
        Screens.login();
        MainActivity main = meTab();
        AccountActivity account = open(main, R.id.layout_info, AccountActivity.class);
        // The avatar helper needs a Glide request on the view's tag, so this waits until one
        // exists.
        Screens.waitUntil(() -> account.findViewById(R.id.img_avatar).getTag() != null);

        // A noisy picture, far over 50 KB as a JPEG at full quality.
        Bitmap picture = noise(640, 480);
        // The picture is PNG-encoded and registered under a content URI, so the album pick can
        // read it back.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(account.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        String[] actions = {MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_PICK, MediaStore.ACTION_IMAGE_CAPTURE};
        // The third, a large noisy photo, is still over 50 KB at quality 0 and is sent as it is.
        Intent[] results = {new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)),
                new Intent().setData(uri), new Intent().putExtra("data", noise(2400, 1800))};
        // `i % 2` picks menu items camera, album, camera, matching the expected actions.
        for (int i = 0; i < actions.length; i++) {
            String old = avatar(account, R.id.img_avatar);
            account.findViewById(R.id.layout_avatar).performClick();
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("拍照", menu.getListView().getAdapter().getItem(0).toString());
            assertEquals("相册", menu.getListView().getAdapter().getItem(1).toString());
            shadowOf(menu).clickOnItem(i % 2);
            Intent request = shadowOf(account).getNextStartedActivity();
            assertEquals(actions[i], request.getAction());
            shadowOf(account).receiveResult(request, Activity.RESULT_OK, results[i]);
            // Waits for the view to load a new address, which shows the upload finished.
            Screens.waitUntil(() -> !old.equals(avatar(account, R.id.img_avatar)));
            String url = avatar(account, R.id.img_avatar);
            assertTrue(url.contains("/avatars/"));
            // MainActivity's head image shows the same address, so both screens are updated.
            assertEquals(url, avatar(main, R.id.img_head));
            // The size is the server's Content-Length for the uploaded file. The first two must be
            // under 50 KB and the third over.
            int size = new URL(url).openConnection().getContentLength();
            assertTrue(String.valueOf(size), size > 0 && (i < 2 ? size < 50 * 1024 : size > 50 * 1024));
        }
    }

    private static Bitmap noise(int width, int height) {
        int[] pixels = new int[width * height];
        // Seed 1 gives the same pixels on every run.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // Setting the top byte makes each ARGB pixel fully opaque. The random colours compress
            // poorly, which keeps the encoded sizes large.
            pixels[i] = random.nextInt() | 0xff000000;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void logoutDropsSessionAndClosesScreen() throws Exception {
        Screens.login();
        MainActivity main = meTab();
        AccountActivity account = open(main, R.id.layout_info, AccountActivity.class);
        // Logout finishes the account screen, drops the session and puts the login label back on
        // the Me tab.
        account.findViewById(R.id.btn_logout).performClick();
        Screens.waitUntil(account::isFinishing);
        assertFalse(BaseApiStore.isLogined());
        assertEquals("登陆/注册", name(main));
    }
}
