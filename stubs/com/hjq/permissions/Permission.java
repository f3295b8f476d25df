/*
 * Stand-in for the XXPermissions library's permission names, which are not served here: each one
 * is Android's own permission name.
 */
package com.hjq.permissions;

import android.Manifest;

public class Permission {

    public static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
}
