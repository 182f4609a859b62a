/*
 * Holds an application context and a fallback handler per instance; the executor goes into a
 * static field, so each new holder replaces the executor stored by earlier ones.
 */
package app.approach;

import android.annotation.SuppressLint;
import android.content.Context;

import deferred.ApiExecutorHolder;

public class ApproachContextHolder {
    Context context;
    @SuppressLint("StaticFieldLeak")
    private static ApiExecutorHolder logger;

    FallbackHandler handler;

    public ApproachContextHolder(Context context, FallbackHandler handler, ApiExecutorHolder executor) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        ApproachContextHolder.logger = executor;
    }
}
