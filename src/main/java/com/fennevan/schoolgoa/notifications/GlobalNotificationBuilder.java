/*
 * Holds one process-wide NotificationCompat.Builder in a static field, which the messaging service
 * overwrites each time it builds a notification and which is handed back unchanged to any caller.
 */
package com.fennevan.schoolgoa.notifications;

import androidx.core.app.NotificationCompat;

public final class GlobalNotificationBuilder {

    private GlobalNotificationBuilder() {
    }

    private static NotificationCompat.Builder sGlobalNotificationCompatBuilder;

    public static void setNotificationCompatBuilderInstance(
            NotificationCompat.Builder notificationCompatBuilder) {
        sGlobalNotificationCompatBuilder = notificationCompatBuilder;
    }

    public static NotificationCompat.Builder getNotificationCompatBuilderInstance() {
        // Returns null until the setter has been called at least once.
        return sGlobalNotificationCompatBuilder;
    }
}
