package app.approach;

import android.content.Context;

/**
 * Keeps the application context of the measurement session that Approach starts once per
 * process.
 */
public class EventSessionManager {

    private final Context context;

    public EventSessionManager(final Context context) {
        this.context = context.getApplicationContext();
    }
}
