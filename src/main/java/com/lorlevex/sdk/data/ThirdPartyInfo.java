package com.lorlevex.sdk.data;

/**
 * One third-party binding; BwsAccount keeps these in its third array.
 */
public class ThirdPartyInfo {

    // Always throws a NullPointerException.
    public String getDisplayName() {
        throw null;
    }
}
