/*
 * Shows the login screen for the school named in SessionData's school-code data and signs the user
 * in through a Retrofit call. On creation it reads stored credentials from the local database. If
 * a username is present, it fills both fields and clicks the login button itself, so a returning
 * user is signed in without typing. login validates the fields, shows a progress dialog and posts
 * the trimmed username and password. Only a response with a non-empty token and the role "parent"
 * is stored in SessionData and opens MainActivity; every other reply shows the same
 * wrong-credentials toast.
 */
package com.fennevan.schoolgoa.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fennevan.schoolgoa.Datatypes.ApiLoginData;
import com.fennevan.schoolgoa.Datatypes.Login;
import com.fennevan.schoolgoa.Datatypes.UsernamePassword;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.DatabaseHandler;
import com.fennevan.schoolgoa.Utils.SessionData;
import com.fennevan.schoolgoa.Utils.ValidationsUtility;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    Button bLogin;
    EditText etUsername, etPassword;
    UsernamePassword usernamePassword;

    private TextView mTVTermsAndConditions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);

        // Must run before the stored-credential block, because performClick below needs bLogin's
        // click listener and both fields already looked up.
        initiailiseVariables();

        Log.d("ASDF", "onCreate");

        DatabaseHandler db = new DatabaseHandler(LoginActivity.this);

        // Any exception while reading or applying the stored record is caught and printed, so the
        // screen still opens for manual entry.
        try {
            usernamePassword = db.getTokenFromDB();

            if (usernamePassword.getUsername() != null) {
                etUsername.setText(usernamePassword.getUsername());
                etPassword.setText(usernamePassword.getPassword());

                // performClick dispatches to onClick synchronously, so login() starts from inside
                // onCreate, before the terms link below is set up.
                bLogin.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTVTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        // The terms_and_conditions string is compiled as a regex, and each match in the text view
        // becomes a link whose URL is the scheme prefix followed by the matched text.
        Pattern TermsAndPrivacy = Pattern.compile(getString(R.string.terms_and_conditions));
        Linkify.addLinks(mTVTermsAndConditions, TermsAndPrivacy, "http://www.appmaker.example/privacy-policy?k=");

        findViewById(R.id.tv_forgot_pswd_fragment_login).setVisibility(View.GONE);

    }

    private void initiailiseVariables() {
        bLogin = findViewById(R.id.bLogin);
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.etPassword);

        mTVTermsAndConditions = findViewById(R.id.tv_terms_fragment_login);

        bLogin.setOnClickListener(this);
        TextView schoolName = findViewById(R.id.textView2);
        // Assumes SessionData already holds the school-code data when this activity starts; the
        // chained getters are dereferenced without checks.
        schoolName.setText(SessionData.I().localData.getSchoolCodeData().getName());

        findViewById(R.id.tv_forgot_pswd_fragment_login).setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // The button is matched by the stored view reference and the forgot-password text by its
        // id.
        if (v.equals(bLogin)) {
            login();
        } else if (v.getId() == R.id.tv_forgot_pswd_fragment_login) {
            startActivity(new Intent(LoginActivity.this, InputPhoneActivity.class));
        }
    }

    private void login() {

        // Both fields must pass checkForBlank; if either fails, no request is sent and no progress
        // dialog is shown.
        if (ValidationsUtility.checkForBlank(etUsername) && ValidationsUtility.checkForBlank(etPassword)) {

            CommonUtilities.showProgressDialog(LoginActivity.this);

            // Only holds the trimmed values, which are read straight back as the two postUser
            // arguments.
            ApiLoginData apiLoginData = new ApiLoginData();
            apiLoginData.setSecure_uname(etUsername.getText().toString().trim());
            apiLoginData.setSecure_pass(etPassword.getText().toString().trim());

            SessionData.I().apiInterface.postUser(apiLoginData.getSecure_uname(), apiLoginData.getSecure_pass()).enqueue(new retrofit2.Callback<com.fennevan.schoolgoa.Datatypes.Login>() {
                @Override
                public void onResponse(@NonNull Call<com.fennevan.schoolgoa.Datatypes.Login> call, @NonNull retrofit2.Response<Login> response) {
                    CommonUtilities.cancelProgressDialog();
                    // Retrofit gives a null body for non-2xx responses, so server errors show the
                    // wrong-credentials toast here.
                    if (response.body() != null) {
                        // An empty token is treated as a failed login even when a body arrives.
                        if (!response.body().getToken().equals("")) {
                            Login user = response.body();
                            // The role check ignores case, so "Parent" is accepted, but a valid
                            // token with any other role, such as "teacher", gets the
                            // wrong-credentials toast.
                            if (user.getRole().equalsIgnoreCase("parent")) {
                                SessionData.I().setUser(user);

                                Toast.makeText(LoginActivity.this, R.string.login_successful, Toast.LENGTH_LONG).show();

                                Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(mainIntent);

                                // Finishing removes the login screen from the back stack, so
                                // pressing back in MainActivity does not return here.
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.wrong_username_or_password), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.wrong_username_or_password), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.wrong_username_or_password), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Login> call, @NonNull Throwable t) {
                    // Network or parsing failures dismiss the dialog and show a different message
                    // from the wrong-credentials toast.
                    CommonUtilities.cancelProgressDialog();
                    Toast.makeText(LoginActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
