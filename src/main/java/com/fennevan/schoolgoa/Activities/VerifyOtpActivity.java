/*
 * Collects the one-time code, checks it with the server through SessionData, and on success hands
 * the returned user id to the password reset screen. The phone number, user name and validity
 * period come in as intent extras. A CountDownTimer started in onCreate shows the seconds left
 * until the code expires and is cancelled in onDestroy. The Done key and the verify button both go
 * through onSubmit, which rejects blank input before any network call is made.
 */
package com.fennevan.schoolgoa.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennevan.schoolgoa.Datatypes.BaseApiResponse;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.Map;

/**
 * Takes the OTP sent to the phone, shows how long it stays valid, and on a verified code moves on
 * to ResetPasswordActivity with the user id from the answer.
 */
public class VerifyOtpActivity extends AppCompatActivity {

    EditText etOtp;
    TextView tvExpiresIn;
    String phoneNo, userName;
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        etOtp = findViewById(R.id.et_otp_avo);
        tvExpiresIn = findViewById(R.id.tv_expires_in_avo);
        phoneNo = getIntent().getStringExtra("KEY_PHONE_NO");
        userName = getIntent().getStringExtra("KEY_USERNAME");
        // The validity is in seconds, and 0 is used when the extra is absent, which gives a
        // zero-length countdown that shows the expired text almost at once.
        long expiresIn = getIntent().getLongExtra("KEY_EXPIRES_IN", 0);

        // The listener consumes the key only when it is Done and the input passed the check;
        // otherwise it returns false and the action gets its default handling.
        etOtp.setOnEditorActionListener((v, actionId, event) -> actionId == EditorInfo.IME_ACTION_DONE && onSubmit());
        findViewById(R.id.b_verify_avo).setOnClickListener(v -> onSubmit());

        // The timer runs for expiresIn * 1000 ms and ticks every 1000 ms; for example, 120 gives
        // 120000 ms, and a tick at 119400 ms shows 119 because integer division drops the
        // fraction.
        countDownTimer = new CountDownTimer(expiresIn * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvExpiresIn.setText(getString(R.string.otp_expires_in_d_seconds, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tvExpiresIn.setText(R.string.otp_expired);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to the views of a destroyed screen.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private boolean onSubmit() {
        if (TextUtils.isEmpty(etOtp.getText().toString().trim())) {
            etOtp.setError(getString(R.string.invalid_input));
            etOtp.requestFocus();
            return false;
        }
        // Submission is not blocked once the countdown has ended; the server's answer decides
        // whether the code is still accepted.
        verifyOtp();
        return true;
    }

    private void verifyOtp() {
        CommonUtilities.showProgressDialog(this, getString(R.string.verifying_otp));
        SessionData.I().verifyOtp(etOtp.getText().toString().trim(), phoneNo, userName,
                new SessionData.ApiResponseWithDataListener<BaseApiResponse>() {
                    @Override
                    public void onSuccess(BaseApiResponse response) {
                        CommonUtilities.cancelProgressDialog();
                        Intent intent = new Intent(VerifyOtpActivity.this, ResetPasswordActivity.class);
                        // The payload is read as a raw Map and its user_id value is turned into
                        // text with String.valueOf, so a missing key is passed on as the text
                        // "null".
                        intent.putExtra(ResetPasswordActivity.KEY_USER_ID, String.valueOf(((Map) response.getData()).get("user_id")));
                        startActivity(intent);
                        // Finishing means Back from the reset screen does not return to the code
                        // entry.
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        CommonUtilities.cancelProgressDialog();
                        CommonUtilities.ShowPopUp(VerifyOtpActivity.this, error, R.string.error, R.string.ok, null, -1, null);
                    }
                });
    }
}
