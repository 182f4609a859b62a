package app.announce;

import app.callback.AnnounceNoticeSource;

/**
 * Marks a listener of the announcement models that {@link AnnouncementCache} loads; the mail list
 * holds one for its adapter.
 */
public interface AnnouncementCacheObserverSource<T extends AnnounceNoticeSource> {
}
