/*
 * Tests the parent dashboard in MainActivity. dashboard logs in as the parent, starts the screen
 * and waits until the school and the student list are loaded. tiles and drawer then read what the
 * grid and the navigation menu show. The cases cover module flags hiding tiles and drawer items,
 * the refresh button fetching again, tile and drawer navigation, the update dialog driven by the
 * server's version entry, and logout clearing the FCM token and session before the splash screen
 * routes to login.
 */
package com.fennevan.schoolgoa;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.GridView;
import android.widget.TextView;

import com.brouding.simpledialog.SimpleDialog;
import com.fennevan.schoolgoa.Activities.EventsActivity;
import com.fennevan.schoolgoa.Activities.LoginActivity;
import com.fennevan.schoolgoa.Activities.MainActivity;
import com.fennevan.schoolgoa.Activities.SchoolDetailsActivity;
import com.fennevan.schoolgoa.Activities.SplashActivity;
import com.fennevan.schoolgoa.Utils.SessionData;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTestCase {
    /**
     * This is the first entry of the server's users array, whose modules the first test replaces.
     */
    private JsonObject parent() {
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    private MainActivity dashboard() throws Exception {
        loginAsParent();
        MainActivity main = start(MainActivity.class);
        // Both the school and the student list arrive asynchronously, and the tiles depend on
        // them.
        waitFor(() -> SessionData.I().GetSchool().getOrganisation() != null && !SessionData.I().GetStudentsParent().isEmpty());
        return main;
    }

    private static List<String> tiles(MainActivity main) {
        GridView grid = main.findViewById(R.id.gv_dashboard);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Asking the adapter for a fresh view with no recycled one reads each title from the
            // adapter's current data.
            titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_title_dashboard_grid_row)).getText().toString());
        }
        return titles;
    }

    private static Menu drawer(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void tilesAndDrawerFollowModulesAndRefreshFetchesAgain() throws Exception {
        JsonObject modules = server.state().getAsJsonObject("modules").deepCopy();
        modules.addProperty("WF_MEDIA", 0);
        // The copied modules object itself is attached to the user, so later edits to modules
        // change what the server returns.
        parent().add("modules", modules);
        MainActivity main = dashboard();
        List<String> tiles = tiles(main);
        // With media switched off, 17 tiles remain.
        assertEquals(17, tiles.size());
        assertFalse(tiles.contains(main.getString(R.string.media)));
        assertTrue(tiles.contains(main.getString(R.string.live_tracking)));
        assertFalse(drawer(main).findItem(R.id.nav_media).isVisible());
        assertTrue(drawer(main).findItem(R.id.nav_tracking).isVisible());
        assertFalse(drawer(main).findItem(R.id.nav_web_login).isVisible());

        // modules is the same object added to the user above, so this switches tracking off on the
        // server for the next fetch.
        modules.addProperty("WF_GPS_TRACKING", 0);
        // The organisation name changes too, so the wait below can tell when the refreshed data
        // has arrived.
        server.state().getAsJsonObject("school").addProperty("organisation", "Riverside High School");
        main.findViewById(R.id.ll_refresh_dashboard).performClick();
        waitFor(() -> "Riverside High School".equals(SessionData.I().GetSchool().getOrganisation()));
        // The tiles are rebuilt after the school data arrives, so they get a separate wait.
        waitFor(() -> !tiles(main).contains(main.getString(R.string.live_tracking)));
        assertFalse(drawer(main).findItem(R.id.nav_tracking).isVisible());
    }

    @Test
    public void tileAndDrawerItemOpenTheirScreens() throws Exception {
        MainActivity main = dashboard();
        GridView grid = main.findViewById(R.id.gv_dashboard);
        // The tile is located by its title, so a change in tile order does not break the test.
        grid.getAdapter().getView(tiles(main).indexOf(main.getString(R.string.events)), null, grid)
                .findViewById(R.id.ll_dashboard_grid_row).performClick();
        assertEquals(EventsActivity.class.getName(), next(main).getComponent().getClassName());
        drawer(main).performIdentifierAction(R.id.nav_school, 0);
        assertEquals(SchoolDetailsActivity.class.getName(), next(main).getComponent().getClassName());
    }

    private static SimpleDialog updateDialog() {
        // Only a SimpleDialog that is still showing counts; null means no update dialog is up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SimpleDialog && dialog.isShowing()) {
                return (SimpleDialog) dialog;
            }
        }
        return null;
    }

    private void openWithServerVersion(int versionCode, String forceUpdate) throws Exception {
        // The "android" object carries the given version code and force flag. The test's outcomes
        // show that code 1 brings no dialog while codes 2 and 3 do.
        server.state().add("version", new JsonParser().parse("{\"version\": \"1.0.0\", \"version_code\": 1, \"force_update\": \"0\", \"android\": "
                + "{\"version\": \"2.0.0\", \"version_code\": " + versionCode + ", \"force_update\": \"" + forceUpdate + "\"}}"));
        // Clearing the recorded dialogs keeps a dialog from an earlier call from being found.
        ShadowDialog.reset();
        dashboard();
    }

    @Test
    public void newerServerVersionShowsUpdateDialog() throws Exception {
        openWithServerVersion(1, "0");
        // The screen gets time to run the version check before the absence of a dialog is
        // asserted.
        idle(500);
        assertNull(updateDialog());
        openWithServerVersion(2, "0");
        waitFor(() -> updateDialog() != null);
        // An optional update can be dismissed and has the second button; a forced one cannot be
        // dismissed and has no second button.
        assertTrue(shadowOf(updateDialog()).isCancelable());
        assertNotNull(updateDialog().findViewById(android.R.id.button2));
        openWithServerVersion(3, "1");
        waitFor(() -> updateDialog() != null);
        assertFalse(shadowOf(updateDialog()).isCancelable());
        assertNull(updateDialog().findViewById(android.R.id.button2));
    }

    @Test
    public void logoutConfirmsClearsTokenAndSessionAndOpensLogin() throws Exception {
        MainActivity main = dashboard();
        // The token must be on the server first, so that its removal on logout can be observed.
        waitFor(() -> server.state().has("fcm_tokens") && server.state().getAsJsonObject("fcm_tokens").has("parent1"));
        drawer(main).performIdentifierAction(R.id.nav_logout, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(main::isFinishing);
        assertFalse(server.state().getAsJsonObject("fcm_tokens").has("parent1"));
        assertFalse(SessionData.I().IsLoggedIn());
        Intent splash = next(main);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash screen, started from the intent logout launched, moves on to login now that
        // the session is cleared.
        assertEquals(LoginActivity.class.getName(), next(start(SplashActivity.class, splash)).getComponent().getClassName());
    }
}
