package com.welrenex.android.sdk.system.exception;

/**
 * A call to the WelreNex server that did not answer as it should.
 */
public class APIException extends Exception {
    private static final long serialVersionUID = 1L;

    public APIException(String message) {
        super(message);
    }
}
