package com.http.lib.exception;

/**
 * A request that no host answered: the HTTP status, or -1 when no host could be reached.
 */
public class HttpException extends Exception {

    private final int errorCode;

    public HttpException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
