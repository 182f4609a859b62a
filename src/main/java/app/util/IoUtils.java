package app.util;

import app.web.ScrollableView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility methods related with I/O or files.
 */
public final class IoUtils {
    
    /**
     * Opens an output stream to a file, creating its parent directories
     * if needed.
     *
     * @param file         target file
     * @return             its output stream, or <code>null</code> if failed
     */
    public static FileOutputStream createFileOutputStream(File file) {
        // A null file yields null before any directory is created.
        if (file == null) {
            return null;
        }
        // A bare file name has no parent, so no directory is created and the stream opens relative
        // to the working directory.
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // A parent directory that cannot be created returns null here rather than opening the
            // stream.
            if (!dir.mkdirs()) {
                return null;
            }
        }
        try {
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
    
    /**
     * Copies an input stream to an output stream, and always closes
     * the output stream.
     *
     * @param in           input
     * @param out          output
     * @param close        whether closes the input stream after copying or not
     * @return             the number of bytes counted while a listener is given,
     *                     <code>-1</code> if failed
     */
    public static int copy(
            InputStream in,
            OutputStream out,
            boolean close,
            ScrollableView listener) {
        // The output stream is always closed; close only decides whether the input is closed too.
        return copyStream(in, out, close, true, listener);
    }
    
    /**
     * Copies an input stream to an output stream, closes the streams
     * if requested.
     *
     * @param in           input
     * @param out          output
     * @param closeIn      closes the input stream after copying or not
     * @param closeOut     closes the output stream after copying or not
     * @param listener     receives the progress and can cancel the copy
     * @return             the number of bytes counted while a listener is given,
     *                     <code>-1</code> if failed or the copy is cancelled
     */
    public static int copyStream(
            InputStream in,
            OutputStream out,
            boolean closeIn,
            boolean closeOut,
            ScrollableView listener) {
        if (in == null) {
            return -1;
        }
        if (out == null) {
            return -1;
        }
        try {
            // Only readCount bytes are written each round, so a short last read never writes stale
            // buffer bytes.
            byte[] bytes = new byte[8192];
            int offset = 0;
            int readCount = 0;
            while (true) {
                readCount = in.read(bytes);
                // read returns -1 at end of stream; a 0-byte read also ends the copy.
                if (readCount <= 0) {
                    break;
                }
                out.write(bytes, 0, readCount);
                // Bytes are counted only when a listener is given, so without one a successful
                // copy returns 0. With one, copying 20000 bytes in full reads reports 8192, 16384,
                // then 20000.
                if (listener != null) {
                    // Cancellation is checked after the write, so the chunk just read is already
                    // in the output.
                    if (listener.isCancelled()) {
                        offset = -1;
                        break;
                    }
                    offset += readCount;
                    listener.setScrollOffset(offset);
                }
            }
            return offset;
        } catch (Exception e) {
            return -1;
        } finally {
            // Exceptions from close are swallowed so they never replace the return value.
            if (closeOut) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
            if (closeIn) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
    
    /**
     * Reads all bytes from an input stream.
     *
     * @param in           input
     * @return             its content
     */
    public static byte[] readAllBytes(InputStream in) {
        return readBytes(in, true);
    }
    
    /**
     * Reads all bytes from an input stream, and closes the stream if requested.
     *
     * @param in           input
     * @param close        closes the stream if requested
     * @return             its content
     */
    public static byte[] readBytes(InputStream in, boolean close) {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Without a listener copy returns 0 on success, so any non-negative value counts as
        // success.
        if (copy(in, output, close, null) >= 0) {
            return output.toByteArray();
        } else {
            return null;
        }
    }
    
    /**
     * Sets readability of a file.
     *
     * @param file         target file
     * @param readable     readable or not
     * @return             whether succeeded or not
     */
    public static boolean setReadable(File file, boolean readable) {
        // The second argument is ownerOnly, so hiding removes read access for everyone while
        // restoring grants it to the owner only.
        return file != null && file.setReadable(readable, readable);
    }
    
    /**
     * Copies an input stream to an output stream, closes the streams
     * after copying, and changes readability of a file during the copy.
     *
     * @param in           input
     * @param out          output
     * @param file         target file
     * @return             the number of bytes copied, <code>-1</code> if failed
     */
    public static int copyToFile(
            InputStream in,
            OutputStream out,
            File file) {
        // The input is closed; copy always closes the output.
        return copyToFileWithListener(in, out, file, true, null);
    }
    
    /**
     * Copies an input stream to an output stream while the file is
     * made unreadable, and makes it readable again afterwards.
     *
     * @param in           input
     * @param out          output
     * @param file         target file
     * @param close        closes the input stream or not
     * @param listener     receives the progress and can cancel the copy
     * @return             the number of bytes copied, <code>-1</code> if failed
     */
    public static int copyToFileWithListener(
            InputStream in,
            OutputStream out,
            File file,
            boolean close,
            ScrollableView listener) {
        // create the parent directory
        if (file != null) {
            // The parent directory is created before copying; a null file skips this and the
            // readability changes.
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                if (!dir.mkdirs()) {
                    return -1;
                }
            }
        }
        
        // copy to the file
        boolean readableBak = setReadable(file, false);
        int result = copy(in, out, close, listener);
        // On a failed copy, readability is not restored.
        if (result < 0) {
            return -1;
        }
        if (setReadable(file, true)) {
            return result;
        }
        
        // return failed if failed to revert the readability
        return readableBak ? -1 : result;
    }
}
