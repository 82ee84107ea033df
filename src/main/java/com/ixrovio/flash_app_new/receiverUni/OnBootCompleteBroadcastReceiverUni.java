/*
 * Accepts any broadcast sent to it and returns at once, without using the context or intent.
 */
package com.ixrovio.flash_app_new.receiverUni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootCompleteBroadcastReceiverUni extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
