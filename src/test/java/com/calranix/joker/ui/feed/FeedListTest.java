/*
 * Exercises the feed tab list through FeedTests. It opens the tab, waits for the first ten rows,
 * then drives the list with simulated pulls, clicks and the stub ApiServer's offline switch. Like
 * and favourite are checked twice: at once on screen (counts and icon colours) and later in the
 * per-user feed state the server keeps. Sharing goes through the share-board dialog, then the
 * library's last-shared record and the server's share count. The private helpers pick buttons from
 * a row's own action bar, because the sticky comments in a row carry like buttons of their own.
 */
package com.calranix.joker.ui.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calranix.joker.AppTestRunner;
import com.calranix.joker.Screens;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.ui.user.LoginActivity;
import com.calranix.joker.ui.widget.AsyncImageView;
import com.calranix.joker.ui.widget.SquaresGridLayout;
import com.calranix.stubserver.ApiServer;
import com.calranix.zhuangbishenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class FeedListTest {

    @Test
    public void feedTabShowsRowsOfEachKindAndPages() throws Exception {
        PullToRefreshListView list = FeedTests.openFeedTab();

        String text = Screens.texts(FeedTests.row(list, 0));
        // Feed 1 has no media. Its text runs from the author, content and tag, through its
        // sticky-comment section, to the counts and the share label.
        assertTrue(text, text.startsWith("段子手小王\n老师问：“你为什么上课睡觉？”我说：“因为下课要玩啊。”\n校园\n神评\n"));
        assertTrue(text, text.endsWith("37\n7\n23\n分享\n"));
        assertEquals(View.GONE, FeedTests.row(list, 0).findViewById(R.id.layout_media).getVisibility());
        // feed 2 has one 200x150 image, feed 3 three
        View image = ((ViewGroup) FeedTests.row(list, 1).findViewById(R.id.layout_media)).getChildAt(0);
        assertTrue(image instanceof AsyncImageView);
        // A 200x150 image keeps its 3:4 ratio, so a width of 400 gives a height of 300.
        assertEquals(image.getLayoutParams().width * 3 / 4, image.getLayoutParams().height);
        SquaresGridLayout grid = (SquaresGridLayout) ((ViewGroup) FeedTests.row(list, 2).findViewById(R.id.layout_media)).getChildAt(0);
        // Three images are laid out as one row of three columns.
        assertEquals(3, grid.getColumnCount());
        assertEquals(3, grid.getChildCount());

        // A pull up at the bottom appends the second page of 10, so row 10 is the first feed of
        // that page.
        FeedTests.pull(list, true);
        FeedTests.waitForRows(list, 20);
        assertTrue(Screens.texts(FeedTests.row(list, 10)).contains("儿子问我"));
        // pulling down swaps in the page after the shown ones: feeds 21 to 25
        FeedTests.pull(list, false);
        // The down pull replaces the 20 rows instead of adding to them, leaving 5.
        FeedTests.waitForRows(list, 5);
        assertTrue(Screens.texts(FeedTests.row(list, 0)).contains("我问女朋友想吃什么"));
        // After the short page of 5 there is nothing more. The pull only toasts, and the count
        // stays at 5.
        FeedTests.pull(list, true);
        Screens.waitUntil(() -> "\u6ca1\u6709\u66f4\u591a\u4e86".equals(ShadowToast.getTextOfLatestToast()));
        FeedTests.waitForRows(list, 5);
    }

    @Test
    public void failedPullDownKeepsRowsAndNextPageIsAdded() throws Exception {
        PullToRefreshListView list = FeedTests.openFeedTab();
        // Once the server is offline, a pull down must end in the network error toast and stop
        // refreshing, leaving the ten rows shown.
        ApiServer.start(AppTestRunner.PORT).setOffline(true);
        FeedTests.pull(list, false);
        Screens.waitUntil(() -> ErrorMessage.Net.getMessage().equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(list.isRefreshing());
        FeedTests.waitForRows(list, 10);

        // Back online, a pull up appends to the kept rows. Row 0 is still feed 1, which proves the
        // failed refresh cleared nothing.
        ApiServer.start(AppTestRunner.PORT).setOffline(false);
        FeedTests.pull(list, true);
        FeedTests.waitForRows(list, 20);
        assertTrue(Screens.texts(FeedTests.row(list, 0)).startsWith("段子手小王\n老师问"));
    }

    @Test
    public void likeAndFavChangeAtOnceAndTheServerKeepsThem() throws Exception {
        PullToRefreshListView list = FeedTests.openFeedTab();
        Screens.login();
        // Logged in, the like and fav clicks raise the counts from 37 and 7 to 38 and 8, and
        // switch the icons before the server answers.
        button(FeedTests.row(list, 0), R.id.btn_like).performClick();
        button(FeedTests.row(list, 0), R.id.btn_fav).performClick();
        View row = FeedTests.row(list, 0);
        assertTrue(Screens.texts(row).endsWith("38\n8\n23\n分享\n"));
        assertEquals(color(row, R.drawable.ic_like_active), icon(row, R.id.btn_like));
        assertEquals(color(row, R.drawable.ic_fav_active), icon(row, R.id.btn_fav));
        // The server's state for feed 1 is awaited, because the requests finish after the screen
        // has already changed.
        Screens.waitUntil(() -> "[{\"id\":1,\"liked\":true,\"favorite\":true}]".equals(
                FeedTests.server("/user/feeds_state?ids[]=1").toString()));

        // Clicking again toggles both back, to 37 and 7 and the plain icons.
        button(FeedTests.row(list, 0), R.id.btn_like).performClick();
        button(FeedTests.row(list, 0), R.id.btn_fav).performClick();
        row = FeedTests.row(list, 0);
        assertTrue(Screens.texts(row).endsWith("37\n7\n23\n分享\n"));
        assertEquals(color(row, R.drawable.ic_like), icon(row, R.id.btn_like));
        assertEquals(color(row, R.drawable.ic_fav), icon(row, R.id.btn_fav));
        Screens.waitUntil(() -> "[{\"id\":1,\"liked\":false,\"favorite\":false}]".equals(
                FeedTests.server("/user/feeds_state?ids[]=1").toString()));
    }

    @Test
    public void likeAndFavOpenTheLoginScreenWhenLoggedOut() throws Exception {
        PullToRefreshListView list = FeedTests.openFeedTab();
        ShadowActivity activity = shadowOf((Activity) list.getContext());
        // Logged out, each click starts LoginActivity, and neither count moves.
        button(FeedTests.row(list, 0), R.id.btn_like).performClick();
        assertEquals(LoginActivity.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());
        button(FeedTests.row(list, 0), R.id.btn_fav).performClick();
        assertEquals(LoginActivity.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());
        assertTrue(Screens.texts(FeedTests.row(list, 0)).endsWith("37\n7\n23\n分享\n"));
    }

    @Test
    public void shareBoardOffersFivePlatformsAndTheServerCountsTheShare() throws Exception {
        PullToRefreshListView list = FeedTests.openFeedTab();
        FeedTests.row(list, 1).findViewById(R.id.btn_share).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The board lists five platforms, so item 2 is SINA.
        assertEquals("[WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE]", Arrays.toString(shadowOf(board).getItems()));
        shadowOf(board).clickOnItem(2);
        assertEquals(SHARE_MEDIA.SINA, ShareAction.getLastShared().getPlatform());
        // The text shared is feed 2's content.
        assertEquals("今天的晚霞，像极了我没领到的年终奖。", ShareAction.getLastShared().getText());
        // feed 2 starts with 26 shares
        Screens.waitUntil(() -> FeedTests.server("/feeds").getAsJsonObject().getAsJsonArray("feeds")
                .get(1).getAsJsonObject().get("shares").getAsInt() == 27);
    }

    /** A button of the row's action bar (the sticky comments have like buttons too). */
    private static View button(View row, int button) {
        // The fav button's parent is the action bar. Searching only inside it keeps a sticky
        // comment's like button from matching first.
        return ((View) row.findViewById(R.id.btn_fav).getParent()).findViewById(button);
    }

    /** The colour of the button's icon (the stand-in icons are colours). */
    private static int icon(View row, int button) {
        ImageView image = (ImageView) button(row, button).findViewById(R.id.img_action);
        // This cast holds only while the action icons resolve to ColorDrawable, which is how
        // color() reads the same drawables.
        return ((ColorDrawable) image.getDrawable()).getColor();
    }

    private static int color(View row, int drawable) {
        // Reads a drawable resource id as a colour, so the result can be compared with icon().
        return row.getResources().getColor(drawable);
    }
}
