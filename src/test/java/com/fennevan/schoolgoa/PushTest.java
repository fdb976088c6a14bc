/*
 * Follows the push token and incoming messages. After login, the token on the device must be
 * posted for parent1 and marked synced. A refreshed token must replace it on the server. A boot
 * broadcast must start the data sync service. Logging out must clear the token on the server.
 * Messages are shown as one notification with a fixed id, which the message intent service
 * removes.
 */
package com.fennevan.schoolgoa;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fennevan.schoolgoa.Activities.MainActivity;
import com.fennevan.schoolgoa.Services.DataSyncService;
import com.fennevan.schoolgoa.Utils.SessionData;
import com.fennevan.schoolgoa.notifications.BroadcastManager;
import com.fennevan.schoolgoa.notifications.MessageIntentService;
import com.fennevan.schoolgoa.notifications.MyFirebaseMessagingService;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestCase {
    @Test
    public void tokenIsPostedAfterLoginAndOnRefreshAndClearedOnLogout() throws Exception {
        loginAsParent();
        MainActivity main = start(MainActivity.class);
        // Waits for the sync flag, then compares the device token with the one the server holds.
        waitFor(() -> SessionData.I().localData.isTokenSynced());
        String token = SessionData.I().localData.getFcmToken();
        assertFalse(token.isEmpty());
        assertEquals(token, serverToken());

        // Calls onNewToken on a created service. The server entry must change to the new value and
        // the sync flag must become true again.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("refreshed-token");
        waitFor(() -> "refreshed-token".equals(serverToken()) && SessionData.I().localData.isTokenSynced());

        Application app = RuntimeEnvironment.getApplication();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BroadcastManager.class)));
        // Clears the started services first, so the next started service is the one the boot
        // broadcast caused.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(10);
        assertEquals(DataSyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Logs out through the drawer and confirms the dialog. Once the screen finishes, the
        // server token must be empty or missing, because null is mapped to "" before comparing.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_logout));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(main::isFinishing);
        assertEquals("", serverToken() == null ? "" : serverToken());
    }

    @Test
    public void messageIsShownOnItsChannelUntilOpened() {
        // Uses top-level title, body and channelId extras. The channel is named from the homework
        // string resource.
        Intent homework = new Intent().putExtra("title", "Homework set").putExtra("body", "Maths page 12").putExtra("channelId", "Homework");
        Robolectric.buildService(MyFirebaseMessagingService.class, homework).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.homework), manager.getNotificationChannel("Homework").getName());
        Notification shown = notifications.getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
        assertEquals("Homework", shown.getChannelId());
        assertEquals("Homework set", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Maths page 12", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Uses extras prefixed with notification. and a channel the other keys do not match. The
        // result lands on the Broadcast channel and replaces the earlier notification under the
        // same id, so the count stays 1.
        Intent other = new Intent().putExtra("notification.title", "Sports day").putExtra("notification.body", "Moved to Friday").putExtra("notification.channelId", "Sports");
        Robolectric.buildService(MyFirebaseMessagingService.class, other).create().startCommand(0, 1);
        shown = notifications.getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
        assertEquals(1, notifications.size());
        assertEquals("Broadcast", shown.getChannelId());
        assertEquals("Sports day", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Starting MessageIntentService, even with an empty intent, must remove the shown
        // notification.
        Robolectric.buildService(MessageIntentService.class, new Intent()).create().startCommand(0, 1);
        assertNull(notifications.getNotification(MyFirebaseMessagingService.NOTIFICATION_ID));
    }

    private String serverToken() {
        // Returns null when the server has no fcm_tokens object or no entry for parent1.
        JsonElement t = server.state().has("fcm_tokens") ? server.state().getAsJsonObject("fcm_tokens").get("parent1") : null;
        return t == null ? null : t.getAsString();
    }
}
