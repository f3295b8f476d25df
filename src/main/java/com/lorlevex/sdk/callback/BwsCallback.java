/*
 * Groups the listener interfaces through which SDK operations report their outcomes:
 * initialization, login, payment, sharing, invitation and HTTP requests each get a nested
 * interface with one method per outcome. The outer class holds no state and acts only as a
 * namespace, so callers implement a nested type such as BwsCallback.PayCallBack and receive
 * whichever method the calling code invokes.
 */
package com.lorlevex.sdk.callback;

import com.lorlevex.sdk.data.BwsAccount;

import java.io.IOException;
import java.util.List;

/**
 * No fields or methods of its own; only the nested interfaces below carry behavior, and each must
 * be fully implemented by the caller.
 */
public class BwsCallback {

    /**
     * 初始化回调
     *
     */
    public interface InitCallback {
        /**
         * 初始化成功
         */
        public void initOk(String appName);

        /**
         * 初始化失败
         */
        public void initFail(String errorMessage);
    }

    /**
     * 登录回调
     *
     */
    public interface LoginCallBack {
        /**
         * 登录成功
         */
        public void loginOk(BwsAccount account);

        /**
         * 登录失败
         */
        public void loginFail(BwsAccount account);

        /**
         * 未知错误
         */
        public void loginUnKnowException();
    }

    /**
     * 支付回调
     *
     */
    public interface PayCallBack {
        /**
         * 支付成功
         */
        public void payOk(String order);

        /**
         * 支付失败
         */
        public void payFail(String errorMessage);

        /**
         * 订单取消购买
         */
        public void payClose(String errorMessage);

        /**
         * 网络错误
         */
        public void payNetWorkError(String errorMessage);
    }

    /**
     * 分享回调
     *
     */
    public interface ShareCallback {
        /**
         * 分享成功
         */
        public void shareOk(String result);

        /**
         * 分享失败
         */
        public void shareFail(String errorMessage);

        /**
         * 取消分享
         */
        public void shareCancel();
    }

    /**
     * 邀请回调
     *
     */
    public interface InviteCallback {
        /**
         * 邀请成功
         */
        public void inviteOk(String result, List<String> friendIds);

        /**
         * 邀请失败
         */
        public void inviteFail(String errorMessage);

        /**
         * 取消邀请
         */
        public void inviteCancel();
    }

    /**
     * Http请求回调
     *
     */
    public interface HttpCallback {
        /**
         * 请求成功
         *
         */
        public void httpOk(String str);

        /**
         * Called when the request fails with an I/O error; unlike most other failure methods here,
         * it passes the exception itself rather than a message string.
         */
        public void httpFail(IOException e);
    }
}
