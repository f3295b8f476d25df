/*
 * Performs the SDK's startup request. App id, app key, app version, device id and package name are
 * posted to the init endpoint. A reply with errorCode 0 is stored through BwsSdkManager.setInfo
 * before initOk is called; every other outcome reports initFail with a message.
 */
package com.lorlevex.sdk.api;

import android.content.Context;

import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.core.BwsSdkManager;
import com.lorlevex.sdk.data.BwsInfo;
import com.lorlevex.sdk.utils.DeviceUtil;
import com.lorlevex.sdk.utils.JsonUtil;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.HashMap;

public class SdkInit {
    final Context context;
    final BwsCallback.InitCallback initCallback;

    public SdkInit(Context context, BwsCallback.InitCallback initCallback) {
        this.context = context;

        this.initCallback = initCallback;
    }

    public void initSdk(String... args ) {


        HashMap<String, String> params = Maps.newHashMap();

        params.put( "appid",  BwsSdkManager.getInstance().getAppId());
        params.put( "appkey",  BwsSdkManager.getInstance().getAppKey());
        params.put( "appver", DeviceUtil.getVersion(context));
        // The device id is sent under the key "idfa".
        params.put( "idfa",   DeviceUtil.getDeviceID(  context));
        params.put( "package", DeviceUtil.getPackageName(context));


        BwsApi.initUser(params, new BwsCallback.HttpCallback() {
            @Override
            public void httpFail(IOException e) {
                if( initCallback != null ) {
                    // Network failures report a fixed prefix followed by the exception's localized
                    // message.
                    initCallback.initFail( "init call error! error is: " + e.getLocalizedMessage());
                }

            }

            @Override
            public void httpOk(String data) {
                BwsInfo info = JsonUtil.fromJson(data,BwsInfo.class);
                if( info != null &&  info.getErrorCode() == 0){
                    // setInfo runs before initOk, so a listener reacting to initOk runs after the
                    // info is handed over.
                    BwsSdkManager.getInstance().setInfo(info);

                    if( initCallback != null ) {
                        initCallback.initOk("");
                    }
                }  else {
                    if( initCallback != null ) {
                        // A null parse yields an empty message, while a server error passes its
                        // own errorMessage through.
                        String msg = "";
                        if(info != null){
                            msg =  info.getErrorMessage();
                        }
                        initCallback.initFail(msg);
                    }
                }


            }
        });


    }
}
