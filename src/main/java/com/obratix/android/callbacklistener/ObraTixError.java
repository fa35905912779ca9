package com.obratix.android.callbacklistener;

/**
 * An error code with its message, handed to the game.
 */
public class ObraTixError {
    public int errorCode;
    public String errorMessage;

    public ObraTixError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
