/*
 * Reports orientation changes to a callback, holding them back while paused and delivering one
 * pending notice on resume.
 */
package jp.co.weltalin.android.common.widget;

import android.content.res.Configuration;

public class OrientationGuard {

    public static interface Callback {
        void onOrientationChanged();
    }

    protected int orientation;
    protected boolean pendingChange;
    protected boolean paused;

    public OrientationGuard(int orientation) {
        this.orientation = orientation;
    }

    public void pause() {
        this.paused = true;
    }

    public void resume(Callback callback) {
        this.paused = false;
        // With a null callback on resume, the change stays pending for a later resume.
        if (this.pendingChange && callback != null) {
            this.pendingChange = false;
            callback.onOrientationChanged();
        }
    }

    public void onConfigurationChanged(Configuration config, Callback callback) {
        if (config == null) return;

        if (updateOrientation(config.orientation)) {
            // Without a callback, the new orientation is still stored, so this change is never
            // reported later.
            if (callback != null) {
                if (this.paused) {
                    // While paused, the change is only marked pending, so resume() calls the
                    // callback once.
                    this.pendingChange = true;
                } else {
                    callback.onOrientationChanged();
                }
            }
        }
    }

    public boolean updateOrientation(int newOrientation) {
        // A change and a change back while paused both return true, so resume still calls the
        // callback even though the orientation ended where it started.
        if (this.orientation == newOrientation) return false;
        this.orientation = newOrientation;
        return true;
    }
}
