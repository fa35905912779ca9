package com.obratix.android.api;

/**
 * A failed SDK server call: the server's code and message.
 */
public class ObraTixExceptionCode extends Exception {
    public int mCode;

    public ObraTixExceptionCode(int code, String message) {
        super(message);
        this.mCode = code;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
