/*
 * Reacts to any broadcast it receives, whatever the intent's action, by starting DataSyncService
 * only when CommonUtilities reports it is not already running.
 */
package com.fennevan.schoolgoa.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennevan.schoolgoa.Services.DataSyncService;
import com.fennevan.schoolgoa.Utils.CommonUtilities;

/**
 * Starts the data sync service again after the device boots.
 */
public class BroadcastManager extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The check stops a running service from getting another start request, which would
        // trigger another onStartCommand.
        if (!CommonUtilities.isServiceRunning(DataSyncService.class, context)) {
            context.startService(new Intent(context, DataSyncService.class));
        }
    }
}
