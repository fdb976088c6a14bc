/*
 * Cancels the notification that the messaging service posts under its fixed id whenever this
 * service is started; the queued intent itself is only logged.
 */
package com.fennevan.schoolgoa.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

public class MessageIntentService extends IntentService {

    public MessageIntentService( String name) {
        super(name);
    }

    /**
     * The platform creates services through this no-argument constructor, and the string becomes
     * the name of the IntentService worker thread.
     */
    public MessageIntentService() {
        super("MessageIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.d("MessageIntentService", "onHandleIntent() called with: intent = [" + intent + "]");

    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // This runs in onStartCommand on the main thread, before super queues the intent, so the
        // cancel happens on every start, apart from onHandleIntent on the worker thread.
        manager.cancel(MyFirebaseMessagingService.NOTIFICATION_ID);


        return super.onStartCommand(intent, flags, startId);
    }
}
