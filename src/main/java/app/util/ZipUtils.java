package app.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ZIP 流处理工具方法集合。
 */
public final class ZipUtils {
    /**
     * ZIP 条目处理回调接口。
     */
    public interface ZipEntryCallback {
        /**
         * 处理单个 ZIP 条目。
         *
         * @param input ZIP 输入流
         * @param entry 当前 ZIP 条目
         * @return 是否继续处理后续条目
         * @throws IOException IO 异常
         */
        boolean onZipEntry(ZipInputStream input, ZipEntry entry) throws IOException;
    }

    /**
     * 遍历 ZIP 输入流中的条目并交给回调处理。
     *
     * @param inputStream ZIP 输入流
     * @param callback    条目处理回调
     * @return 处理成功为 true，异常或提前终止返回 false
     */
    public static boolean processZipEntries(InputStream inputStream, ZipEntryCallback callback) {
        // Null arguments return false without touching or closing the stream.
        if (inputStream == null || callback == null) {
            return false;
        }
        final BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        final ZipInputStream zipInputStream = new ZipInputStream(bufferedInputStream);

        try {
            // Ends with true at the last entry, or false as soon as the callback returns false.
            // The callback reads the current entry from zipInputStream. If it closes that stream,
            // the next getNextEntry throws and the result is false.
            for (; ; ) {
                final ZipEntry entry = zipInputStream.getNextEntry();
                if (entry == null) {
                    return true;
                }
                if (!callback.onZipEntry(zipInputStream, entry)) {
                    return false;
                }
            }
        } catch (IOException e) {
            return false;
        } finally {
            // Both wrappers are closed whatever the outcome, which also closes the caller's
            // inputStream. Close errors are ignored.
            try {
                bufferedInputStream.close();
            } catch (Exception ignored) {
            }
            try {
                zipInputStream.close();
            } catch (Exception ignored) {
            }
        }
    }
}
