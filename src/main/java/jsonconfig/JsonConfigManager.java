package jsonconfig;

import jp.co.weltalin.android.ymail.jsonconf.entities.IYMailJsonConfigResult;

/**
 * Callbacks of the JSON configs the app fetches from its config server.
 */
public final class JsonConfigManager {

    private JsonConfigManager() {
    }

    /**
     * Told the parsed config after each fetch, or the error and the last stored config when a
     * fetch fails. Both are called on the main thread.
     */
    public interface ConfigResultListener {
        void onError(Throwable ex, IYMailJsonConfigResult result);

        void onResult(IYMailJsonConfigResult result);
    }
}
