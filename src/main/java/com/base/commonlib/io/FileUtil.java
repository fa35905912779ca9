package com.base.commonlib.io;

import java.io.File;

public class FileUtil {

    /**
     * True when the directory exists or could be made.
     */
    public static boolean checkDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }
}
