/*
 * Collects a feedback title and message, requires a non-blank message, passes both to SessionData
 * and then shows a success popup whose OK button closes the screen.
 */
package com.fennevan.schoolgoa.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.SessionData;

public class AddFeedbackActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etTitle, etMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_feedback);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.btn_save_aaf).setOnClickListener(this);
        etTitle = findViewById(R.id.et_title_aaf);
        etMsg = findViewById(R.id.et_description_aaf);
    }

    @Override
    public void onClick(View view) {
        if (isValid()) {
            // addFeedbackMsg takes the message first and the title second; both are trimmed, and
            // the title may be empty.
            SessionData.I().addFeedbackMsg(etMsg.getText().toString().trim(), etTitle.getText().toString().trim());
            // finish() runs from the popup's OK button, not here, so the screen stays open until
            // the user confirms.
            CommonUtilities.ShowPopUp(this, getString(R.string.s_added_successfully, getString(R.string.feedback)), R.string.success, R.string.ok, (dialog, which) -> finish(), -1, null);
        }
    }

    private boolean isValid() {
        // Trimming first means input made only of spaces counts as empty; the error is shown on
        // the field and focus moves to it.
        if (etMsg.getText().toString().trim().isEmpty()) {
            etMsg.setError(getString(R.string.invalid_input));
            etMsg.requestFocus();
            return false;
        }
        return true;
    }

    //side navigaion action bar clicks
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
