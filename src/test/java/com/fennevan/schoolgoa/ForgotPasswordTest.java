/*
 * Walks the forgot-password flow for parent1 through phone entry, OTP verification and reset, then
 * proves through the API that only the new password logs in. Each screen is started from the
 * intent the previous one sent, so the steps must run in this order.
 */
package com.fennevan.schoolgoa;

import android.content.Intent;
import android.widget.EditText;

import com.fennevan.schoolgoa.Activities.InputPhoneActivity;
import com.fennevan.schoolgoa.Activities.LoginActivity;
import com.fennevan.schoolgoa.Activities.ResetPasswordActivity;
import com.fennevan.schoolgoa.Activities.VerifyOtpActivity;
import com.fennevan.schoolgoa.Utils.SessionData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ForgotPasswordTest extends AppTestCase {
    /**
     * Sets the text of the EditText with this id on the given activity.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void otpThenNewPasswordReplacesTheOldOne() throws Exception {
        InputPhoneActivity phone = start(InputPhoneActivity.class);
        type(phone, R.id.et_username_aip, "parent1");
        phone.findViewById(R.id.tv_submit_aip).performClick();
        idle(300);
        // With only the username filled, submitting must flag the phone field and start no
        // activity.
        assertNotNull(((EditText) phone.findViewById(R.id.et_phone_no_aip)).getError());
        assertNull(shadowOf(phone).getNextStartedActivity());

        type(phone, R.id.et_phone_no_aip, "9822000001");
        phone.findViewById(R.id.tv_submit_aip).performClick();
        waitFor(phone::isFinishing);
        Intent verifyIntent = next(phone);
        assertEquals(VerifyOtpActivity.class.getName(), verifyIntent.getComponent().getClassName());

        VerifyOtpActivity verify = start(VerifyOtpActivity.class, verifyIntent);
        // The real code is read from the fake server's otps map. The wrong code is a six-digit
        // value sure to differ: 111111 only when the real code is 000000, otherwise 000000.
        String code = server.state().getAsJsonObject("otps").get("parent1").getAsString();
        type(verify, R.id.et_otp_avo, code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.b_verify_avo).performClick();
        waitFor(() -> popup() != null);
        // A wrong code shows this popup text and keeps the verify screen open.
        assertEquals("Invalid verification code", popup());
        assertFalse(verify.isFinishing());

        type(verify, R.id.et_otp_avo, code);
        verify.findViewById(R.id.b_verify_avo).performClick();
        waitFor(verify::isFinishing);
        Intent resetIntent = next(verify);
        // The verify screen hands the user id, 501 for parent1, to the reset screen.
        assertEquals("501", resetIntent.getStringExtra(ResetPasswordActivity.KEY_USER_ID));

        ResetPasswordActivity reset = start(ResetPasswordActivity.class, resetIntent);
        type(reset, R.id.et_new_pass_arp, "newpass1");
        type(reset, R.id.et_new_pass_confirm_arp, "newpass1");
        reset.findViewById(R.id.tv_submit_arp).performClick();
        waitFor(reset::isFinishing);
        // A successful reset returns the app to the login screen.
        assertEquals(LoginActivity.class.getName(), next(reset).getComponent().getClassName());

        // postUser gives a null body for the old password and a token for the new one, so the
        // reset replaced the password rather than adding a second one.
        assertNull(SessionData.I().apiInterface.postUser("parent1", "parent123").execute().body());
        assertNotNull(SessionData.I().apiInterface.postUser("parent1", "newpass1").execute().body().getToken());
    }
}
