/*
 * Reports and clears the app's cache by walking the internal and external cache directories. Sizes
 * are summed recursively in bytes and turned into a K, M or G label with 1024 as the step.
 * Clearing empties both directories but keeps the directories themselves.
 */
package com.garronor.app.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存的大小与清理（内部与外部缓存目录）
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can return null when shared storage is unavailable; getFolderSize
        // counts that case as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 删除目录里的全部内容，目录本身保留
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Emptying comes first because File.delete fails on a non-empty directory. For a
                // plain file, deleteDir returns at once and delete removes the file.
                deleteDir(f);
                f.delete();
            }
        }
    }

    /**
     * Example: 1536 bytes gives 1.5 kb and "1.50K", 5242880 bytes gives "5.00M", and anything
     * under 1024 bytes reads "0K". Locale.US keeps a dot as the decimal separator.
     */
    private static String getFormatSize(long size) {
        double kb = size / 1024d;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return String.format(Locale.US, "%.2fK", kb);
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return String.format(Locale.US, "%.2fM", mb);
        }
        return String.format(Locale.US, "%.2fG", gb);
    }
}
