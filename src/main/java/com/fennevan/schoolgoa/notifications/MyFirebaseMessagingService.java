/*
 * Handles Firebase Cloud Messaging events: new registration tokens are stored in the local session
 * data and posted to the backend, and incoming messages become one inbox-style notification that
 * opens MainActivity. Data payloads take priority over notification payloads, and both paths end
 * in generateInboxStyleNotification. That method resolves the channel through NotificationUtil,
 * publishes its builder to GlobalNotificationBuilder and posts under NOTIFICATION_ID. Because that
 * id is fixed, each new message replaces the previous one, and MessageIntentService cancels it by
 * the same id. The notification manager is set in onCreate, which must run before any message is
 * handled.
 */
package com.fennevan.schoolgoa.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fennevan.schoolgoa.Activities.MainActivity;
import com.fennevan.schoolgoa.Datatypes.ApiRegisterFcmTokenData;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.SessionData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public MyFirebaseMessagingService() {
        Log.d(TAG, "constructor");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate() called");
        // Set here rather than in the constructor because a service has no usable context until it
        // has been created.
        mNotificationManagerCompat = NotificationManagerCompat.from(this.getApplicationContext());
    }

    /**
     * Called when the FCM registration token is updated. Stores the new token locally and
     * sends it to the server if the user is logged in and the token is not yet synced.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("Tag", "Refreshed token: " + token);

        // A changed token resets the synced flag so the upload below runs again; an unchanged
        // token keeps whatever sync state was stored earlier.
        if(!SessionData.I().localData.getFcmToken().equals(token)){
            SessionData.I().localData.setTokenSynced(false);
            SessionData.I().localData.setFcmToken(token);
            SessionData.I().SaveLocalData();
        }

        // Uploads only when a user is logged in and the stored token is unsynced and not empty. A
        // failed or refused upload leaves the flag false, so the next token callback tries again
        // even with the same token.
        if (SessionData.I().IsLoggedIn() && !SessionData.I().localData.isTokenSynced()&& !SessionData.I().localData.getFcmToken().isEmpty()) {
            ApiRegisterFcmTokenData fcmTokenData = new ApiRegisterFcmTokenData();
            fcmTokenData.setSecure_token(SessionData.I().localData.getFcmToken());
            SessionData.I().apiInterface.postToken(fcmTokenData, SessionData.I().GetUser().getToken()).enqueue(
                    new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Log.d(TAG, "response : "+ response.body());
                            // The server replies with a plain string, and only the exact text
                            // "true" marks the token as synced and persists that state.
                            if (response.body() != null && response.body().equals("true")) {
                                SessionData.I().localData.setTokenSynced(true);
                                SessionData.I().SaveLocalData();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
        }


    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Records whether the data payload already produced a notification, so a message carrying
        // both payloads is shown only once.
        boolean notificationGenerated = false;
        // Check if message contains a data payload.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Missing keys give a null title, body or channel, and a null channel falls back to
            // the default channel in getKnownChannelId. Any exception is caught here so the
            // notification payload can still be tried.
            try {
                generateInboxStyleNotification(
                        remoteMessage.getData().get("title"),
                        remoteMessage.getData().get("body"),
                        remoteMessage.getData().get("channelId"));
                notificationGenerated = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Check if message contains a notification payload.
        if (!notificationGenerated && remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Reached when there was no data payload or building from it threw; this call is not
            // wrapped, so an exception here propagates.
            generateInboxStyleNotification(
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    remoteMessage.getNotification().getChannelId());

        }
    }

    private void generateInboxStyleNotification(String title, String body, String channelId) {
        Log.d(TAG, "generateInboxStyleNotification()");

        // Maps the incoming id case-insensitively onto a created channel, so "homework" becomes
        // "Homework". Before API 26 it yields null, which NotificationCompat.Builder accepts
        // because those versions have no channels.
        channelId = NotificationUtil.getKnownChannelId(channelId);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle()
                .setBigContentTitle(title)
                .setSummaryText(body);
        // The body serves both as the summary text and as the only line of the expanded view.
        inboxStyle.addLine(body);
        Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // and replaces its extras each time; the flags bring MainActivity to the top of its task.
        PendingIntent contentIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Build the notification
        NotificationCompat.Builder notificationCompatBuilder =
                new NotificationCompat.Builder(getApplicationContext(), channelId);
        // Published before it is configured, so the shared reference points to the same builder
        // object that is set up and built below.
        GlobalNotificationBuilder.setNotificationCompatBuilderInstance(notificationCompatBuilder);

        notificationCompatBuilder.setStyle(inboxStyle)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_stat_sms)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorPrimary))
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC);

        Notification notification = notificationCompatBuilder.build();
        // Posting under the fixed id 888 replaces any notification already shown rather than
        // adding another.
        mNotificationManagerCompat.notify(NOTIFICATION_ID, notification);
    }

    private static final String TAG = "Notificaions";
    private NotificationManagerCompat mNotificationManagerCompat;
    /**
     * Shared with MessageIntentService, which cancels the notification by this id.
     */
    public static final int NOTIFICATION_ID = 888;

}
