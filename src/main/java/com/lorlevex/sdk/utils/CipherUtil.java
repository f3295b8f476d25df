package com.lorlevex.sdk.utils;

import java.security.GeneralSecurityException;

/**
 * Decrypts the SDK's hidden configuration values. The key is not part of these sources, so every
 * value stays hidden: decrypt always fails, and SdkKeys turns that into an empty value.
 */
public class CipherUtil {

    // Placeholder with the length of the real key; the asset key_lorlevex starts with as many bytes.
    public static final String SECRET_KEY = "placeholder-key!";

    public String decrypt(String hex) throws GeneralSecurityException {
        throw new GeneralSecurityException("The cipher key is not part of these sources");
    }
}
