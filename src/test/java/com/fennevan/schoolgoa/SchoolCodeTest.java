/*
 * Covers the school code screen and saved-token checks. An empty code gets a field error with no
 * request made. A code the server refuses shows the server's message as a popup, opens nothing and
 * leaves the school data not marked as from the server. verify asks SessionData to check the saved
 * token and returns the first outcome.
 */
package com.fennevan.schoolgoa;

import android.widget.EditText;

import com.fennevan.schoolgoa.Activities.SchoolCodeActivity;
import com.fennevan.schoolgoa.Utils.SessionData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SchoolCodeTest extends AppTestCase {
    @Test
    public void emptyCodeIsRefusedAndACodeGetsTheDirectorysRefusal() {
        SchoolCodeActivity activity = start(SchoolCodeActivity.class);
        EditText code = activity.findViewById(R.id.et_school_code_asc);
        // Submits with the field empty. After idling there must be an input error and no popup.
        activity.findViewById(R.id.tv_submit_asc).performClick();
        idle(300);
        assertEquals(activity.getString(R.string.invalid_input), code.getError().toString());
        assertNull(popup());

        code.setText("OLSHS");
        activity.findViewById(R.id.tv_submit_asc).performClick();
        waitFor(() -> popup() != null);
        assertEquals("Invalid licence key", popup());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(SessionData.I().localData.getSchoolCodeData().isServerData());
    }

    /**
     * Blocks until either listener method has run, then returns the first outcome recorded.
     */
    private String verify() {
        List<String> result = new ArrayList<>();
        SessionData.I().verifySavedAuthToken(new SessionData.ApiResponseListener() {
            @Override
            public void onSuccess() {
                result.add("ok");
            }

            @Override
            public void onError(String message) {
                result.add("refused");
            }
        }, "OLSHS");
        waitFor(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void savedTokenIsVerifiedByTheServer() throws Exception {
        loginAsParent();
        assertEquals("ok", verify());
        // Replacing the token with one the server never issued must make the same check fail.
        SessionData.I().GetUser().setToken("not-a-session");
        assertEquals("refused", verify());
    }
}
