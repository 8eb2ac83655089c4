/*
 * Drives the feed detail screen from the feed tab. Each test taps a feed row or one of its
 * buttons, then builds FeedDetailActivity from the intent that click recorded. It checks the
 * listed rows against what the stub server returns for the same feed. The comments helper renders
 * a JSON comment array into the nickname, content and likes lines a row shows. The shown helper
 * joins the texts of every adapter row between headers and footers, so expected and actual text
 * can be compared as whole strings. Publishing and liking are attempted after Screens.login, since
 * a logged-out publish is expected to open LoginActivity instead.
 */
package com.calranix.joker.ui.feed;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.calranix.joker.AppTestRunner;
import com.calranix.joker.Screens;
import com.calranix.joker.ui.user.LoginActivity;
import com.calranix.zhuangbishenqi.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class FeedDetailTest {

    @Test
    public void tappedRowOpensFeedWithHotAndAllCommentsThatPage() throws Exception {
        // Button 0 taps the row itself. Feed 1 then lists 14 rows: two section labels, two hot
        // comments and a first page of 10 comments.
        FeedDetailActivity detail = openDetail(0, 0);
        PullToRefreshListView list = (PullToRefreshListView) detail.findViewById(R.id.list);
        FeedTests.waitForRows(list, 14);
        // Row -1 is the position just before the first row, where the feed itself sits as the last
        // header view.
        String feed = Screens.texts(FeedTests.row(list, -1));
        // The lines are the author, the content, the tag, then the counts 37, 7 and 23 (23 is feed
        // 1's comment count) and the share label.
        assertTrue(feed, feed.matches("段子手小王\n老师问：.*\n校园\n37\n7\n23\n分享\n"));
        String hot = "\u70ed\u95e8\u8bc4\u8bba\n" + comments(FeedTests.server("/feeds/1/hot_comments"));
        // The hot section comes from the server's hot_comments, and the all-comments section from
        // the page at cursor 0.
        assertEquals(hot + "\u5168\u90e8\u8bc4\u8bba\n" + comments(page(1, 0)), shown(list));

        // Each pull up at the bottom fetches the next cursor. It adds 10 rows (14 to 24), then
        // only 3 (24 to 27), so pages hold 10 comments and feed 1 has 23.
        FeedTests.pull(list, true);
        FeedTests.waitForRows(list, 24);
        FeedTests.pull(list, true);
        FeedTests.waitForRows(list, 27);
        assertEquals(hot + "\u5168\u90e8\u8bc4\u8bba\n" + comments(page(1, 0)) + comments(page(1, 10)) + comments(page(1, 20)), shown(list));
        // After the short third page, one more pull adds no rows, so the test waits for a toast
        // instead of a row count.
        FeedTests.pull(list, true);
        Screens.waitUntil(() -> "\u6ca1\u6709\u66f4\u591a\u4e86".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void commentButtonOpensFeedWithoutHotSectionWhenNoneIsHot() throws Exception {
        // Feed 3 has no hot comments, so its 4 rows are one section label and three comments.
        FeedDetailActivity detail = openDetail(2, R.id.btn_comment);
        PullToRefreshListView list = (PullToRefreshListView) detail.findViewById(R.id.list);
        FeedTests.waitForRows(list, 4);
        assertEquals("\u5168\u90e8\u8bc4\u8bba\n" + comments(page(3, 0)), shown(list));
    }

    @Test
    public void publishingNeedsLoginAndTextThenAddsTheComment() throws Exception {
        FeedDetailActivity detail = openDetail(0, 0);
        EditText input = (EditText) detail.findViewById(R.id.edit_content);
        input.setText("笑死我了");
        // While logged out, a click with text in the box starts LoginActivity and sends nothing.
        detail.findViewById(R.id.btn_publish).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        Screens.login();
        // This click must hit the empty-text check, which means the box no longer holds the text
        // typed before login. The text is therefore typed again below.
        detail.findViewById(R.id.btn_publish).performClick();
        assertEquals("\u4e0d\u80fd\u53d1\u8868\u7a7a\u8bc4\u8bba", ShadowToast.getTextOfLatestToast());
        input.setText("笑死我了");
        detail.findViewById(R.id.btn_publish).performClick();
        // The new comment shows up first on the cursor 0 page, so comment pages run newest first.
        Screens.waitUntil(() -> page(1, 0).get(0).getAsJsonObject().get("content").getAsString().equals("笑死我了"));
        // 23 before: neither the logged-out nor the empty attempt reached the server
        assertEquals(24, FeedTests.server("/feeds").getAsJsonObject().getAsJsonArray("feeds")
                .get(0).getAsJsonObject().get("comments").getAsInt());
    }

    @Test
    public void aCommentIsLikedOnlyOnce() throws Exception {
        Screens.login();
        FeedDetailActivity detail = openDetail(0, 0);
        PullToRefreshListView list = (PullToRefreshListView) detail.findViewById(R.id.list);
        FeedTests.waitForRows(list, 14);
        // Row 0 is the hot-section label, so row 1 is the first hot comment, and its likes go from
        // 90 to 91 on screen at once.
        FeedTests.row(list, 1).findViewById(R.id.btn_like).performClick();
        assertTrue(Screens.texts(FeedTests.row(list, 1)).endsWith("\n91\n"));
        Screens.waitUntil(() -> FeedTests.server("/feeds/1/hot_comments").getAsJsonArray()
                .get(0).getAsJsonObject().get("likes").getAsInt() == 91);

        // A second like on the same comment is refused with a toast and leaves the count at 91.
        FeedTests.row(list, 1).findViewById(R.id.btn_like).performClick();
        assertEquals("\u60a8\u5df2\u7ecf\u8d5e\u8fc7\u4e86", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.texts(FeedTests.row(list, 1)).endsWith("\n91\n"));
    }

    /** Opens the feed tab and taps the row (button 0) or the row's button; returns the detail opened. */
    private static FeedDetailActivity openDetail(int row, int button) throws Exception {
        // openFeedTab returns only once the first page of ten feeds is shown, so the row being
        // tapped exists.
        PullToRefreshListView feeds = FeedTests.openFeedTab();
        (button == 0 ? FeedTests.row(feeds, row) : FeedTests.row(feeds, row).findViewById(button)).performClick();
        Activity main = (Activity) feeds.getContext();
        // Robolectric does not launch the started activity by itself. The detail is built from the
        // intent that MainActivity recorded, so it receives the same extras.
        return Robolectric.buildActivity(FeedDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static JsonArray page(int feed, int cursor) throws Exception {
        // The server's data object holds the page under "comments". Cursors step by 10: 0, 10, 20.
        return FeedTests.server("/feeds/" + feed + "/comments?cursor=" + cursor).getAsJsonObject().getAsJsonArray("comments");
    }

    /** The comments as their rows show them. */
    private static String comments(JsonElement comments) {
        StringBuilder text = new StringBuilder();
        for (JsonElement each : comments.getAsJsonArray()) {
            JsonObject comment = each.getAsJsonObject();
            text.append(comment.getAsJsonObject("user").get("nickname").getAsString()).append('\n')
                    .append(comment.get("content").getAsString()).append('\n')
                    .append(comment.get("likes").getAsInt()).append('\n');
        }
        return text.toString();
    }

    /** The texts of every row below the feed, in order. */
    private static String shown(PullToRefreshListView list) {
        ListView view = list.getRefreshableView();
        StringBuilder text = new StringBuilder();
        // The index range leaves out the header views (including the feed) and the footer views.
        // Passing a null convertView inflates a fresh view, so rows that are scrolled out of sight
        // are read too.
        for (int i = view.getHeaderViewsCount(); i < view.getCount() - view.getFooterViewsCount(); i++) {
            text.append(Screens.texts(view.getAdapter().getView(i, null, view)));
        }
        return text.toString();
    }
}
