/*
 * Turns cached entries into files in one directory and opens a file output stream for each, to
 * serve the generic write path of StreamCache.
 */
package app.stream;

import android.content.Context;

import app.util.FileUtils;
import app.util.IoUtils;

import java.io.File;
import java.io.OutputStream;

public class FileCache extends StreamCache {

    protected File directory;

    public FileCache(Context ctx, File dir) {
        super(ctx);
        directory = dir;
    }

    @Override
    protected File fileFor(String url) {
        // Without a directory, or when no file name can be derived, null is returned.
        if (directory == null) {
            return null;
        }
        String fname = FileUtils.getFileName(url);
        if (fname == null) {
            return null;
        }
        return new File(directory, fname);
    }

    @Override
    protected OutputStream openOutput(File file) {
        return IoUtils.createFileOutputStream(file);
    }

}
