/*
 * Checks the logged-in user's comment list in CommentActivity. Eleven comments are first sent to
 * feeds 1 and 2 through the API stores and UserScreens.send. Rows are read from the adapter
 * wrapped inside the ListView's HeaderViewListAdapter, so the counts leave out the header. Paging
 * calls the pull listener directly. The test then opens a comment's feed, and binds a comment
 * whose feed is null to a recycled row.
 */
package com.calranix.joker.ui.feed;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.calranix.joker.AppTestRunner;
import com.calranix.joker.Screens;
import com.calranix.joker.data.api.comment.PublishCommentApiStore;
import com.calranix.joker.data.api.feed.LikeFeedApiStore;
import com.calranix.joker.presenter.feed.CommentPresenter;
import com.calranix.joker.ui.user.UserScreens;
import com.calranix.zhuangbishenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MyCommentsTest extends UserScreens {

    private static Adapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String row(ListView list, int i) {
        // Newlines become spaces, so each row compares as a single line.
        return Screens.texts(rows(list).getView(i, null, list)).replace('\n', ' ');
    }

    /** What a pull up at the end of the list calls. */
    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshBase<ListView> view) throws Exception {
        // The private listener field is reached by reflection, and onRefresh is called as a
        // finished pull up would call it. This skips the touch handling, and it breaks if the
        // library renames the field.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(view)).onRefresh(view);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void myCommentsPageOnAndOpenTheirFeeds() throws Exception {
        Screens.login();
        // Even i goes to feed 2 and odd i to feed 1. This makes comment 10 land on feed 2 and
        // comment 9 on feed 1, the first two rows, which run newest first.
        for (int i = 0; i <= 10; i++) {
            send(new PublishCommentApiStore().setFeed(feed(i % 2 == 0 ? 2 : 1)).setContent("评论" + i));
        }
        // Feed 2 is liked, so its detail later shows like state 1 and fav state 0.
        send(new LikeFeedApiStore().setFeed(feed(2)));

        Activity comments = Robolectric.buildActivity(CommentActivity.class).setup().get();
        ListView list = (ListView) comments.findViewById(android.R.id.list);
        // The first page holds 10 of the 11 comments. The pull brings the oldest, comment 0, to
        // index 10.
        Screens.waitUntil(() -> rows(list).getCount() == 10);
        assertEquals("评论10 爆笑君 今天的晚霞，像极了我没领到的年终奖。[图片] ", row(list, 0));
        assertEquals("评论9 段子手小王 老师问：“你为什么上课睡觉？”我说：“因为下课要玩啊。” ", row(list, 1));
        pullUp((PullToRefreshBase<ListView>) comments.findViewById(R.id.list));
        Screens.waitUntil(() -> rows(list).getCount() == 11);
        assertEquals("评论0 爆笑君 今天的晚霞，像极了我没领到的年终奖。[图片] ", row(list, 10));

        // Positions count the list's one header, so position 1 is adapter item 0: comment 10, on
        // feed 2.
        list.performItemClick(null, 1, 0);
        Screens.waitUntil(() -> shadowOf(comments).peekNextStartedActivity() != null);
        Activity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                shadowOf(comments).getNextStartedActivity()).setup().get();
        assertEquals("今天的晚霞，像极了我没领到的年终奖。 1 0", MyFeedsTest.rows(detail).get(0));

        // a comment whose feed is gone, bound to a recycled row that showed a feed
        Field presenter = CommentActivity.class.getDeclaredField("mPresenter");
        // Item 1 (comment 9) loses its feed. It is bound to a view that row 0 had filled with a
        // feed, so the binding must clear that feed part and show the fallback text.
        presenter.setAccessible(true);
        ((CommentPresenter) presenter.get(comments)).get(1).setFeed(null);
        View recycled = rows(list).getView(0, null, list);
        assertEquals("评论9 段子已经跑到火星去啦 ", Screens.texts(rows(list).getView(1, recycled, list)).replace('\n', ' '));
    }
}
