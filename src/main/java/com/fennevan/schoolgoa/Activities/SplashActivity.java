/*
 * Routes on launch. A logged-in session opens MainActivity; otherwise both the teacher and parent
 * builds open LoginActivity. For any other build type the exception is only printed and no screen
 * is started. finish runs in every branch, so the splash is never left behind the next screen.
 */
package com.fennevan.schoolgoa.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // start the next activity based on the current login state
        if (SessionData.I().IsLoggedIn()) {
            startActivity(new Intent(SplashActivity.this,
                    MainActivity.class));
        } else {
            if (Constants.isTeacherApp()) {
                startActivity(new Intent(SplashActivity.this,
                        LoginActivity.class));
            } else if (Constants.isParentApp()) {
                startActivity(new Intent(SplashActivity.this,
                        LoginActivity.class));
            } else {
                try {
                    throw new Exception("unknown user type in build config");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        finish();
    }
}
