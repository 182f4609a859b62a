/*
 * Copies an input stream into a cache entry. It first resolves a file name, falling back to a
 * digest of the key. Subclasses then map that name to a File via fileFor and open it via
 * openOutput. Finally the stream is copied while a progress listener is told how far it went.
 */
package app.stream;

import android.content.Context;
import android.text.TextUtils;

import app.util.DigestUtils;
import app.util.IoUtils;
import app.web.ScrollableView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A cache of data in the file system.
 */
public class StreamCache implements StreamWriter {

    protected Context context;

    public StreamCache(Context ctx) {
        context = ctx;
    }

    @Override
    public boolean write(InputStream inputStream, String key, String fileName,
            ScrollableView listener) {
        // An empty file name falls back to the key's digest. If that is empty as well, nothing is
        // written and false is returned.
        if (TextUtils.isEmpty(fileName)) {
            if (TextUtils.isEmpty(fileName = keyToFileName(key))) {
                return false;
            }
        }
        File file = fileFor(fileName);
        OutputStream stream = openOutput(file);
        if (stream == null) {
            return false;
        }
        int status = IoUtils.copyToFileWithListener(inputStream, stream, file, false, listener);
        // The listener's position moves by the copy status added to its current offset. For
        // example, an offset of 100 and a status of 40 give 140. This happens even when the status
        // is negative.
        if (listener != null) {
            listener.setScrollPosition(listener.getScrollOffset() + status);
        }
        // Success means the copy status is zero or more.
        return status >= 0;
    }

    /**
     * Equal keys always give the same MD5 name, so a key maps to one file.
     */
    protected String keyToFileName(String key) {
        return DigestUtils.md5(key);
    }

    /**
     * Subclasses must override fileFor and openOutput; these base versions throw a
     * NullPointerException.
     */
    protected File fileFor(String fname) {
        throw null;  // Should be implemented.
    }

    protected OutputStream openOutput(File file) {
        throw null;  // Should be implemented.
    }

}
