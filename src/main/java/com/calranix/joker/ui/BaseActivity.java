package com.calranix.joker.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calranix.joker.JokerApplication;
import com.calranix.joker.service.AppExitService;
import com.calranix.joker.service.ServiceFactory;

/**
 * Base of the pages: tells the application which activity is in front and whether this one is
 * destroyed, and keeps the open pages for AppExitService.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Whether the page does its own statistics (kept for pages that count themselves).
     */
    private boolean mSelfStat = false;
    private boolean mDestroy = false;

    protected void setSelfStat(boolean selfStat) {
        mSelfStat = selfStat;
    }

    public boolean isDestroy() {
        return mDestroy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceFactory.ins().getService(AppExitService.class).add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so it follows the activity in front.
        JokerApplication.getApplication().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so callbacks arriving during teardown already see it.
        mDestroy = true;
        ServiceFactory.ins().getService(AppExitService.class).remove(this);
        super.onDestroy();
    }
}
