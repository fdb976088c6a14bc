package com.fennevan.schoolgoa;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Activities.MainActivity;
import com.fennevan.schoolgoa.Datatypes.Login;
import com.fennevan.schoolgoa.Utils.SessionData;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh stand-in server with the sample data, reached as the app reaches it: through the
 * base-URL setting and the JVM proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start(0, Paths.get("stubs/server/sample-data.json"));
        System.setProperty("schoolgoa.base_url", server.baseUrl());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** Each test has its own storage folders, so the FileProvider must forget those an earlier test cached. */
    @Before
    public void forgetFileRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where the answers from the server arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
        }
    }

    /** Runs the main looper for a while, its clock keeping pace, to let answers in flight arrive. */
    protected static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** The next screen that an activity started. */
    protected static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** The message of the popup on screen (not a progress dialog), or null. */
    protected static String popup() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Lets the app write to storage, as a user who has allowed it. */
    protected static void allowStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The row at this position of the list, once laid out. */
    protected static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        idle(50);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Signs in through the server's login endpoint, as the login screen does, and keeps the user. */
    protected void login(String username, String password) throws Exception {
        Login user = SessionData.I().apiInterface.postUser(username, password).execute().body();
        SessionData.I().setUser(user);
    }

    /** Gives parent1 a third child, in class 5, which is named "III" as class 3 is. */
    protected void addClassSharingAName() {
        JsonObject classes = server.state().getAsJsonObject("classes");
        JsonObject five = classes.getAsJsonObject("3").deepCopy();
        five.addProperty("id", "5");
        classes.add("5", five);
        server.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("students").add("203");
        server.state().getAsJsonArray("students").get(2).getAsJsonObject().addProperty("classes_id", "5");
    }

    protected void loginAsParent() throws Exception {
        login("parent1", "parent123");
    }

    /** Opens the dashboard, waits until it has loaded the children's classes, and taps the tile with this title. */
    protected static Intent tapTile(int title) {
        MainActivity main = start(MainActivity.class);
        waitFor(() -> !SessionData.I().GetClassListSpinner().isEmpty());
        GridView grid = main.findViewById(R.id.gv_dashboard);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (main.getString(title).equals(((TextView) tile.findViewById(R.id.tv_title_dashboard_grid_row)).getText().toString())) {
                tile.findViewById(R.id.ll_dashboard_grid_row).performClick();
                return next(main);
            }
        }
        throw new AssertionError("no tile " + main.getString(title));
    }
}
