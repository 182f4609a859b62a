/*
 * Specializes the cached model loader for announcements. The loader, parser, preferences and date
 * format go straight to the base class, and the subclass supplies only its two preference key
 * strings and a fixed cache lifetime.
 */
package app.announce;

import android.content.SharedPreferences;

import app.callback.AnnounceNoticeSource;
import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.loader.CachedModelLoader;
import app.loader.ModelParser;

public class AnnouncementCache<T extends AnnounceNoticeSource> extends CachedModelLoader<T> {

    public AnnouncementCache(HttpRequest<HttpResponse> loader, ModelParser<T> serializer, SharedPreferences preferences, String dateFormat) {
        super(loader, serializer, preferences, dateFormat);
    }

    protected String getExpirationPreferenceKey() {
        return "announce_model_expiration";
    }

    protected String getCachePreferenceKey() {
        return "announce_model_cache";
    }

    // 10 minutes
    protected long getCacheLifetime() {
        return 600000L;
    }
}
