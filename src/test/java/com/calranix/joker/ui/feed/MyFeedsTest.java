/*
 * Verifies the liked and favourite feed lists. rows reduces each visible feed row to its content
 * plus a like bit and a fav bit, read from which drawable resource each icon was created from.
 * MyCommentsTest uses it as well. The test first checks the empty hint on an empty favourites
 * list. It then likes feeds 1 and 4 and favourites feed 4, and compares both lists.
 */
package com.calranix.joker.ui.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calranix.joker.AppTestRunner;
import com.calranix.joker.Screens;
import com.calranix.joker.data.api.feed.FavFeedApiStore;
import com.calranix.joker.data.api.feed.LikeFeedApiStore;
import com.calranix.zhuangbishenqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import com.calranix.joker.ui.user.UserScreens;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MyFeedsTest extends UserScreens {

    /** Each shown feed row as "content like-state fav-state" (states 1 or 0). */
    static List<String> rows(Activity activity) {
        ViewGroup list = (ViewGroup) activity.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only children that have a fav button are feed rows. Other children of the list are
            // skipped.
            if (row.findViewById(R.id.btn_fav) != null) {
                rows.add(Screens.texts(row.findViewById(R.id.txt_content)).trim()
                        + state(row, R.id.btn_like, R.drawable.ic_like_active)
                        + state(row, R.id.btn_fav, R.drawable.ic_fav_active));
            }
        }
        return rows;
    }

    /** The state of the feed's own button (comment rows have like buttons too). */
    private static String state(View row, int button, int active) {
        // Searching inside the fav button's parent bar keeps a comment's like button out of the
        // lookup.
        View bar = (View) row.findViewById(R.id.btn_fav).getParent();
        ImageView image = (ImageView) bar.findViewById(button).findViewById(R.id.img_action);
        // Any drawable not created from the active resource counts as 0.
        return shadowOf(image.getDrawable()).getCreatedFromResId() == active ? " 1" : " 0";
    }

    @Test
    public void likedAndFavouriteFeedsWithStatesOrEmptyHint() throws Exception {
        Screens.login();
        FavFeedActivity none = Robolectric.buildActivity(FavFeedActivity.class).setup().get();
        // The empty layout is checked only after the loading text is gone.
        Screens.waitUntil(() -> !Screens.texts(none.getWindow().getDecorView()).contains("Loading"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.layout_empty_background).getVisibility());
        assertEquals("您还没有收藏，看到喜欢的赶快入手吧",
                Screens.texts(none.findViewById(R.id.txt_empty_tip)).trim());

        send(new LikeFeedApiStore().setFeed(feed(1)));
        send(new LikeFeedApiStore().setFeed(feed(4)));
        send(new FavFeedApiStore().setFeed(feed(4)));
        Activity liked = Robolectric.buildActivity(LikedFeedActivity.class).setup().get();
        // Feed 4 is listed before feed 1, and it reads 1 1 because it is both liked and a
        // favourite.
        Screens.waitUntil(() -> rows(liked).size() == 2);
        assertEquals("我妈说我再玩手机就把手机没收，我说那我玩电脑，然后电脑也没了。 1 1", rows(liked).get(0));
        assertEquals("老师问：“你为什么上课睡觉？”我说：“因为下课要玩啊。” 1 0", rows(liked).get(1));
        Activity favs = Robolectric.buildActivity(FavFeedActivity.class).setup().get();
        // Only feed 4 was made a favourite, so that list has a single row.
        Screens.waitUntil(() -> rows(favs).size() == 1);
        assertEquals("我妈说我再玩手机就把手机没收，我说那我玩电脑，然后电脑也没了。 1 1", rows(favs).get(0));
    }
}
