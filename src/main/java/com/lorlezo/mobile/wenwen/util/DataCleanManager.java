/*
 * Measures and empties the app's internal and external cache folders, found through the
 * application context. getTotalCacheSize adds up every file under both trees and formats the
 * total; clearAllCache deletes depth-first, so each folder is already empty when its own delete
 * runs.
 */
package com.lorlezo.mobile.wenwen.util;

import android.content.Context;

import com.lorlezo.mobile.wenwen.application.WenWenApplication;

import java.io.File;
import java.util.Locale;

/**
 * 缓存管理: the app's internal and external cache folders.
 */
public class DataCleanManager {

    /**
     * 缓存大小, e.g. "0Byte", "512Byte", "12.30KB".
     */
    public static String getTotalCacheSize() {
        Context context = WenWenApplication.getContext();
        // getExternalCacheDir can return null without external storage; getFolderSize counts null
        // as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /**
     * 清除缓存: empties both cache folders, keeping the folders themselves.
     */
    public static void clearAllCache() {
        Context context = WenWenApplication.getContext();
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            // listFiles returns null for a plain file or an unreadable folder, so the file's own
            // length is counted instead.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children go first because File.delete removes a folder only when it is empty.
            deleteContents(child);
            child.delete();
        }
    }

    private static String getFormatSize(long size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        if (size < 1024) {
            return size + "Byte";
        }
        double value = size;
        int i = -1;
        // e.g. 1536 bytes: 1536/1024 = 1.5 with i = 0, giving "1.50KB"; the bound on i stops at TB
        // for very large sizes.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[i]);
    }
}
