/*
 * Uploads role details to the user extra-data endpoint and ignores the result.
 */
package com.lorlevex.sdk.api;

import android.content.Context;

import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.core.AccountManager;
import com.lorlevex.sdk.core.BwsSdkManager;
import com.lorlevex.sdk.utils.DeviceUtil;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.HashMap;

public class RoleInfoReport {
  final Context context;

    public RoleInfoReport(Context context) {
        this.context = context;
    }

    /**
     * Positional args are roleId, roleName, zoneId, zoneName, level and vipLevel; fewer than six
     * throw ArrayIndexOutOfBoundsException. Both HTTP callbacks are empty, so failures pass
     * silently and the caller has nothing to wait for.
     */
    public void reportRoleInfo(String... args ) {

        HashMap<String, String> params = Maps.newHashMap();
        params.put("roleId",  args[0] );
        params.put("roleName", args[1]);
        params.put("zoneId",  args[2]);
        params.put("zoneName",  args[3]);
        params.put("level",  args[4]);
        params.put("vipLevel",  args[5]);
        // The user id, app id and package name come from SDK state, not from args.
        params.put("userId", AccountManager.getInstance().getCurrentUserId());
        params.put("appid", BwsSdkManager.getInstance().getAppId());
        params.put("package", DeviceUtil.getPackageName(context));

        BwsApi.uploadUserExtData(params, new BwsCallback.HttpCallback() {
            @Override
            public void httpFail(IOException e) {
            }

            @Override
            public void httpOk(String data) {
            }
        });


    }

}
