package config;

import jp.co.weltalin.android.ymail.jsonconf.entities.IYMailJsonConfigResult;

/**
 * Callbacks of the new-feature announcement config loader.
 */
public final class ConfigCallbacks {

    private ConfigCallbacks() {
    }

    /**
     * Told the parsed config after a fetch, or the error and the last stored config (null when
     * none) when the fetch fails. Both are called on the main thread.
     */
    public interface ConfigResultListener {
        void onError(Throwable throwable, IYMailJsonConfigResult fallback);

        void onSuccess(IYMailJsonConfigResult value);
    }
}
