package com.belsario.newszys.utils.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Called back by the launcher once a pinned shortcut requested by WebFragment.addShortCut has
 * been placed on the home screen.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only a confirmation is shown; nothing in the intent is read.
        Toast.makeText(context, "已添加到桌面", Toast.LENGTH_SHORT).show();
    }
}
