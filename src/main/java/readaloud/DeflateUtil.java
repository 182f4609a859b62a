/*
 * Compresses a byte array in one pass with a default-level Deflater and returns the zlib-format
 * output.
 */
package readaloud;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

class DeflateUtil {
    static byte[] deflate(byte[] text) {
        Deflater deflater = new Deflater();
        deflater.setInput(text);
        deflater.finish();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8 * 1024];
        // Drains output in 8 KB chunks until all input is consumed; end then frees the native
        // buffers.
        while (!deflater.finished()) {
            int len = deflater.deflate(buf);
            bos.write(buf, 0, len);
        }

        deflater.end();

        return bos.toByteArray();
    }
}
