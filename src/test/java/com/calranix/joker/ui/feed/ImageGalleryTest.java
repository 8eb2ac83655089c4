/*
 * Covers what tapping images in feed rows does. A tap inside a multi-image grid starts
 * ImageGalleryActivity. The test builds that activity from the recorded intent, moves its
 * ViewPager and checks the index/total counter, and expects a tap on the page in view to finish
 * the gallery. A lone gif plays in its row and starts no activity.
 */
package com.calranix.joker.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calranix.joker.AppTestRunner;
import com.calranix.joker.Screens;
import com.calranix.zhuangbishenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ImageGalleryTest {

    @Test
    public void galleryOpensAtTheTappedImageCountsPagesAndClosesOnTap() throws Exception {
        PullToRefreshListView list = FeedTests.openFeedTab();
        // feed 3 shows three images in a grid
        ViewGroup grid = (ViewGroup) ((ViewGroup) FeedTests.row(list, 2).findViewById(R.id.layout_media)).getChildAt(0);
        // Child 1 is the second image. The counter is 1-based, so it reads 2/3.
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        TextView counter = (TextView) gallery.findViewById(R.id.txt_index);
        assertEquals("2/3", counter.getText().toString());

        final ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager);
        // setCurrentItem updates the counter at once, with no wait.
        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
        final View[] page = new View[1];
        // Pages are picked by the left edge that matches the pager's scroll, because child order
        // need not follow page order. The loop is retried until the new page has been laid out.
        Screens.waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    page[0] = pager.getChildAt(i);
                }
            }
            return page[0] != null;
        });
        page[0].findViewById(R.id.img_image).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aSingleGifOpensNoGallery() throws Exception {
        PullToRefreshListView list = FeedTests.openFeedTab();
        // feed 5 is one gif, which plays in its row
        ((ViewGroup) FeedTests.row(list, 4).findViewById(R.id.layout_media)).getChildAt(0).performClick();
        // A null intent means the tap started no activity.
        assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());
    }
}
