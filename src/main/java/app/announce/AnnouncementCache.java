package app.announce;

import android.content.SharedPreferences;

import app.callback.AnnounceNoticeSource;
import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.model.ModelCache;
import app.model.ModelSerializer;

/**
 * Announcement model cache with its own preference keys and lifetime.
 */
public class AnnouncementCache<T extends AnnounceNoticeSource> extends ModelCache<T> {

    public AnnouncementCache(HttpRequest<HttpResponse> loader, ModelSerializer<T> serializer, SharedPreferences preferences, String dateFormat) {
        super(loader, serializer, preferences, dateFormat);
    }

    /**
     * Entries are stored under these keys in the given preferences.
     */
    protected String getExpirationKey() {
        return "announce_model_expiration";
    }

    protected String getCacheKey() {
        return "announce_model_cache";
    }

    // 10 minutes
    protected long getExpirationMillis() {
        // 600000 ms equals 10 minutes.
        return 600000L;
    }
}
