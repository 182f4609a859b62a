/*
 * Small static file helpers that convert byte counts to megabytes, empty or remove directories,
 * and split names at the last dot or slash. The methods do not depend on each other.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件操作工具方法集合。
 */
public final class FileUtils {
    /**
     * 将字节数转换为兆字节，非零时最小返回 0.01。
     */
    public static float bytesToMegabytes(long byteCount) {
        if (byteCount == 0) {
            return 0;
        }
        // Divides by 1024 twice: 1048576 bytes gives 1.0, while 5000 bytes gives about 0.0048,
        // which is raised to 0.01 below.
        final float value = (float) byteCount / 1024 / 1024;
        // Limit to 0.01 MB smallest
        if (value < 0.01f) {
            return 0.01f;
        }
        return value;
    }

    /**
     * 删除目录下的所有文件和子目录（保留目录本身）。
     *
     * @param dir 目标目录
     */
    public static void deleteRecursively(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // Subdirectories are emptied before being deleted, since File.delete fails on a non-empty
        // directory. Failures are ignored and the top directory is kept.
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null && file.exists()) {
                    if (file.isDirectory()) {
                        deleteRecursively(file);
                    }
                    file.delete();
                }
            }
        }
    }

    public static void deleteIfEmpty(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        // Deletes only when the listing has zero entries. A null listing leaves the directory in
        // place.
        if (files != null && files.length == 0) {
            dir.delete();
        }
    }

    public static String getExtension(String name) {
        // Splits at the last dot, so "a.tar.gz" gives "gz", and a name without a dot gives an
        // empty string.
        int pos = name.lastIndexOf('.');
        if (pos == -1) {
            return "";
        }
        return name.substring(pos + 1);
    }

    public static String getPathFileName(String name) {
        int pos = name.lastIndexOf('/');
        // Unlike getFileName, a path with no "/" gives an empty string, not the input.
        if (pos == -1) {
            return "";
        }
        return name.substring(pos + 1);
    }

    /**
     * 返回路径的文件名部分；传入空返回 null。
     *
     * @param path 文件路径
     * @return 文件名或 null
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Uses the platform separator. With no separator the whole path counts as the name, so
        // "img.png" returns "img.png".
        final int index = path.lastIndexOf(File.separator);
        if (index >= 0) {
            return path.substring(index + 1);
        }
        return path;
    }
}
