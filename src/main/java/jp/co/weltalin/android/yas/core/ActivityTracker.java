package jp.co.weltalin.android.yas.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities, so the log sender can tell whether the app is in the
 * foreground: coming to it schedules the periodic flush, leaving it sends what is buffered.
 */
class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private int startedCount = 0;

    synchronized boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            LogManager.getInstance().clear();
        }
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            LogManager.getInstance().sendBuffered();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
