package com.arcsoft.iab;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Verifies signed data against a Base64-encoded RSA public key.
 */
public final class Security {

    /**
     * Verifies that the data was signed with the given signature.
     * 
     * @param base64PublicKey
     *            the base64-encoded public key to use for verifying.
     * @param signedData
     *            the signed JSON string (signed, not encrypted)
     * @param signature
     *            the signature for the data, signed with the private key
     * @return true if the signature matches; false if any argument is empty
     */
    public static boolean verify(String base64PublicKey, String signedData, String signature) {
        // A null or empty argument is rejected here before any key parsing, so it returns false
        // without throwing.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey)
                || TextUtils.isEmpty(signature)) {
            return false;
        }

        // A malformed key is not reported as false: parsePublicKey throws
        // IllegalArgumentException, which propagates out of verify.
        PublicKey key = parsePublicKey(base64PublicKey);
        return verifySignature(key, signedData, signature);
    }

    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     * 
     * @param encodedPublicKey
     *            Base64-encoded public key
     * @throws IllegalArgumentException
     *             if encodedPublicKey is invalid
     */
    private static PublicKey parsePublicKey(String encodedPublicKey) {
        try {
            byte[] decodedKey = Base64Decoder.decode(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (final NoSuchAlgorithmException e) {
            // Rethrown unchecked; only key content and Base64 problems become
            // IllegalArgumentException.
            throw new RuntimeException(e);
        } catch (final InvalidKeySpecException e){
        	throw new IllegalArgumentException(e);
        } catch (final Base64DecoderException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Verifies that the signature matches the computed signature on the
     * data.
     * 
     * @param publicKey
     *            public key to verify with
     * @param signedData
     *            signed data
     * @param signature
     *            Base64-encoded signature
     * @return true if the data and signature match
     */
    private static boolean verifySignature(PublicKey publicKey, String signedData,
            String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes());
            // The signature argument is Base64 text and is decoded here before it is compared.
            if (!sig.verify(Base64Decoder.decode(signature))) {
                return false;
            }
            return true;
        } catch (final NoSuchAlgorithmException e) {
        } catch (final InvalidKeyException e) {
        } catch (final SignatureException e) {
        } catch (Base64DecoderException e) {
        }
        // Every crypto or Base64 failure during checking ends here, so a bad signature yields
        // false rather than an exception.
        return false;
    }
}
