/*
 * Stand-in for the billing helper's receiver of the purchases-updated broadcast: it tells its
 * callback.
 */
package com.mironix.stickercreator.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ResultReceiver extends BroadcastReceiver {

    public interface ReceiverCallback {
        void onAction();
    }

    private final ReceiverCallback callback;

    public ResultReceiver(ReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.onAction();
    }
}
