/*
 * Shows one assignment's title, description, class and deadline, read from the static
 * Constants.assignment, which must be set before this screen starts. setDataToUi hides the
 * description and deadline sections when they have nothing to show. setDeadlineNote turns the days
 * left before the deadline into a note such as past due, due today or due in N days.
 */
package com.fennevan.schoolgoa.Activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fennevan.schoolgoa.Datatypes.Assignment;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.Date;

public class AssignmentDetailActivity extends AppCompatActivity {
    TextView tvAssignmentTitle, tvDescription, tvSubject, tvClass,
            tvDeadline, tvDeadlineNote;
    LinearLayout llDescription, llDeadline;
    private static final String TAG = "AssignmentDetail";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.s_details, getString(R.string.assignment)));
        initialiseVariables();
        setDataToUi();
    }

    private void setDataToUi() {

        tvAssignmentTitle.setText(Constants.assignment.getTitle());

        // An empty description hides the whole description section rather than showing a blank.
        if (!(Constants.assignment.getDescription().equals(""))) {
            tvDescription.setText(Constants.assignment.getDescription());
            llDescription.setVisibility(View.VISIBLE);
        } else {
            llDescription.setVisibility(View.GONE);
        }

        // The class name is looked up in SessionData's class-section map by the assignment's class
        // id, so that id must be present in the map.
        tvClass.setText(SessionData.I().GetClassesSection().get(Constants.assignment.getClassesId()).getName());

        if (!TextUtils.isEmpty(Constants.assignment.getDeadline())) {
            // The deadline is parsed with the server's receive format and shown again in
            // DATE_FORMAT_MMMDDYYYY; a string that fails to parse gives null and hides the
            // section.
            Date date = CommonUtilities.stringToDate(Constants.assignment.getDeadline(), Constants.SERVER_DATE_FORMAT_TO_RECEIVE);
            if (date == null)
                llDeadline.setVisibility(View.GONE);
            else {
                String deadlineDate = CommonUtilities.dateToString(date, Constants.DATE_FORMAT_MMMDDYYYY);
                tvDeadline.setText(deadlineDate);
                llDeadline.setVisibility(View.VISIBLE);
                setDeadlineNote(date, Constants.assignment);
            }
        } else {
            llDeadline.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the note from Assignment.getDueInDays for the parsed deadline: below zero means past
     * due, zero means due today, one uses the singular form and anything larger uses the plural
     * form.
     */
    private void setDeadlineNote(Date date, Assignment assignment) {
        //Calculating the days difference between current date and deadline date
        int daysDifference = assignment.getDueInDays(date);

        // set text to deadline note text view according to remaining days in for deadline
        if (daysDifference < 0) {
            // Only the past-due case changes the text colour; the other cases keep the colour set
            // in the layout.
            tvDeadlineNote.setText(getString(R.string.past_due_date));
            tvDeadlineNote.setTextColor(getResources().getColor(R.color.colorDeadlinePast));
        } else if (daysDifference == 0) {
            tvDeadlineNote.setText(getString(R.string.due_today));
        } else if (daysDifference == 1) {
            // Exactly one day uses the singular string; for example, 3 days left falls through to
            // the plural string, filled with 3.
            tvDeadlineNote.setText(getString(R.string.due_in_d_day, daysDifference));
        } else {
            tvDeadlineNote.setText(getString(R.string.due_in_d_days, daysDifference));
        }

    }

    private void initialiseVariables() {
        tvAssignmentTitle = findViewById(R.id.tv_title_assignment_details);
        tvDescription = findViewById(R.id.tv_description_assignment_details);
        tvClass = findViewById(R.id.tv_class_assignment_details);
        tvSubject = findViewById(R.id.tv_subject_assignment_details);
        tvDeadline = findViewById(R.id.tv_deadline_assignment_details);
        llDescription = findViewById(R.id.ll_description_assignment_details);
        llDeadline = findViewById(R.id.ll_deadline_assignment_details);
        tvDeadlineNote = findViewById(R.id.tv_deadline_note_assignment_details);
    }

    //side navigaion action bar clicks
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d("", "home pressed");
                this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
