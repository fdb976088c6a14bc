/*
 * Collects a phone number and a username, then asks SessionData to send an OTP while a progress
 * dialog is shown. On success it shows the server message, opens VerifyOtpActivity with the
 * trimmed phone number, the trimmed username and an expiry value, and closes itself. On error it
 * shows the message in a popup. Submission comes from either the submit view or the keyboard Done
 * action on the username field.
 */
package com.fennevan.schoolgoa.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennevan.schoolgoa.Datatypes.BaseApiResponse;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.SessionData;

public class InputPhoneActivity extends AppCompatActivity {

    EditText etPhoneNo,etuUsername;
    /**
     * Sent to VerifyOtpActivity as KEY_EXPIRES_IN; it is set to 120 in the success callback.
     */
    long expiresIn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_phone);
        etPhoneNo = findViewById(R.id.et_phone_no_aip);
        etuUsername = findViewById(R.id.et_username_aip);
        // Done on the username keyboard submits. It returns true only when validation passes, so a
        // failed submit leaves the action to the default handling.
        etuUsername.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId==EditorInfo.IME_ACTION_DONE){
                return onSubmit();
            }
            return false;
        });

        findViewById(R.id.tv_submit_aip).setOnClickListener(v->{
            onSubmit();
        });
    }

    private boolean onSubmit() {
        if(validate()){
            requestOtp();
            return true;
        } else {
            return false;
        }
    }

    private void requestOtp() {
        // The progress dialog stays up until one of the two callbacks cancels it.
        CommonUtilities.showProgressDialog(this,getString(R.string.sending_otp));
        // The trimmed values sent here are the same ones later put into the verify intent.
        SessionData.I().requestOtp(etPhoneNo.getText().toString().trim(),
                etuUsername.getText().toString().trim(),
                            new SessionData.ApiResponseWithDataListener<BaseApiResponse>() {
                        @Override
                        public void onSuccess(BaseApiResponse response) {
                            CommonUtilities.cancelProgressDialog();
                            Toast.makeText(InputPhoneActivity.this,response.getMessage(),Toast.LENGTH_LONG).show();
                            try {
                                expiresIn = 120l;
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                            Intent verifyOtpIntent = new Intent(InputPhoneActivity.this,VerifyOtpActivity.class);
                            verifyOtpIntent.putExtra("KEY_PHONE_NO",etPhoneNo.getText().toString().trim());
                            verifyOtpIntent.putExtra("KEY_USERNAME",etuUsername.getText().toString().trim());
                            verifyOtpIntent.putExtra("KEY_EXPIRES_IN",expiresIn);
                            // runOnUiThread runs the block at once if already on the UI thread and
                            // posts it otherwise, so the screen change happens on the UI thread
                            // either way.
                            runOnUiThread(()->{
                                startActivity(verifyOtpIntent);
                                // Finishing removes this screen, so going back from the verify
                                // screen does not return here.
                                finish();
                            });
                        }

                        @Override
                        public void onError(String error) {
                            CommonUtilities.cancelProgressDialog();
                            CommonUtilities.ShowPopUp(InputPhoneActivity.this,error,R.string.error,R.string.ok,null,-1,null);
                        }
                    });
    }

    private boolean validate() {
        // Only the phone field must be non-empty, and it is checked before trimming; the username
        // is not validated.
        if(TextUtils.isEmpty(etPhoneNo.getText().toString())){
            etPhoneNo.setError(getString(R.string.invalid_input));
            etPhoneNo.requestFocus();

            return false;
        }

        return true;
    }
}
