/*
 * Asks the server to send a verification code to an email address. sendVerificationCode posts the
 * email, app id and package name through BwsApi.sendCode. It reports the outcome only through
 * toasts, because it takes no callback.
 */
package com.lorlevex.sdk.api;

import android.content.Context;

import com.lorlevex.sdk.R;
import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.core.BwsSdkManager;
import com.lorlevex.sdk.data.BwsAccount;
import com.lorlevex.sdk.utils.DeviceUtil;
import com.lorlevex.sdk.utils.JsonUtil;
import com.lorlevex.sdk.utils.StringUtil;
import com.google.common.collect.Maps;
import com.hjq.toast.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

public class SendCodeTask {

    final Context context;

    public SendCodeTask(Context context) {
        this.context = context;
    }

    // params: email 发送验证码
    public void sendVerificationCode(String... params) {
        // An empty array throws ArrayIndexOutOfBoundsException; an empty email returns silently
        // with no toast.
        String email = params[0];
        if (StringUtil.isEmpty(email)) {
            return;
        }
        final HashMap<String, String> map = Maps.newHashMap();
        map.put("email", email);
        map.put("appid", BwsSdkManager.getInstance().getAppId());
        map.put("package", DeviceUtil.getPackageName(context));

        BwsApi.sendCode(map, new BwsCallback.HttpCallback() {
            @Override
            public void httpFail(IOException e) {
                ToastUtils.show(R.string.bws_txt_network_error_tip);
            }

            @Override
            public void httpOk(String response) {
                BwsAccount account = JsonUtil.fromJson(response, BwsAccount.class);
                // An unparseable reply is dropped with no toast, unlike a network failure, which
                // shows the network error string.
                if (account == null) {
                    return;
                }
                // Only the error code and message of the parsed BwsAccount are read; code 0 shows
                // the sent-ok string, and any other code shows the server's message.
                if (account.getErrorCode() == 0) {
                    ToastUtils.show(R.string.bws_txt_code_sent_ok);
                } else {
                    ToastUtils.show(account.getErrorMessage());
                }
            }
        });
    }

}
