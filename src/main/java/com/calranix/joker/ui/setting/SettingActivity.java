/*
 * Settings screen that forwards user actions to SettingPresenter and shows the values the
 * presenter reports back through the ISettingView callbacks. Toggling image auto-loading and
 * tapping clear cache call into the presenter, while feedback and about only open their
 * activities. mPresenter.init() runs last in onCreate, after the layout, the checkbox and the
 * listeners are in place, so the callbacks it triggers find their views.
 */
package com.calranix.joker.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.presenter.setting.ISettingView;
import com.calranix.joker.presenter.setting.SettingPresenter;
import com.calranix.joker.ui.BaseActivity;
import com.calranix.zhuangbishenqi.R;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements ISettingView {

    private CheckBox chkAutoLoadImage;
    private CheckBox chkAutoPlayGif;

    /**
     * Holds this activity as its ISettingView; the on... methods below are how it pushes values to
     * the screen.
     */
    private SettingPresenter mPresenter = new SettingPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        chkAutoLoadImage = CheckBox.class.cast(findViewById(R.id.chk_auto_load_image));
        // CompoundButton calls this listener whenever the checked state changes, including a
        // change made by setChecked in onAutoLoadImage, so a reported value is also sent back to
        // the presenter.
        chkAutoLoadImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.setAutoLoadImage(isChecked);
            }
        });

        findViewById(R.id.layout_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clearCache();
            }
        });

        findViewById(R.id.layout_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
            }
        });

        findViewById(R.id.layout_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
            }
        });

        mPresenter.init();
    }

    @Override
    public void onCacheSize(String value) {
        // The view is looked up on each call and the string is shown exactly as passed.
        TextView txtCache = TextView.class.cast(findViewById(R.id.txt_cache));
        txtCache.setText(value);
    }

    @Override
    public void onAutoLoadImage(boolean value) {
        chkAutoLoadImage.setChecked(value);
    }

    @Override
    public void onAutoPlayGif(boolean value) {
        chkAutoPlayGif.setChecked(value);
    }

    @Override
    public Activity activity() {
        return this;
    }

    /**
     * Failures are not shown on this screen.
     */
    @Override
    public void onFail(ErrorMessage error, String action, Object data) {

    }
}
