/*
 * Sends form POSTs and GETs with HttpURLConnection on a shared thread pool and delivers each reply
 * to an HttpCallback through BwsSdkManager.runOnMainThread. post and get both build the encoded
 * params with getUrlWithParamsMap, then request queues execute on the pool. execute returns the
 * body of a 2xx reply or throws IOException, and request turns that into httpOk or httpFail. The
 * User-Agent header comes from one static value that setUserAgent replaces for all later requests.
 */
package com.lorlevex.sdk.utils;

import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.core.BwsSdkManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests off the main thread and hands the result to the callback on the main thread.
 */
public class HttpUtil {

    /**
     * A cached pool starts a new thread when none is idle, so requests run at once with no cap.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Until setUserAgent runs, requests send an empty User-Agent.
     */
    private static String userAgent = "";

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }

    /**
     * The encoded params become the body, and any non-null body makes a POST, so a null or empty
     * map still posts an empty body.
     */
    public static void post(String url, HashMap<String, String> params, BwsCallback.HttpCallback callback) {
        request(url, getUrlWithParamsMap(params), callback);
    }

    public static void get(String url, HashMap<String, String> params, BwsCallback.HttpCallback callback) {
        String query = getUrlWithParamsMap(params);
        // With no params the URL is left as is; otherwise {q=a b} makes url?q=a+b.
        request(StringUtil.isEmpty(query) ? url : url + "?" + query, null, callback);
    }

    /**
     * URL-encoded k=v pairs joined by &amp;, "" for none.
     */
    public static String getUrlWithParamsMap(HashMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // Pairs follow HashMap iteration order, which is unspecified; URLEncoder writes a
                // space as +.
                builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            // A null key or value encodes as empty, so {k=null} gives k=.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this only rethrows the checked
            // exception as unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The callback is called without a null check, so it must not be null.
     */
    private static void request(final String url, final String body, final BwsCallback.HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only IOException is caught; any other exception from execute ends the task
                    // without calling back.
                    final String result = execute(url, body);
                    BwsSdkManager.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.httpOk(result);
                        }
                    });
                } catch (final IOException e) {
                    DebugLog.log("HttpUtil " + url + " => " + e);
                    BwsSdkManager.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.httpFail(e);
                        }
                    });
                }
            }
        });
    }

    // A body makes it a form POST, no body a GET.
    private static String execute(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting times out after 10 s and each read after 15 s; a timeout surfaces as an
            // IOException and so as httpFail.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("User-Agent", userAgent);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // A non-2xx status fails before any body is read, so the caller gets httpFail and
            // never sees the error reply's text.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toString("UTF-8");
            }
        } finally {
            // Disconnect runs on success and on failure alike.
            connection.disconnect();
        }
    }
}
