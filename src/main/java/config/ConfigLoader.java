/*
 * Fetches the announcement config on a worker thread, parses it with Gson into
 * NewFeatureAnnouncementResult and reports on the main thread through the listener given to
 * setCallback. Text that parses is saved to the store with the current time before success is
 * reported. Any IOException or RuntimeException falls back to the stored text, including text that
 * parses to nothing. That stored text is parsed again and handed to onError, or null is handed
 * when it is missing or no longer parses.
 */
package config;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import app.request.TaskExecutor;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.jsonconf.entities.IYMailJsonConfigResult;
import jp.co.weltalin.android.ymail.jsonconf.entities.NewFeatureAnnouncementResult;
import jsonconfig.ConfigStore;

/**
 * Fetches the new-feature announcement config from the config server. The last text that parsed
 * is kept in a ConfigStore and handed to the callback when a later fetch fails.
 */
public class ConfigLoader {
    private static final String STORE_NAME = "new_feature";

    private final Context context;
    private ConfigCallbacks.ConfigResultListener callback;

    public ConfigLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCallback(ConfigCallbacks.ConfigResultListener callback) {
        this.callback = callback;
    }

    /**
     * Fetches on a worker thread and reports on the main thread.
     */
    public void load() {
        final ConfigStore store = new ConfigStore(context, STORE_NAME);
        final String url = context.getString(R.string.g5_new_feature_config_url);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String json = jsonconfig.ConfigLoader.fetch(url);
                    final IYMailJsonConfigResult result = parse(json);
                    if (result == null) {
                        // Thrown inside the try so an empty result takes the same fallback path as
                        // a network or parse failure, and nothing is saved for it.
                        throw new JsonParseException("Empty config: " + url);
                    }
                    // Saved only after a parse that gave a result, so this loader only ever stores
                    // text it could read.
                    store.save(json, System.currentTimeMillis());
                    report(null, result);
                } catch (IOException | RuntimeException e) {
                    IYMailJsonConfigResult stored;
                    try {
                        stored = parse(store.getJson());
                    } catch (JsonParseException ignored) {
                        stored = null;
                    }
                    report(e, stored);
                }
            }
        });
    }

    private void report(final Throwable error, final IYMailJsonConfigResult result) {
        TaskExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the posted task runs, not when the fetch began, so one
                // set or cleared in the meantime decides who is told; with none, the outcome is
                // dropped.
                ConfigCallbacks.ConfigResultListener listener = callback;
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onSuccess(result);
                } else {
                    listener.onError(error, result);
                }
            }
        });
    }

    private static IYMailJsonConfigResult parse(String json) {
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, NewFeatureAnnouncementResult.class);
    }
}
