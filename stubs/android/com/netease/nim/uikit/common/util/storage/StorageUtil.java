// Stand-in for the NetEase NIM UIKit: paths for files the app writes, under the app's external (else internal) cache.
package com.netease.nim.uikit.common.util.storage;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;

import java.io.File;

public final class StorageUtil {
    private StorageUtil() {
    }

    /** The path for a new file of the type (its folder is made), or "" before NimUIKit.init. */
    public static String getWritePath(String fileName, StorageType type) {
        Context context = NimUIKit.getContext();
        if (context == null) {
            return "";
        }
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, type.getStoragePath());
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
