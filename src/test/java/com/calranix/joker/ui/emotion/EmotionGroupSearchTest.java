/*
 * Opens EmotionGroupSearchActivity the way the emotion tab's search button does: it captures the
 * intent MainActivity starts and builds the search activity from it, then types a keyword and taps
 * search. One test checks that a keyword lists the matching groups with their previews; the other
 * covers an empty keyword, a keyword with no match and the clear button.
 */
package com.calranix.joker.ui.emotion;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calranix.joker.AppTestRunner;
import com.calranix.joker.Screens;
import com.calranix.joker.ui.main.MainActivity;
import com.calranix.zhuangbishenqi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class EmotionGroupSearchTest {
    private EmotionGroupSearchActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Uses the list test's Glide teardown so loads left over from earlier tests cannot hold
        // these.
        EmotionGroupListTest.freshGlide();
    }

    @Test
    public void keywordShowsGroupsWhoseTitlesMatch() throws Exception {
        open();
        search("熊猫");
        // Both titles, each with its previews loaded (a GIF preview is labelled).
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the list's whole text exactly, so both row order and each row's GIF
                // label count.
                return Screens.texts(mActivity.findViewById(R.id.list)).equals("熊猫头\nGIF\n熊猫人日常\nGIF\n");
            }
        });
        assertEquals(View.GONE, mActivity.findViewById(R.id.layout_empty_background).getVisibility());
    }

    @Test
    public void emptyKeywordOnlyToastsNoMatchShowsEmptyViewClearEmptiesTheField() throws Exception {
        open();
        View btnClear = mActivity.findViewById(R.id.btn_clear);
        assertEquals(View.GONE, btnClear.getVisibility());

        // An empty keyword is turned down at once with a toast, and no dialog is shown.
        search("");
        assertEquals("请输入要搜索的东东吧", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        search("没有这个");
        // Any text in the field makes the clear button visible.
        assertEquals(View.VISIBLE, btnClear.getVisibility());
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mActivity.findViewById(R.id.layout_empty_background).getVisibility() == View.VISIBLE;
            }
        });
        // The empty background showing was the sign the reply had arrived; with no match the list
        // holds nothing.
        assertEquals(0, ((ListView) mActivity.findViewById(R.id.list)).getCount());

        btnClear.performClick();
        // Clear empties the field and hides itself again.
        assertEquals("", edit().getText().toString());
        assertEquals(View.GONE, btnClear.getVisibility());
    }

    /** From the emotion tab's search button. */
    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_search).performClick();
        // getNextStartedActivity takes the intent MainActivity started; Robolectric does not
        // launch it, so the activity is built from it by hand.
        mActivity = Robolectric.buildActivity(EmotionGroupSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private EditText edit() {
        return (EditText) mActivity.findViewById(R.id.edit_search);
    }

    /**
     * Sets the text, then clicks search; any request runs asynchronously, so callers wait for its
     * result.
     */
    private void search(String keyword) {
        edit().setText(keyword);
        mActivity.findViewById(R.id.btn_search).performClick();
    }
}
