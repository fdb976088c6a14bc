/*
 * Takes a school code and asks SessionData to fetch that school's details, then routes the user.
 * If a valid saved auth token exists and the stored login role is parent, it verifies the saved
 * token and goes straight to MainActivity; otherwise it opens LoginActivity. Submission comes from
 * the Done key or the submit button and is gated by a non-empty check. Verification first clears
 * the saved-verified flag and persists it, setting it true only on success, so an interrupted
 * attempt leaves it false. If verification fails, the user can retry or fall back to login.
 */
package com.fennevan.schoolgoa.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.SessionData;

public class SchoolCodeActivity extends AppCompatActivity {
    EditText etSchoolCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_code);

        etSchoolCode = findViewById(R.id.et_school_code_asc);

        final SchoolCodeActivity activity = this;

        // Done triggers the same submit as the button. The action counts as handled only when
        // validation passes.
        etSchoolCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        return activity.onSubmit();
                    default:
                        return false;
                }
            }
        });

        findViewById(R.id.tv_submit_asc)
                .setOnClickListener(view -> activity.onSubmit());
    }

    private boolean onSubmit() {
        if (validate()) {
            schoolCodeApiCall(true);
            return true;
        }
        return false;
    }

    /**
     * When isUserInput is false, the school code passed on is null; onSubmit always passes true.
     */
    private void schoolCodeApiCall(boolean isUserInput) {
        CommonUtilities.showProgressDialog(SchoolCodeActivity.this,
                getString(R.string.fetching_school_details));
        final String schoolCode = isUserInput ? etSchoolCode.getText().toString().trim() : null;

        SessionData.I().getSchoolCodeData(schoolCode, new SessionData.ApiResponseListener() {
            @Override
            public void onSuccess() {
                CommonUtilities.cancelProgressDialog();

                // The role comparison ignores case, so "Parent" also qualifies. Any other role, or
                // a missing or invalid token, leads to login.
                if (SessionData.I().hasValidAuthToken()
                        && SessionData.I().localData.getUserLoginData().getRole()
                        .equalsIgnoreCase("parent")
                ) {
                    SchoolCodeActivity.this.verifySavedToken(schoolCode, false);
                    // Returning here keeps the login route below from also starting while
                    // verification is in progress.
                    return;
                }

                SchoolCodeActivity.this.finishAndGoToLogin();
            }

            @Override
            public void onError(String errMessage) {
                CommonUtilities.cancelProgressDialog();

                CommonUtilities.ShowPopUp(SchoolCodeActivity.this,
                        errMessage,
                        R.string.error,
                        R.string.ok,
                        null,
                        -1,
                        null);
            }
        });
    }

    private void finishAndGoToLogin() {
        finishAndRun(new Intent(SchoolCodeActivity.this,
                LoginActivity.class));
    }

    /**
     * Starts the target and finishes this activity on the main thread, so Back does not return to
     * the code entry screen.
     */
    private void finishAndRun(final Intent intent) {
        final SchoolCodeActivity activity = SchoolCodeActivity.this;

        runOnUiThread(() -> {
            activity.startActivity(intent);
            activity.finish();
        });
    }

    /**
     * isRetry only changes the progress message; the request itself is the same on every attempt.
     */
    private void verifySavedToken(final String schoolCode, boolean isRetry) {
        // The flag is cleared and saved before the request, so a crash or exit mid-verification
        // leaves it false.
        SessionData.I().localData.setSavedTokenVerified(false);
        SessionData.I().SaveLocalData();

        CommonUtilities.showProgressDialog(
                SchoolCodeActivity.this,
                getString(isRetry ?
                        R.string.trying_to_login_automatically
                        : R.string.logging_you_automatically)
        );
        SessionData.I().verifySavedAuthToken(
                new SessionData.ApiResponseListener() {
                    @Override
                    public void onSuccess() {
                        CommonUtilities.cancelProgressDialog();

                        // The flag becomes true and is persisted before navigating, so the next
                        // screen sees a verified token.
                        SessionData.I().localData.setSavedTokenVerified(true);
                        SessionData.I().SaveLocalData();

                        SchoolCodeActivity.this.finishAndRun(new Intent(SchoolCodeActivity.this,
                                MainActivity.class));
                    }

                    @Override
                    public void onError(String errMessage) {
                        CommonUtilities.cancelProgressDialog();

                        // The popup's OK button gives up and goes to login. Try again calls this
                        // method again with isRetry true, which resets the flag and shows a fresh
                        // progress dialog.
                        CommonUtilities.ShowPopUp(
                                SchoolCodeActivity.this,
                                getString(R.string.unable_to_auto_login),
                                R.string.error,
                                R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SchoolCodeActivity.this.finishAndGoToLogin();
                                    }
                                },
                                R.string.try_again,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SchoolCodeActivity.this.verifySavedToken(schoolCode,
                                                true);
                                    }
                                }
                        );
                    }
                },
                schoolCode
        );
    }

    /**
     * Only emptiness of the raw text is checked. A code of spaces, such as "   ", passes here and
     * is trimmed to an empty string before sending.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(etSchoolCode.getText().toString())) {
            etSchoolCode.setError(getString(R.string.invalid_input));
            etSchoolCode.requestFocus();
            return false;
        }

        return true;
    }
}
