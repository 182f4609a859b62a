/*
 * Runs dependency injection for the highlight notification settings screen at most once, as soon
 * as the activity's context becomes available. The constructor registers the listener, and
 * inject() uses the injected flag to skip every later call.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.Context;

import app.util2.ObjectValueProvider;
import app.util2.UncheckedCasts;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class Hilt_YMailHighlightNotificationSettingActivity extends YMailPrefBaseActivity {
    private boolean injected = false;

    /**
     * Registering in the constructor means injection happens before any onCreate logic that needs
     * the injected members.
     */
    Hilt_YMailHighlightNotificationSettingActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((YMailHighlightSettingInjector) ((ObjectValueProvider) UncheckedCasts.cast(this)).get()).injectHighlightSetting((YMailHighlightNotificationSettingActivity) UncheckedCasts.cast(this));
        }
    }
}
