/*
 * Contract used by BaseHttpRequest for upload bodies: prepareConnection runs before connecting,
 * then writeContent runs once per part with the open output stream.
 */
package app.http3;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public interface UploadWriter {

    void writeContent(HttpURLConnection connection, RequestContext context, InputStream inputStream,
            OutputStream outputStream) throws IOException;

    void prepareConnection(HttpURLConnection connection, RequestContext context);
}
