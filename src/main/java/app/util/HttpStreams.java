/*
 * Opens a connection to a URL and returns its response body stream.
 */
package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpStreams {

    // Open an input stream for an HTTP resource.
    public static InputStream openUrlStream(final String url) throws IOException {
        // A non-HTTP URL fails this cast; the caller must close the returned stream.
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoInput(true);
        connection.connect();
        return connection.getInputStream();
    }
}
