package com.base.bgcplugin.exception;

/**
 * The plug-in manager could not be set up.
 */
public class InitializationException extends Exception {

    public InitializationException(String message) {
        super(message);
    }
}
