/*
 * Forwards each broadcast it receives to the one listener given at construction, without reading
 * the intent or context.
 */
package com.lorlevex.sdk.iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the store's purchases-updated broadcast on to its listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void onReceivedBroadcast();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener the broadcast is dropped.
        if (listener != null) {
            listener.onReceivedBroadcast();
        }
    }
}
