package com.calranix.joker.ui.feed;

import android.Manifest;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calranix.joker.AppTestRunner;
import com.calranix.joker.Screens;
import com.calranix.joker.ui.main.MainActivity;
import com.calranix.zhuangbishenqi.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the feed tests: open the feed tab, reach a shown row, pull a list as a finger would,
 * and read what the server holds.
 */
class FeedTests {

    /** Starts the app on its main screen and switches to the feed tab, waiting for its first page. */
    static PullToRefreshListView openFeedTab() throws Exception {
        // Touch mode is set before any activity is built, so views act as under touch input rather
        // than key navigation.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // granted, so MainActivity asks for no permission screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_feed).performClick();
        // A one-element array lets the lambda hand the view out, since lambdas only capture
        // effectively final locals.
        final View[] root = new View[1];
        Screens.waitUntil(() -> {
            // The tab's fragment swap is not immediate, so the loop waits until HomeFragment has a
            // view.
            Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.txt_content);
            root[0] = content instanceof HomeFragment ? content.getView() : null;
            return root[0] != null;
        });
        PullToRefreshListView list = (PullToRefreshListView) root[0].findViewById(R.id.list);
        // The first page holds 10 feeds.
        waitForRows(list, 10);
        return list;
    }

    /** Waits until the list holds this many rows besides the pull layouts and headers. */
    static void waitForRows(PullToRefreshListView list, int rows) throws Exception {
        ListView view = list.getRefreshableView();
        Screens.waitUntil(() -> view.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount() == rows);
    }

    /** The shown view of the row (0 = the first after the headers), scrolled into sight and laid out. */
    static View row(PullToRefreshListView list, int row) throws Exception {
        ListView view = list.getRefreshableView();
        // Rows count from the first non-header, so row -1 is the last header.
        int position = view.getHeaderViewsCount() + row;
        view.setSelection(position);
        // setSelection only asks for a layout. Until it has run, the visible range and children
        // are stale.
        Screens.waitUntil(() -> !view.isLayoutRequested()
                && view.getFirstVisiblePosition() <= position && position <= view.getLastVisiblePosition());
        // Children are indexed from the first visible position, not from the adapter's start.
        return view.getChildAt(position - view.getFirstVisiblePosition());
    }

    /** A finger drag down at the top (up = false) or up at the bottom (up = true), then release. */
    static void pull(PullToRefreshListView list, boolean up) throws Exception {
        ListView view = list.getRefreshableView();
        // The pull only counts at the list's edge, so the list is scrolled 300 px at a time until
        // it cannot move further that way.
        Screens.waitUntil(() -> {
            view.scrollListBy(up ? 300 : -300);
            return !view.canScrollList(up ? 1 : -1);
        });
        long t = SystemClock.uptimeMillis();
        float y = list.getHeight() / 2f;
        // Pulling up means the finger moves up the screen, which is negative y.
        float step = up ? -30 : 30;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // Ten moves of 30 px drag 300 px from the middle of the list.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y + i * step, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y + 10 * step, 0));
    }

    /** The data of the server's answer to a GET, sent with the app's session token. */
    static JsonElement server(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + AppTestRunner.PORT + path).openConnection();
        // The app's own session token is sent, so per-user answers such as feeds_state match the
        // logged-in user. Without a token the request has none.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("session", 0).getString("X-Token", null);
        if (token != null) {
            connection.setRequestProperty("X-Token", token);
        }
        // The body is read as UTF-8 so Chinese text compares equal.
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            // Answers are wrapped as an object whose "data" field is returned. A body that is not
            // a JSON object throws.
            return JsonParser.parseReader(reader).getAsJsonObject().get("data");
        }
    }
}
