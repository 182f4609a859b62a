/*
 * Runs a fixed sequence of one-time setup calls with the application context. An instance flag
 * guards the sequence, so repeated initialize calls on the same object do nothing. The context is
 * checked first, so a null context throws even when setup has already run.
 */
package app.startup;

import android.content.Context;

import core.ApiInitializer;
import core.ComponentRegistry;
import core.ContextRegistry;
import core.ServiceRegistry;

import support.ConfigInitializer;
import support.DeviceInfo;
import support.LogInitializer;
import support.Preconditions;

@SuppressWarnings("WeakerAccess")
public class AppInitializer {

    private boolean mIsInit;

    private void checkContext(final Context context) {
        Preconditions.checkNotNull(context, "Application Context cannot be null");
    }

    void initialize(final Context context) {
        checkContext(context);
        if (!getInitialized()) {
            // The flag is set before the setup calls, so if one of them throws, later calls on
            // this instance skip setup instead of retrying.
            setInitialized(true);
            ComponentRegistry.getInstance().initialize(context);
            ApiInitializer.getInstance().initialize(context);
            ConfigInitializer.initialize(context);
            LogInitializer.initialize(context);
            DeviceInfo.initialize(context);
            ContextRegistry.getInstance().initialize(context);
            ServiceRegistry.getInstance().initialize(context);
        }
    }

    void setInitialized(final boolean isInit) {
        mIsInit = isInit;
    }

    boolean getInitialized() {
        return mIsInit;
    }
}
