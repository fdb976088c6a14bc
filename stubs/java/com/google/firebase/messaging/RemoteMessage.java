// Stand-in for Firebase's RemoteMessage (FCM servers can't be had): "from" is the sender, "notification.title", "notification.body" and "notification.channelId" the notification, every other extra a data entry.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads its own notification.* extras, whereas FCM messages use gcm-prefixed keys.
 */
public class RemoteMessage {
    private static final String NOTIFICATION = "notification.";
    private final Bundle extras;
    private final Map<String, String> data = new HashMap<>();

    @SuppressWarnings("deprecation")
    RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
        // String.valueOf turns non-string extras into text, whereas FCM's getData keeps only
        // String values.
        for (String key : this.extras.keySet())
            if (!key.equals("from") && !key.startsWith(NOTIFICATION))
                data.put(key, String.valueOf(this.extras.get(key)));
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        for (String key : extras.keySet())
            if (key.startsWith(NOTIFICATION))
                return new Notification(extras);
        return null;
    }

    public static class Notification {
        private final String title, body, channelId;

        Notification(Bundle extras) {
            title = extras.getString(NOTIFICATION + "title");
            body = extras.getString(NOTIFICATION + "body");
            channelId = extras.getString(NOTIFICATION + "channelId");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getChannelId() {
            return channelId;
        }
    }
}
