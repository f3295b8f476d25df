/*
 * Maps each server operation to a fixed path and posts the caller's parameter map there through
 * HttpUtil.post. Operations covered are registration, login, binding, password changes,
 * verification codes, extra user data, order registration and confirmation, and init. The classes
 * in this package build the maps, call these methods, then parse the JSON string their
 * HttpCallback receives. The base URL is read from SdkKeys on every call, so a change to it takes
 * effect on the next request.
 */
package com.lorlevex.sdk.api;

import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.core.SdkKeys;
import com.lorlevex.sdk.utils.HttpUtil;

import java.util.HashMap;

/**
 * Thin wrappers that each post a parameter map to one server path. Every path is appended to
 * SdkKeys.getServerUrl(), so all calls share one base.
 */
public class BwsApi {
    /**
     * Callers own the map; it goes straight to HttpUtil.post with no keys added here.
     */
    public static void registerUser(HashMap<String, String> params, BwsCallback.HttpCallback callback) {
        HttpUtil.post(buildUrl("/user/reg"), params, callback);
    }

    public static void quickRegister(HashMap<String, String> params, BwsCallback.HttpCallback callback) {
        HttpUtil.post(buildUrl("/user/quickreg"), params, callback);
    }

    public static void bindUser(HashMap<String, String> params, BwsCallback.HttpCallback callback) {
        HttpUtil.post(buildUrl("/user/bind"), params, callback);
    }

    public static void loginUser(HashMap<String, String> params, BwsCallback.HttpCallback callback) {
        HttpUtil.post(buildUrl("/user/login"), params, callback);
    }

    public static void quickLogin(HashMap<String, String> params, BwsCallback.HttpCallback callback) {
        HttpUtil.post(buildUrl("/user/quicklogin"), params, callback);
    }

    public static void confirmOrder(HashMap<String, String> params, BwsCallback.HttpCallback callback) {
        HttpUtil.post(buildUrl("/order/confirmorder"), params, callback);
    }

    public static void regOrder(HashMap<String, String> params, BwsCallback.HttpCallback callback) {
        HttpUtil.post(buildUrl("/order/regorder"), params, callback);
    }

    public static void modifyPassword(HashMap<String, String> params, BwsCallback.HttpCallback callback) {
        HttpUtil.post(buildUrl("/user/mofpwd"), params, callback);
    }

    public static void resetPassword(HashMap<String, String> params, BwsCallback.HttpCallback callback) {
        HttpUtil.post(buildUrl("/user/resetpwd"), params, callback);
    }

    public static void uploadUserExtData(HashMap<String, String> params, BwsCallback.HttpCallback callback) {
        HttpUtil.post(buildUrl("/user/extdata"), params, callback);
    }

    public static void confirmUserCode(HashMap<String, String> params, BwsCallback.HttpCallback callback) {
        HttpUtil.post(buildUrl("/user/confirmcode"), params, callback);
    }

    public static void sendCode(HashMap<String, String> params, BwsCallback.HttpCallback callback) {
        HttpUtil.post(buildUrl("/user/sendcode"), params, callback);
    }

    public static void initUser(HashMap<String, String> params, BwsCallback.HttpCallback callback) {
        HttpUtil.post(buildUrl("/user/init"), params, callback);
    }



    /**
     * Plain concatenation with no separator handling: each path already starts with '/', so a base
     * without a trailing slash yields base + "/user/reg".
     */
    private static String buildUrl(String url) {
        return SdkKeys.getServerUrl() + url;
    }

    /**
     * Returns the URL instead of posting. PayPageLauncher either appends a query string to it for
     * an ACTION_VIEW intent, or hands it to BwsSiteActivity with the parameters passed separately.
     */
    public static String getThirdPaymentUrl() {
        return buildUrl("/order/reqthirdpayment");
    }

}
