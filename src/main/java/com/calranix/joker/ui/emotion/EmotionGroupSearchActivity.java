/*
 * Searches emotion groups by the typed text and lists the matches with GroupAdapter. The Enter key
 * or the search button passes the text to GroupSearchListPresenter, hides the keyboard and moves
 * focus off the field. The presenter drives the progress dialog: onSearchStart shows it, and
 * onSearchSuccess, onListDataChanged and onFail each hide it. onListDataChanged also redraws the
 * rows and toggles the empty view, and a clear button appears only while the field holds text.
 */
package com.calranix.joker.ui.emotion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.presenter.emotion.GroupSearchListPresenter;
import com.calranix.joker.presenter.emotion.IGroupSearchView;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.joker.util.JokerGlideModule;
import com.calranix.joker.util.SystemUtil;
import com.calranix.zhuangbishenqi.R;

public class EmotionGroupSearchActivity extends BaseActivity implements IGroupSearchView {
    private GroupSearchListPresenter mPresenter = new GroupSearchListPresenter(this);
    private GroupAdapter<IGroupSearchView> mAdapter;
    private ProgressDialog mLoadingDlg;

    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emotion_group_search);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final View btnClear = findViewById(R.id.btn_clear);
        final EditText editSearch = (EditText) findViewById(R.id.edit_search);
        editSearch.setFocusable(true);
        editSearch.setFocusableInTouchMode(true);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button sets empty text, which comes back through this watcher and
                // hides the button again.
                if (editSearch.getText().toString().isEmpty()) {
                    btnClear.setVisibility(View.GONE);
                } else {
                    btnClear.setVisibility(View.VISIBLE);
                }
            }
        });

        editSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both key down and key up but searches only on down, so one
                // press runs one search. Other keys fall through to default handling.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            search(editSearch);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        // The field takes focus when the screen opens, so the user can type at once.
        editSearch.requestFocus();

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(editSearch);
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSearch.setText("");
            }
        });

        mLoadingDlg = new ProgressDialog(this);

        mEmptyView = findViewById(R.id.layout_empty_background);
        mAdapter = new GroupAdapter<>(this, mPresenter, JokerGlideModule.GlideContext.create(this));
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        // Dismissed so that a dialog still showing at destroy time does not leak its window.
        mLoadingDlg.dismiss();
        super.onDestroy();
    }

    /**
     * Sends the raw text with no trimming or empty check here; focus then moves to the root layout
     * so the field no longer holds it.
     */
    private void search(EditText editSearch) {
        mPresenter.search(editSearch.getText().toString());
        SystemUtil.hideKeyboard(this, editSearch);
        findViewById(R.id.layout_root).requestFocus();
    }

    /**
     * The dialog is shown on the presenter's cue rather than in search(), so the presenter decides
     * when a search counts as started.
     */
    @Override
    public void onSearchStart() {
        mLoadingDlg.show();
    }

    @Override
    public void onSearchSuccess() {
        mLoadingDlg.hide();
    }

    @Override
    public void onListDataChanged() {
        // The dialog is hidden here as well, so a data change ends the loading state even without
        // onSearchSuccess.
        mLoadingDlg.hide();
        mAdapter.notifyDataSetChanged();

        if (mPresenter.count() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFail(ErrorMessage error, String action, Object extra) {
        mLoadingDlg.hide();
    }

    @Override
    public Activity activity() {
        return this;
    }
}
