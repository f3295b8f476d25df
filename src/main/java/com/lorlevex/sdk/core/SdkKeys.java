/*
 * Supplies configuration strings that are stored encrypted and decrypted with CipherUtil on first
 * request, then cached in static fields. Each getter follows the same pattern: a cached non-empty
 * value is returned directly; otherwise a new CipherUtil decrypts a fixed hex string. Any
 * exception is logged and an empty string is cached. The emptiness check treats that as missing,
 * so the next call tries again. The server URL can be overridden by a system property. The fields
 * are not synchronized, so two threads making a first call may both decrypt.
 */
package com.lorlevex.sdk.core;

import com.lorlevex.sdk.utils.CipherUtil;
import com.lorlevex.sdk.utils.DebugLog;
import com.lorlevex.sdk.utils.StringUtil;

/**
 * Lazily decrypted and cached configuration values.
 */
public class SdkKeys {
    private static String appsFlyerKey;
    private static String fifthKey;
    private static String serverUrl;
    private static String fourthKey;
    private static String failKey;
    private static String successKey;

    public static String getSuccessKey() {

        if (StringUtil.isEmpty(successKey)) {
            try {
                // Each call builds its own CipherUtil; no instance is shared between getters.
                successKey = new CipherUtil().decrypt("274c078bcc1b9d6b181c6d9a2abc4afa");
            } catch (Exception ex) {
                DebugLog.log(ex.getLocalizedMessage());
                // On failure, callers receive an empty string rather than null.
                successKey = "";
            }
        }

        return successKey;
    }

    public static String getFailKey() {
        if (StringUtil.isEmpty(failKey)) {
            try {
                failKey = new CipherUtil().decrypt("8185d19f833e5995aea6f0c7bb4dcf19");
            } catch (Exception ex) {
                DebugLog.log(ex.getLocalizedMessage());
                failKey = "";
            }
        }

        return failKey;
    }

    public static String getAppsFlyerKey() {
        if (StringUtil.isEmpty(appsFlyerKey)) {
            try {
                // LorleVexApplication skips AppsFlyer setup when this returns empty.
                appsFlyerKey = new CipherUtil().decrypt("583582245fd370f287de40078d5531dd5d9aa20e2a2b0476");
            } catch (Exception ex) {
                DebugLog.log(ex.getLocalizedMessage());
                appsFlyerKey = "";
            }
        }

        return appsFlyerKey;
    }

    /**
     * The SDK server's base URL: the Java system property bws.server when it is set.
     */
    public static String getServerUrl() {
        // The property is read on every call and never cached, so it takes precedence even after a
        // decrypted URL has been cached.
        String server = System.getProperty("bws.server");
        if (!StringUtil.isEmpty(server)) {
            return server;
        }
        // Without the property, this falls back to the decrypted, cached URL. An empty result
        // means the property was unset and decryption failed.
        if (StringUtil.isEmpty(serverUrl)) {
            try {
                serverUrl = new CipherUtil().decrypt("b73f906f85286b4654dda2ef54bdecdd26f937b9d1b52822fd168dbe0d560ef8");
            } catch (Exception ex) {
                DebugLog.log(ex.getLocalizedMessage());
                serverUrl = "";
            }
        }

        return serverUrl;
    }

    public static String getFourthKey() {
        if (StringUtil.isEmpty(fourthKey)) {
            try {
                fourthKey = new CipherUtil().decrypt("b73f906f85286b4637267f27fe4b8c9a9865c033e67685971401cecb88633a41e4864a05839994897f32e6ee9da37a713e8787ecec2ace88a8acee710b2b0e5de55c612956b83ce9181c6d9a2abc4afa");
            } catch (Exception ex) {
                DebugLog.log(ex.getLocalizedMessage());
                fourthKey = "";
            }
        }

        return fourthKey;
    }

    public static String getFifthKey() {
        if (StringUtil.isEmpty(fifthKey)) {
            try {
                fifthKey = new CipherUtil().decrypt("f2de2d8477badb2141c0ca37a640268d73ad43801cb29e8c7986590e17017ca2181c6d9a2abc4afa");
            } catch (Exception ex) {
                DebugLog.log(ex.getLocalizedMessage());
                fifthKey = "";
            }
        }

        return fifthKey;
    }
}
