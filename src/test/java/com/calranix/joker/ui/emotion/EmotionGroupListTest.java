/*
 * Drives MainActivity's emotion group list against the ApiServer that AppTestRunner starts. It
 * covers paging by pulling at the end, reloading by pulling at the start, the empty and offline
 * cases, and the image auto-load setting on mobile data versus Wi-Fi. Each test opens the
 * activity, waits for the first ten rows, then pulls the list with synthetic touch events and
 * polls through Screens.waitUntil for rows, toasts or loaded previews. Glide is torn down before
 * each test, and the server's state is reached through ApiServer.start on the same port or by
 * reflection.
 */
package com.calranix.joker.ui.emotion;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calranix.joker.AppTestRunner;
import com.calranix.joker.Screens;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.ui.main.MainActivity;
import com.calranix.joker.ui.setting.SettingActivity;
import com.calranix.stubserver.ApiServer;
import com.calranix.zhuangbishenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class EmotionGroupListTest {
    /**
     * Set by open and replaced by each further call, so they always refer to the latest
     * MainActivity.
     */
    private MainActivity mActivity;
    private ListView mList;

    @Before
    public void setUp() throws Exception {
        // Runs before any activity is built, so the test's first Glide use gets a new instance
        // instead of the previous test's.
        freshGlide();
    }

    /**
     * Glide is a static singleton: a load a previous test left unfinished (its reply lost with
     * that test's main looper) would hold later loads of the same picture. Each test gets a fresh one.
     */
    static void freshGlide() throws Exception {
        // tearDown is not public, so it is reached by reflection; it is static, hence the null
        // receiver.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    @Test
    public void tabListsGroupsWithPreviewsPagesUpAndReloadsDown() throws Exception {
        open();
        // open already waited for the first ten rows, so the empty background must stay hidden.
        assertEquals(View.GONE, mActivity.findViewById(R.id.layout_empty_background).getVisibility());
        View first = row("卡哇伊");
        waitLoaded(first, R.id.img_emotion1, R.id.img_emotion2, R.id.img_emotion3);

        // A pull at the end asks for the next page; twenty rows means it was appended, not swapped
        // in.
        pull(true);
        waitForRows(20);
        // Group 9 holds two emotions: two previews.
        View chai = row("柴犬");
        waitLoaded(chai, R.id.img_emotion1, R.id.img_emotion2);
        // A group with two emotions hides its third preview slot rather than leaving it blank.
        assertEquals(View.GONE, chai.findViewById(R.id.img_emotion3).getVisibility());
        pull(true);
        // The third page adds five rows, 25 in all; another pull finds nothing more, only toasts,
        // and leaves the count at 25.
        waitForRows(25);
        pull(true);
        waitForToast("所有图都在这里啦");
        assertEquals(25, rows());

        // A pull at the start reloads the first page, so the list drops from 25 rows back to 10.
        pull(false);
        waitForRows(10);
    }

    @Test
    public void emptyReloadToastsAndShowsEmptyView() throws Exception {
        open();
        // Empties the server's group list in place, so the reload that follows gets no groups.
        serverGroups().clear();
        pull(false);
        waitForToast("武器库消失啦");
        // The empty result replaces the ten rows, and the empty background shows.
        assertEquals(0, rows());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.layout_empty_background).getVisibility());
    }

    @Test
    public void failedReloadKeepsGroupsAndNextPageIsAdded() throws Exception {
        open();
        // Sets the server on this port offline so the reload request fails.
        ApiServer.start(AppTestRunner.PORT).setOffline(true);
        pull(false);
        waitForToast(ErrorMessage.Net.getMessage());
        // After the failure the pull header has stopped refreshing and the ten earlier rows are
        // kept.
        assertFalse(((PullToRefreshListView) mActivity.findViewById(R.id.list)).isRefreshing());
        assertEquals(10, rows());

        ApiServer.start(AppTestRunner.PORT).setOffline(false);
        // Back online, a pull at the end appends page two to the kept rows: 10 + 10 = 20.
        pull(true);
        waitForRows(20);
    }

    @Test
    public void autoLoadOffAndNotOnWifiShowsDownloadTipUntilTapped() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Taps the settings checkbox that turns image auto-load off; the setting is read by the
        // MainActivity opened next.
        setting.findViewById(R.id.chk_auto_load_image).performClick();
        // The sandbox's network is mobile data.
        open();
        View preview = row("卡哇伊").findViewById(R.id.img_emotion1);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.layout_download_tip).getVisibility());
        // A real sleep plus half a second of looper time gives any background load the chance to
        // land; the preview must still be empty.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(((ImageView) preview.findViewById(R.id.img_main)).getDrawable());

        // Tapping the preview downloads it even with auto-load off, and the tip then hides.
        preview.performClick();
        waitLoaded(row("卡哇伊"), R.id.img_emotion1);
        assertEquals(View.GONE, preview.findViewById(R.id.layout_download_tip).getVisibility());

        // On Wi-Fi the previews load by themselves.
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // Announces the network change; the MainActivity opened next sees Wi-Fi and loads previews
        // by itself.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        open();
        waitLoaded(row("卡哇伊"), R.id.img_emotion1, R.id.img_emotion2, R.id.img_emotion3);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void open() throws Exception {
        // setup runs the lifecycle up to a resumed, visible activity, whose first request fills
        // the first ten rows.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mList = (ListView) mActivity.findViewById(android.R.id.list);
        waitForRows(10);
    }

    private int rows() {
        // The pull-to-refresh list wraps its adapter with header and footer views; only the
        // wrapped adapter's count is the number of groups.
        return ((HeaderViewListAdapter) mList.getAdapter()).getWrappedAdapter().getCount();
    }

    private void waitForRows(final int count) throws Exception {
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An exact match, so a page that replaces rows or adds too many ends in a timeout.
                return rows() == count;
            }
        });
    }

    private static void waitForToast(final String text) throws Exception {
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts, so an older toast with the same text still matches
                // until another toast replaces it.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The shown row with this title. */
    private View row(String title) {
        // Searches only the rows laid out as children, not the whole adapter; views without
        // txt_title, such as the pull header, are skipped by the null check.
        for (int i = 0; i < mList.getChildCount(); i++) {
            TextView txtTitle = (TextView) mList.getChildAt(i).findViewById(R.id.txt_title);
            if (txtTitle != null && title.equals(txtTitle.getText().toString())) {
                return mList.getChildAt(i);
            }
        }
        // Fails the test when the row is not on screen.
        throw new AssertionError("no row " + title);
    }

    /** Waits until each of the previews shows a picture. */
    static void waitLoaded(final View parent, final int... ids) throws Exception {
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every listed preview must be visible and have a drawable in img_main; one
                // pending preview keeps the wait going.
                for (int id : ids) {
                    View preview = parent.findViewById(id);
                    // A GONE preview never counts as loaded, so naming one here ends in a timeout.
                    if (preview.getVisibility() != View.VISIBLE
                            || ((ImageView) preview.findViewById(R.id.img_main)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** A finger pull on the list scrolled to its start (down) or its end (up). */
    private void pull(boolean up) {
        View view = mActivity.findViewById(R.id.list);
        // Up selects the second-to-last position to sit at the list's end, down selects 0 for its
        // start; half a second of looper time lets that selection lay out.
        mList.setSelection(up ? mList.getCount() - 2 : 0);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Up drags from 10px above the bottom edge to the top; down drags from 10px below the top
        // to the bottom.
        float from = up ? view.getHeight() - 10 : 10;
        float to = up ? 0 : view.getHeight();
        // All events share down time t; ten moves each go a tenth of the way, 10ms apart, and UP
        // follows at t+110.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, to, 0));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> serverGroups() throws Exception {
        // mGroups is private to the server; the list returned is the server's own object, so
        // clearing it changes what the server answers.
        Field groups = ApiServer.class.getDeclaredField("mGroups");
        groups.setAccessible(true);
        return (List<Object>) groups.get(ApiServer.start(AppTestRunner.PORT));
    }
}
