/*
 * Stand-in for the Egret runtime's player interface, which is not rebuilt here: only the type of
 * the callbacks that the game calls is used.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
