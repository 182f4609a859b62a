package util;

import java.io.File;

/**
 * Storage places of downloaded files.
 */
public final class Storage {

    private Storage() {
    }

    public enum Location {
        /** The directory as given, which is created when it is missing. */
        DEFAULT;

        public File resolve(File directory) {
            if (directory != null && !directory.exists()) {
                directory.mkdirs();
            }
            return directory;
        }
    }
}
