/*
 * Collects a new password twice, checks that both fields are filled and match after trimming, and
 * sends the trimmed password with the user id from the launching intent to
 * SessionData.resetPassword. The keyboard's Done action on the confirm field and the submit button
 * both go through onSubmit, which runs validation before any call is made. On success a toast is
 * shown and this screen is replaced by LoginActivity. On error the server's message appears in a
 * popup and the user stays on the form.
 */
package com.fennevan.schoolgoa.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.HashMap;

public class ResetPasswordActivity extends AppCompatActivity {
    EditText etNewPassword, etNewPasswordConfirm;
    String userId;

    /**
     * Intent extra key under which the caller passes the user id. If the extra is absent, userId
     * stays null and is still passed to resetPassword.
     */
    public static final String KEY_USER_ID = "KEY_USER_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        etNewPassword = findViewById(R.id.et_new_pass_arp);
        etNewPasswordConfirm = findViewById(R.id.et_new_pass_confirm_arp);

        // The Done handler returns true only when validation passes, which marks the editor action
        // as consumed. When validation fails it returns false, so the action is left unconsumed.
        etNewPasswordConfirm.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                    return onSubmit();
                default:
                    return false;
            }
        });

        findViewById(R.id.tv_submit_arp)
                .setOnClickListener(v -> onSubmit());

        // The id is read once at creation and reused for every submit attempt.
        userId = getIntent()
                .getStringExtra(KEY_USER_ID);
    }

    /**
     * Returns whether the request was started; the editor listener passes this value back as its
     * consumed flag.
     */
    private boolean onSubmit() {
        if (validate()) {
            resetPasswordCall();
            return true;
        }
        return false;
    }

    private void resetPasswordCall() {
        CommonUtilities.showProgressDialog(this, getString(R.string.resetting_password));
        // The password is trimmed before sending, matching the trimmed comparison in validate, so
        // leading or trailing spaces never reach the request.
        SessionData.I().resetPassword(
                etNewPassword.getText().toString().trim(),
                userId,
                new SessionData.ApiResponseWithDataListener<HashMap<String, String>>() {
                    @Override
                    public void onSuccess(HashMap<String, String> data) {
                        Toast.makeText(ResetPasswordActivity.this,
                                R.string.password_set_successfully_please_login,
                                Toast.LENGTH_LONG).show();

                        CommonUtilities.cancelProgressDialog();

                        final Intent intent = new Intent(ResetPasswordActivity.this,
                                LoginActivity.class);

                        // Navigation is posted with runOnUiThread so it runs on the main thread
                        // whichever thread delivers the callback. finish removes this screen so
                        // Back does not return to the reset form.
                        runOnUiThread(() -> {
                            ResetPasswordActivity.this.startActivity(intent);
                            finish();
                        });
                    }

                    @Override
                    public void onError(String errMessage) {
                        CommonUtilities.cancelProgressDialog();

                        CommonUtilities.ShowPopUp(ResetPasswordActivity.this,
                                errMessage,
                                R.string.error,
                                R.string.ok,
                                null,
                                -1,
                                null);
                    }
                });
    }

    /**
     * Checks run in order and stop at the first failure, placing the error and the focus on that
     * field. Emptiness and the match are tested on trimmed values, as the password is sent: a field
     * of only spaces is empty, and "abc " and "abc" count as equal.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(etNewPassword.getText().toString().trim())) {
            etNewPassword.setError(getString(R.string.invalid_input));
            etNewPassword.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(etNewPasswordConfirm.getText().toString().trim())) {
            etNewPasswordConfirm.setError(getString(R.string.invalid_input));
            etNewPasswordConfirm.requestFocus();
            return false;
        }
        if (!etNewPasswordConfirm.getText().toString().trim()
                .equals(etNewPassword.getText().toString().trim())
        ) {
            etNewPasswordConfirm.setError(getString(R.string.password_mismatch));
            etNewPasswordConfirm.requestFocus();
            return false;
        }

        return true;
    }
}
