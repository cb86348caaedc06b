package com.arcsoft.iab;

/**
 * Thrown by Base64Decoder for text that isn't valid Base64.
 */
public class Base64DecoderException extends Exception {
    private static final long serialVersionUID = 1L;

    public Base64DecoderException(String message) {
        super(message);
    }
}
