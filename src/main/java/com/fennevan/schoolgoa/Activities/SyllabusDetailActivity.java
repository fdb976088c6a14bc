/*
 * Shows the details of one syllabus read from the static Constants.syllabus, which must hold that
 * entry before this screen starts. onCreate binds the text views and then copies the title,
 * description, class name, syllabus text, section and both dates into them.
 */
package com.fennevan.schoolgoa.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;

public class SyllabusDetailActivity extends AppCompatActivity {

    TextView tvDescription, tvClass, tvSection, tvSyllabus, tvTitle, tvCreatedDate, tvUpdatedDate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.s_details, getString(R.string.syllabus)));
        initialiseVariables();
        setDataToViews();
    }

    private void setDataToViews() {
        tvTitle.setText(Constants.syllabus.getTitle());
        tvDescription.setText(Constants.syllabus.getDescription());
        // class_ is used as the key into SessionData's class sections, and that entry supplies the
        // displayed class name instead of the raw id.
        tvClass.setText(SessionData.I().GetClassesSection().get(Constants.syllabus.getClass_()).getName());
        tvSyllabus.setText(Constants.syllabus.getSyllabus());
        // The section and both dates are shown exactly as the strings stored in the syllabus
        // record.
        tvSection.setText(Constants.syllabus.getSection());
        tvCreatedDate.setText(Constants.syllabus.getCreatedDate());
        tvUpdatedDate.setText(Constants.syllabus.getUpdatedDate());
    }

    private void initialiseVariables() {
        tvDescription = findViewById(R.id.tv_description_syllabus_dialog);
        tvClass = findViewById(R.id.tv_class_syllabus_dialog);
        tvSection = findViewById(R.id.tv_section_syllabus_dialog);
        tvSyllabus = findViewById(R.id.tv_syllabus_syllabus_details);
        tvCreatedDate = findViewById(R.id.tv_created_date_syllabus_dialog);
        tvUpdatedDate = findViewById(R.id.tv_updated_date_syllabus_dialog);
        tvTitle = findViewById(R.id.tv_title_syllabus_dialog);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the call still returns the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d("", "home pressed");
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
