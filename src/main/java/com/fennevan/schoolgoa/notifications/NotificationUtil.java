/*
 * Creates the app's notification channels on Android 8.0 and later, and maps channel ids that
 * arrive in messages onto them. The three arrays are parallel: entry i of channelIds, channelNames
 * and channelDescriptions together describe one channel, so they must keep the same length and
 * order.
 */
package com.fennevan.schoolgoa.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.fennevan.schoolgoa.R;

public class NotificationUtil {

    /**
     * The first entry, Broadcast, is the fallback channel for unknown or empty ids.
     */
    static final String[] channelIds = new String[]{"Broadcast", "Attendance", "Holiday", "Event",
            "Syllabus", "Assignment", "Homework", "ExamRoutine", "Media"};
    static final int[] channelNames = new int[]{
            R.string.broadcast, R.string.attendance, R.string.holidays, R.string.events,
            R.string.syllabus, R.string.assignment, R.string.homework, R.string.exam_routine, R.string.media};
    static final int[] channelDescriptions = new int[]{R.string.broadcast, R.string.attendance,
            R.string.holidays, R.string.events, R.string.syllabus, R.string.assignment, R.string.homework,
            R.string.exam_routine, R.string.media};

    public static void init(Context ctx) {
        // Channels only exist from API 26, so older devices need no setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < channelIds.length; i++) {
            String channelID = channelIds[i];
            // Existing channels are left as they are, so init can be called repeatedly, but edits
            // to names or settings here do not reach channels already created on the device.
            if (notificationManager.getNotificationChannel(channelID) == null) {
                CharSequence name = ctx.getString(channelNames[i]);
                String description = ctx.getString(channelDescriptions[i]);
                NotificationChannel channel = new NotificationChannel(channelID, name, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(description);
                channel.enableVibration(true);
                channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(channel);
            }

        }
    }

    public static String getKnownChannelId(String channelID) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // This matches init, which creates no channels on these versions.
            return null;
        }
        String defaultChannelID = channelIds[0];
        if (!TextUtils.isEmpty(channelID)) {
            for (int i = 0; i < channelIds.length; i++) {
                // The match ignores case but returns the stored spelling, so "EXAMROUTINE" yields
                // "ExamRoutine"; a null, empty or unknown id falls through to "Broadcast".
                if (channelID.equalsIgnoreCase(channelIds[i])) {
                    return channelIds[i];
                }
            }
        }
        return defaultChannelID;
    }

}
