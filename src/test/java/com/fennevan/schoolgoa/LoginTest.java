/*
 * Drives the login screen against the test server. submit fills both fields and clicks the button.
 * Each test then waits for the screen to finish or for a toast. Success is read from the dashboard
 * intent, the server's sessions map and the user kept in SessionData. Refusal is read from the
 * toast, from no started activity and from IsLoggedIn. Other tests check the headers of a service
 * built with credentials, and a row written to the local login table.
 */
package com.fennevan.schoolgoa;

import android.widget.EditText;

import com.fennevan.schoolgoa.Activities.LoginActivity;
import com.fennevan.schoolgoa.Activities.MainActivity;
import com.fennevan.schoolgoa.Interfaces.SchoolGoaApiInterface;
import com.fennevan.schoolgoa.Utils.DatabaseHandler;
import com.fennevan.schoolgoa.Utils.ServiceGenerator;
import com.fennevan.schoolgoa.Utils.SessionData;

import org.junit.Test;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {
    /**
     * Starts a new LoginActivity on every call, so each submission uses a fresh screen that the
     * caller can wait on.
     */
    private LoginActivity submit(String username, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.bLogin).performClick();
        return login;
    }

    @Test
    public void parentWithRightPasswordOpensDashboard() {
        LoginActivity login = submit("parent1", "parent123");
        // The login reply arrives after the click returns, so the next started activity is read
        // only once the screen is finishing.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        // The server's sessions object maps each token it issued to a username, so the token saved
        // on the device must lead back to parent1.
        assertEquals("parent1", server.state().getAsJsonObject("sessions").get(SessionData.I().GetUser().getToken()).getAsString());
        assertEquals("Bearer " + SessionData.I().GetUser().getToken(), SessionData.I().GetUser().getToken(true));
    }

    @Test
    public void aServiceMadeWithCredentialsSendsThemWithOneSetOfAppHeaders() throws Exception {
        // Builds a service without credentials first. The later check that platform appears
        // exactly once then shows that building a second service did not add the app headers a
        // second time.
        ServiceGenerator.createService(SchoolGoaApiInterface.class);
        ServiceGenerator.createService(SchoolGoaApiInterface.class, "parent1", "parent123");
        Request[] sent = new Request[1];
        ((OkHttpClient) ServiceGenerator.retrofit.callFactory()).newBuilder().addInterceptor(chain -> {
            sent[0] = chain.request();
            return new Response.Builder().request(sent[0]).protocol(Protocol.HTTP_1_1).code(204).message("").body(ResponseBody.create(null, "")).build();
        }).build().newCall(new Request.Builder().url(server.baseUrl()).build()).execute();
        assertEquals(Credentials.basic("parent1", "parent123"), sent[0].header("Authorization"));
        assertEquals(1, sent[0].headers("platform").size());
    }

    @Test
    public void wrongPasswordAndTeacherAccountAreRefused() {
        // A wrong password and a teacher account with its own password must both be refused the
        // same way.
        for (String[] credentials : new String[][]{{"parent1", "wrong"}, {"teacher1", "teacher123"}}) {
            // Resetting the toast shadow on each pass stops the second pass from matching the
            // first pass's toast.
            ShadowToast.reset();
            LoginActivity login = submit(credentials[0], credentials[1]);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(login.getString(R.string.wrong_username_or_password), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
            assertFalse(SessionData.I().IsLoggedIn());
        }
    }

    @Test
    public void blankFieldIsRefusedBeforeAnyRequest() {
        // A blank password must be caught on the device: the field gets an error, and no toast has
        // appeared after idling.
        LoginActivity login = submit("parent1", "");
        idle(500);
        assertNotNull(((EditText) login.findViewById(R.id.etPassword)).getError());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedCredentialsLogInByThemselves() {
        // Writes saved credentials into the local login table before the screen starts, so the
        // screen must log in without any typing.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("INSERT INTO login (username, password) VALUES (?, ?)", new Object[]{"parent1", "parent123"});
        LoginActivity login = start(LoginActivity.class);
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(SessionData.I().IsLoggedIn());
    }
}
