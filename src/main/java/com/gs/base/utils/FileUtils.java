package com.gs.base.utils;

import android.os.StatFs;

import java.io.File;

public class FileUtils {

    /**
     * Bytes free for the app on the volume holding path.
     */
    public static long availableSpace(String path) {
        return new StatFs(path).getAvailableBytes();
    }

    /**
     * True when the folder has no entries (or cannot be listed).
     */
    public static boolean isDirEmpty(String path) {
        String[] names = new File(path).list();
        return names == null || names.length == 0;
    }
}
