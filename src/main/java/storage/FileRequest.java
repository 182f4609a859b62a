package storage;

import android.content.Context;

import java.io.File;

import app.stream.FileCache;
import util.Storage;

/**
 * Where a download writes its files: one directory, each file named after the last segment of its
 * name.
 */
public class FileRequest extends FileCache {

    public FileRequest(Context context, File directory, Storage.Location location) {
        super(context, location.resolve(directory));
    }

    public File getDirectory() {
        return directory;
    }
}
