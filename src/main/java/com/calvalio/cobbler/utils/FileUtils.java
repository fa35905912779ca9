package com.calvalio.cobbler.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Makes the directory when needed and a new empty file in it, replacing a leftover one.
     */
    public static boolean createFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.mkdirs() && !folder.isDirectory()) {
            return false;
        }
        File file = new File(folder, name);
        if (file.exists() && !file.delete()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            PatchLog.printStackTrace(e);
            return false;
        }
    }
}
