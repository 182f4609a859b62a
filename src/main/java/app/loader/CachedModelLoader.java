package app.loader;

import android.content.SharedPreferences;

import app.http3.HttpRequest;
import app.http3.HttpResponse;

/**
 * A {@link ModelLoader} that also keeps the last good response text in preferences, valid for
 * {@link #getCacheLifetime()} milliseconds from when it was stored.
 */
public abstract class CachedModelLoader<T> extends ModelLoader<T> {
    protected final SharedPreferences preferences;

    protected CachedModelLoader(HttpRequest<HttpResponse> client, ModelParser<T> parser,
                                SharedPreferences preferences, String url) {
        super(client, parser, url);
        this.preferences = preferences;
    }

    protected abstract String getExpirationPreferenceKey();

    protected abstract String getCachePreferenceKey();

    protected abstract long getCacheLifetime();

    @Override
    public boolean isCached() {
        return super.isCached() || preferences.contains(getCachePreferenceKey());
    }

    public boolean isCacheValid() {
        return preferences.contains(getCachePreferenceKey())
                && System.currentTimeMillis() < preferences.getLong(getExpirationPreferenceKey(), 0L);
    }

    /**
     * The stored model while it is still valid, otherwise null.
     */
    protected T getCachedResult() {
        if (!isCacheValid()) {
            return null;
        }
        return parseModel(preferences.getString(getCachePreferenceKey(), null));
    }

    @Override
    public void clearCache() {
        preferences.edit()
                .remove(getCachePreferenceKey())
                .remove(getExpirationPreferenceKey())
                .apply();
        super.clearCache();
    }

    /**
     * A parsed result is stored with its new expiry; a failed load leaves the stored copy as it
     * was.
     */
    @Override
    protected void onResultReady(T result, String response) {
        if (result != null && response != null) {
            preferences.edit()
                    .putString(getCachePreferenceKey(), response)
                    .putLong(getExpirationPreferenceKey(), System.currentTimeMillis() + getCacheLifetime())
                    .apply();
        }
        super.onResultReady(result, response);
    }
}
