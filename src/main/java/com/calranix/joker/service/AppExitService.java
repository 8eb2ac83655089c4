package com.calranix.joker.service;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities (each adds itself when created and removes itself when destroyed) so
 * that exit() can finish them all.
 */
public class AppExitService {
    private List<Activity> mActivities = new ArrayList<>();

    /**
     * Package-private; BaseActivity gets the instance through ServiceFactory.
     */
    AppExitService() {
    }

    public void add(Activity activity) {
        mActivities.add(activity);
    }

    public void remove(Activity activity) {
        mActivities.remove(activity);
    }

    public void exit() {
        // Iterates a copy, since finishing can lead to remove() on this list.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }
}
