/*
 * Stand-in for the Egret native engine, which is not rebuilt here: this stand-in runs no game. It
 * keeps the game URL and the callbacks the app registers; the app's messages to the game are
 * printed and kept in SENT, and gameCall hands a message from the game to a kept callback.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    /** The app's messages to the game so far, each as "NAME MESSAGE", oldest first. */
    public static final List<String> SENT = Collections.synchronizedList(new ArrayList<String>());

    /** The engine created last; gameCall reaches its callbacks. */
    private static EgretNativeAndroid current;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean immersiveMode;
        public boolean clearCache;
        public long loadingTimeout;
    }

    public final Config config = new Config();

    private final FrameLayout rootFrameLayout;
    private final Map<String, INativePlayer.INativeInterface> externalInterfaces = new HashMap<>();
    private String gameUrl;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
        current = this;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        gameUrl = url;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        externalInterfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        System.out.println("[engine] app -> game " + name + " " + message);
        SENT.add(name + " " + message);
    }

    public void resume() {
        System.out.println("[engine] resume");
    }

    public void pause() {
        System.out.println("[engine] pause");
    }

    public void exitGame() {
        System.out.println("[engine] exitGame");
    }

    /**
     * A call from the game: hands the message to the callback registered under name on the engine
     * created last. Returns false when there is no such callback.
     */
    public static boolean gameCall(String name, String message) {
        if (current == null) {
            return false;
        }
        INativePlayer.INativeInterface callback = current.externalInterfaces.get(name);
        if (callback == null) {
            return false;
        }
        System.out.println("[engine] game -> app " + name + " " + message);
        callback.callback(message);
        return true;
    }
}
