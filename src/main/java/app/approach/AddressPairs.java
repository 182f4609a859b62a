package app.approach;

import android.content.Context;

import java.util.concurrent.Executors;

import deferred.ApiExecutorHolder;

/**
 * Creates the parts that Approach wires together on its first initialization, each for the
 * application context.
 */
final class AddressPairs {

    private AddressPairs() {
    }

    static ApproachDeeplinkLogger createDeeplinkLogger(final Context context) {
        return new ApproachDeeplinkLogger(context);
    }

    static ApproachInstallIdManager createInstallIdManager(final Context context) {
        return new ApproachInstallIdManager(context);
    }

    static FallbackHandler createFallbackHandler(final Context context) {
        return new FallbackHandler(context);
    }

    static EventSessionManager createSessionManager(final Context context) {
        return new EventSessionManager(context);
    }

    /**
     * The holder gets its own fallback handler and a single-thread executor for its API calls.
     */
    static ApproachContextHolder createContextHolder(final Context context) {
        return new ApproachContextHolder(context, new FallbackHandler(context),
                new ApiExecutorHolder(Executors.newSingleThreadExecutor()));
    }
}
