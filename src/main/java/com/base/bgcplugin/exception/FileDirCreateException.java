package com.base.bgcplugin.exception;

import java.io.File;

/**
 * A working directory of the plug-in manager could not be made.
 */
public class FileDirCreateException extends InitializationException {

    public FileDirCreateException(File dir) {
        super("can not create dir " + dir);
    }
}
