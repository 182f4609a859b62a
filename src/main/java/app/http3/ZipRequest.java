/*
 * Downloads a response whose Content-Type is exactly "application/zip". Instead of caching the raw
 * stream, it hands the stream to ZipUtils.processZipEntries with itself as the entry callback.
 * Each accepted entry is written to the cache writer with no URL, under the target name from
 * getEntryTarget.
 */
package app.http3;

import android.content.Context;

import app.stream.StreamWriter;
import app.util.ZipUtils;
import app.util.ZipUtils.ZipEntryCallback;
import app.web.ScrollableView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipRequest extends CachingHttpRequest implements ZipEntryCallback {

    public ZipRequest(Context context, StreamWriter cacheWriter,
            ScrollableView progressMonitor) {
        super(context, cacheWriter, progressMonitor);
    }

    @Override
    protected boolean isValidResponse(HttpURLConnection connection) {
        boolean toRet = super.isValidResponse(connection);

        if (toRet) {
            String contentType = connection.getContentType();
            // Exact match, so a type with parameters such as "application/zip; charset=binary" is
            // rejected.
            toRet = "application/zip".equals(contentType);
        }
        return toRet;
    }

    @Override
    protected boolean saveStream(InputStream inputStream, RequestContext context)
            throws IOException {
        return ZipUtils.processZipEntries(inputStream, this);
    }

    protected boolean isEntryAccepted(String entryName) {
        throw null;
    }

    protected String getEntryTarget(String entryName) {
        throw null;
    }

    @Override
    public boolean onZipEntry(ZipInputStream inputStream, ZipEntry entry) throws IOException {
        // Cancellation or a null stream or entry returns false; a rejected entry returns true, so
        // it counts as handled.
        if (isCancelled() || (inputStream == null) || (entry == null)) {
            return false;
        }
        String entryName = entry.getName();

        if (!isEntryAccepted(entryName)) {
            return true;
        }
        return writeToCache(inputStream, null, getEntryTarget(entryName));
    }
}
