/*
 * Holds a linked external profile's display name, read-only here; BwsAccount.getShowName uses it.
 */
package com.lorlevex.sdk.data;

public class ThirdPartyInfo {

    private String displayName;

    public String getDisplayName() {
        return displayName;
    }
}
