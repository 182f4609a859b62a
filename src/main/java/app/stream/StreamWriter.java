package app.stream;

import app.web.ScrollableView;

import java.io.IOException;
import java.io.InputStream;

/**
 * A writer that writes to a data stream.
 */
public interface StreamWriter {

    /**
     * Loads data from an input stream and saves to a file specified by a key and an optional
     * file name.
     *
     * @param inputStream the stream to load data from.
     * @param key an arbitrary string used to compute a default file name.
     * @param fileName the name of the file, or {@code null} to compute a default one.
     * @param listener an optional component that observes the progress.
     * @return {@code true} if the data was written successfully, or {@code false} otherwise.
     */
    boolean write(InputStream inputStream, String key, String fileName, ScrollableView listener)
            throws IOException;

}
