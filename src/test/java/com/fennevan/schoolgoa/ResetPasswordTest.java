/*
 * Checks the new-password screen for a user id passed in the intent. A mismatch must be stopped on
 * the device with a field error and no popup. A match must reach the server, whose refusal is
 * shown as a popup while the screen stays open.
 */
package com.fennevan.schoolgoa;

import android.content.Intent;
import android.widget.EditText;

import com.fennevan.schoolgoa.Activities.ResetPasswordActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class ResetPasswordTest extends AppTestCase {
    @Test
    public void mismatchIsRefusedBeforeSendingAndTheServersRefusalIsShown() {
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, new Intent().putExtra(ResetPasswordActivity.KEY_USER_ID, "501"));
        EditText password = reset.findViewById(R.id.et_new_pass_arp), confirm = reset.findViewById(R.id.et_new_pass_confirm_arp);
        password.setText("newpass1");
        confirm.setText("newpass2");
        reset.findViewById(R.id.tv_submit_arp).performClick();
        // The error sits on the confirm field. After idling there must be no popup, which shows
        // that nothing was sent.
        assertEquals(reset.getString(R.string.password_mismatch), confirm.getError().toString());
        idle(300);
        assertNull(popup());

        // Trimmed, the two match; the server refuses a user who has not verified a code.
        confirm.setText("newpass1 ");
        reset.findViewById(R.id.tv_submit_arp).performClick();
        waitFor(() -> popup() != null);
        assertEquals("Verify the code first", popup());
        // A refusal from the server keeps the screen open.
        assertFalse(reset.isFinishing());
    }
}
