/*
 * Checks where the splash screen sends the user: to the login screen when there is no session, and
 * straight to the dashboard once a parent has logged in.
 */
package com.fennevan.schoolgoa;

import android.widget.TextView;

import com.fennevan.schoolgoa.Activities.LoginActivity;
import com.fennevan.schoolgoa.Activities.MainActivity;
import com.fennevan.schoolgoa.Activities.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends AppTestCase {
    @Test
    public void loggedOutLaunchOpensLoginWithSchoolName() {
        SplashActivity splash = start(SplashActivity.class);
        // next(splash) is the intent the splash screen started, so its component class name names
        // the screen it would open.
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
        LoginActivity login = start(LoginActivity.class);
        assertEquals("School Portal", ((TextView) login.findViewById(R.id.textView2)).getText().toString());
    }

    @Test
    public void loggedInLaunchOpensDashboard() throws Exception {
        loginAsParent();
        assertEquals(MainActivity.class.getName(), next(start(SplashActivity.class)).getComponent().getClassName());
    }
}
