/*
 * Checks where the Me tab's rows lead. Logged out, the info, liked, favourites and comments rows
 * all open LoginActivity, while settings opens SettingActivity. After Screens.login, the same
 * MainActivity opens each row's own screen.
 */
package com.calranix.joker.ui.user;

import com.calranix.joker.AppTestRunner;
import com.calranix.joker.Screens;
import com.calranix.joker.ui.feed.CommentActivity;
import com.calranix.joker.ui.feed.FavFeedActivity;
import com.calranix.joker.ui.feed.LikedFeedActivity;
import com.calranix.joker.ui.main.MainActivity;
import com.calranix.joker.ui.setting.SettingActivity;
import com.calranix.zhuangbishenqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class MeTabTest extends UserScreens {

    @Test
    public void rowsNeedLoginExceptSettings() throws Exception {
        MainActivity main = meTab();
        assertEquals("登陆/注册", name(main));
        // Reused after login, in the same order as `screens`.
        int[] rows = {R.id.layout_info, R.id.layout_like, R.id.layout_fav, R.id.layout_comment};
        for (int row : rows) {
            assertEquals(LoginActivity.class.getName(), click(main, row).getComponent().getClassName());
        }
        assertEquals(SettingActivity.class.getName(),
                click(main, R.id.layout_setting).getComponent().getClassName());

        // MainActivity is not rebuilt, so the rows check the login state when clicked.
        Screens.login();
        Class<?>[] screens = {AccountActivity.class, LikedFeedActivity.class, FavFeedActivity.class, CommentActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), click(main, rows[i]).getComponent().getClassName());
        }
    }
}
