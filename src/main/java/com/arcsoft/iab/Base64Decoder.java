package com.arcsoft.iab;

import android.util.Base64;

/**
 * Decodes the Base64 text of the billing service's keys and signatures.
 */
final class Base64Decoder {
    static byte[] decode(String text) throws Base64DecoderException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
