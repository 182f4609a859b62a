/*
 * Writes multipart/form-data bodies over a chunked connection. prepareConnection sets the boundary
 * header, then writeContent runs once per part. For each part it writes a CRLF separator unless
 * the part is flagged first, then the part header and the copied stream, and after a part flagged
 * last, the closing boundary. Part name, file name and content type come from each part's
 * RequestContext, and the flags come from multipart_start and multipart_end.
 */
package app.http3;

import android.text.TextUtils;

import app.util.HttpUtils;
import app.util.IoUtils;
import app.web.ScrollableView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class MultipartUploadWriter implements UploadWriter {

    protected String boundary;
    protected byte[] trailer;

    /**
     * The trailer is built once per writer by casting each char to a byte, which keeps an ASCII
     * boundary intact; with the default boundary it is CRLF, "------multipartuploader--", CRLF.
     */
    public MultipartUploadWriter() {
        boundary = createBoundary();
        String endingStr = "\r\n--" + boundary + "--\r\n";

        int len = endingStr.length();
        trailer = new byte[len];

        for (int i = 0; i < len; i++) {
            trailer[i] = (byte) endingStr.charAt(i);
        }
    }

    /**
     * Null or empty names are returned unchanged; each double quote becomes %22, so a"b.txt
     * becomes a%22b.txt.
     */
    public static String escapeQuotes(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return str.replaceAll("\"", "%22");
    }

    @Override
    public void writeContent(HttpURLConnection connection, RequestContext context, InputStream inputStream,
            OutputStream outputStream) throws IOException {
        String contentType = getFileContentType(context);
        String fileName = getFileName(context);
        String name = getDataName(context);

        boolean firstPart = isFirstPart(context);

        if (!firstPart) {
            outputStream.write("\r\n".getBytes());
        }
        outputStream.write(buildPartHeader(name, fileName, contentType).getBytes());
        ScrollableView progressMonitor = getProgressMonitor(context);
        int written = IoUtils.copyStream(inputStream, outputStream, true, false, progressMonitor);

        // A -1 result from copyStream counts as a failed copy and aborts the upload before any
        // trailer is written.
        if (written == -1) {
            throw new IOException();
        }
        boolean lastPart = isLastPart(context);

        if (lastPart) {
            outputStream.write(trailer);
        }
    }

    protected String createBoundary() {
        return "----multipartuploader";
    }

    @Override
    public void prepareConnection(HttpURLConnection connection, RequestContext context) {
        // Chunked mode with 8192-byte chunks lets the body be streamed without knowing its length
        // in advance.
        connection.setChunkedStreamingMode(8192);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    protected String getFileContentType(RequestContext context) {
        return HttpUtils.getStringOption(context, "upload_file_content_type");
    }

    protected String getDataName(RequestContext context) {
        return HttpUtils.getStringOption(context, "upload_data_name");
    }

    protected String getFileName(RequestContext context) {
        return HttpUtils.getStringOption(context, "upload_file_name");
    }

    /**
     * For name "file", file name "a.png" and type "image/png", this gives the boundary line, a
     * Content-Disposition line with name and filename, a Content-Type line and a blank line; an
     * empty file name or type leaves that piece out.
     */
    protected String buildPartHeader(String dataName, String fileName, String contentType) {
        StringBuilder builder = new StringBuilder();

        builder.append("--").append(boundary).append("\r\n");
        builder.append("Content-Disposition: form-data; name=\"");
        builder.append(dataName).append("\"");

        if (!TextUtils.isEmpty(fileName)) {
            builder.append("; filename=\"");
            builder.append(escapeQuotes(fileName)).append("\"");
        }

        if (!TextUtils.isEmpty(contentType)) {
            builder.append("\r\n");
            builder.append("Content-Type:").append(contentType);
        }
        builder.append("\r\n").append("\r\n");
        return builder.toString();
    }

    protected ScrollableView getProgressMonitor(RequestContext context) {
        Object monitor = context.get("progress_monitor");

        if (monitor instanceof ScrollableView) {
            return (ScrollableView) monitor;
        }
        return null;
    }

    protected boolean isLastPart(RequestContext context) {
        return HttpUtils.getBooleanOption(context, "multipart_end");
    }

    protected boolean isFirstPart(RequestContext context) {
        return HttpUtils.getBooleanOption(context, "multipart_start");
    }
}
