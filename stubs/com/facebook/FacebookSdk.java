/*
 * Stand-in for the Facebook SDK, which is not served here: no Facebook app is configured here, so
 * the SDK is never initialized.
 */
package com.facebook;

public class FacebookSdk {

    public static boolean isInitialized() {
        return false;
    }
}
