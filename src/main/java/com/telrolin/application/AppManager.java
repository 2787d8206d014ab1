/*
 * Keeps the open activities in an ArrayList with no locking, in the order they were added, so that
 * finishAllActivity can close every one of them. CommonActivity adds each screen in its onCreate
 * and removes it in its onDestroy.
 */
package com.telrolin.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities (they add themselves when created and remove themselves when
 * destroyed), so that all of them can be closed at once, e.g. on sign-out.
 */
public class AppManager {

    private final List<Activity> mActivities = new ArrayList<Activity>();

    /**
     * contains uses equals, which for an Activity is identity, so adding the same activity twice
     * keeps a single entry.
     */
    public void addActivity(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void finishAllActivity() {
        // A copy, because a finishing activity may remove itself from the list.
        List<Activity> activities = new ArrayList<Activity>(mActivities);
        for (Activity activity : activities) {
            // Activities that are already finishing are skipped, so finish is not requested for
            // them a second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared after the loop because the removeActivity calls from onDestroy come
        // later, and any entries still waiting for them must not stay behind.
        mActivities.clear();
    }
}
