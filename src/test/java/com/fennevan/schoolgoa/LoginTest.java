package com.fennevan.schoolgoa;

import android.widget.EditText;

import com.fennevan.schoolgoa.Activities.LoginActivity;
import com.fennevan.schoolgoa.Activities.MainActivity;
import com.fennevan.schoolgoa.Utils.DatabaseHandler;
import com.fennevan.schoolgoa.Utils.SessionData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {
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
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("parent1", server.state().getAsJsonObject("sessions").get(SessionData.I().GetUser().getToken()).getAsString());
    }

    @Test
    public void wrongPasswordAndTeacherAccountAreRefused() {
        for (String[] credentials : new String[][]{{"parent1", "wrong"}, {"teacher1", "teacher123"}}) {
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
        LoginActivity login = submit("parent1", "");
        idle(500);
        assertNotNull(((EditText) login.findViewById(R.id.etPassword)).getError());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedCredentialsLogInByThemselves() {
        new DatabaseHandler(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("INSERT INTO login (username, password) VALUES (?, ?)", new Object[]{"parent1", "parent123"});
        LoginActivity login = start(LoginActivity.class);
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(SessionData.I().IsLoggedIn());
    }
}
