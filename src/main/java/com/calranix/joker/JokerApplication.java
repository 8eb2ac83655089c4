/*
 * Application entry point. onCreate publishes the instance through getApplication, creates a
 * main-looper Handler, sets up the settings service and starts the online-parameter check. Pages
 * then report the activity in front through setCurrentActivity. runOnUiThread lets any thread post
 * work to the main thread.
 */
package com.calranix.joker;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.calranix.joker.interactor.setting.OnlineParamUseCase;
import com.calranix.joker.service.ServiceFactory;
import com.calranix.joker.service.SettingService;

/**
 * Starts the settings service and the online-parameter (version) check, keeps the activity
 * in front and runs work on the main thread.
 */
public class JokerApplication extends Application {
    /**
     * Set in onCreate, so getApplication returns null before the application is created.
     */
    private static JokerApplication sApplication;

    /**
     * Public flag that other code reads and writes directly; it starts false.
     */
    public boolean isForceUpgrading = false;

    private Handler mHandler;
    private Activity mCurrentActivity;

    public static JokerApplication getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        // Must be created before either runOnUiThread overload is used, since both post to it.
        mHandler = new Handler(Looper.getMainLooper());

        // The settings service is initialized before the parameter check starts.
        ServiceFactory.ins().getService(SettingService.class).init(this);
        new OnlineParamUseCase().execute();
    }

    /**
     * Returns the last activity that reported itself; this class never clears it.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * The delay counts from the time of the call; 0 behaves like the overload without a delay.
     */
    public void runOnUiThread(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }
}
