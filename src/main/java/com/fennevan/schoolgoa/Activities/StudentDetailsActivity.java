/*
 * Shows one of the parent's students, picked by the position extra as an index into SessionData's
 * student list, and offers buttons that open that student's assignments, exam routine, attendance,
 * results and homework. onCreate binds the views and listeners first and reads the extras, and
 * only then fills the name, roll number and class line, because setDataToUI reads the position
 * field. The class and section names come from matching the student's ids against the cached class
 * list. Each button checks the user's module flag before starting the next screen, and shows a
 * toast when that module is off.
 */
package com.fennevan.schoolgoa.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fennevan.schoolgoa.Datatypes.Section;
import com.fennevan.schoolgoa.Datatypes.Student;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;

import mehdi.sakout.fancybuttons.FancyButton;

public class StudentDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "StudentDetailsActivity";
    TextView tvFirstName, tvClass, tvRollNo, tvLastName, tvRegistration, tvSection;
    FancyButton tvExamRoutine, tvAssignment, tvAttendance, tvResult, tvHomework;
    /**
     * Index into SessionData.I().GetStudentsParent(); every lookup here and every extra sent
     * onward depends on it, and it defaults to 0 when the launching intent omits it.
     */
    int position;
    /**
     * Filled by setDataToUI from the cached class list; they stay empty when no class or section
     * matches the student's ids.
     */
    String section = "", className = "", id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Student Details");
        // Views must be bound before setDataToUI writes to them, so this call has to come first.
        initialiseVariables();
        id = getIntent().getStringExtra("rollno");
        position = getIntent().getIntExtra("position", 0);



        setDataToUI();
    }

    private void setDataToUI() {
        // Finds the class whose id equals the student's classesId, then the section inside it
        // whose id equals the student's sectionId; if several match, the last one wins. For
        // example, a student with classesId "7" and sectionId "3" meets the class entry with id
        // "7" named Seven, whose section "3" is named B, so the class line reads "Seven B".
        for (int i = 0; i < SessionData.I().GetClassListSpinner().size(); i++) {
            if (SessionData.I().GetClassListSpinner().get(i).getId().equals(SessionData.I().GetStudentsParent().get(position).getClassesId())) {

                className = SessionData.I().GetClassListSpinner().get(i).getName();
                for (int j = 0; j < SessionData.I().GetClassListSpinner().get(i).getSection().size(); j++) {
                    if (SessionData.I().GetClassListSpinner().get(i).getSection().get(j).getSectionId()
                            .equals(SessionData.I().GetStudentsParent().get(position).getSectionId())) {
                        section = SessionData.I().GetClassListSpinner().get(i).getSection().get(j).getSectionName();
                    }
                }
            }
        }
        tvFirstName.setText(SessionData.I().GetStudentsParent().get(position).getFullName());
        tvRollNo.setText(SessionData.I().GetStudentsParent().get(position).getRollNo());
        tvClass.setText(className + " " + section);


    }


    private void initialiseVariables() {
        tvFirstName = findViewById(R.id.tv_student_name_student_details);
        tvClass = findViewById(R.id.tv_class_student_details);
        tvRollNo = findViewById(R.id.tv_roll_no_student_details);
        tvAssignment = findViewById(R.id.tv_assignment_student_details);
        tvExamRoutine = findViewById(R.id.tv_exam_student_details);
        tvAttendance = findViewById(R.id.tv_attendance_student_details);
        tvResult = findViewById(R.id.tv_result_student_details);
        tvHomework = findViewById(R.id.tv_homework_student_details);
        // All five buttons share this activity as their listener, and onClick tells them apart by
        // comparing the view.
        tvHomework.setOnClickListener(this);
        tvResult.setOnClickListener(this);
        tvAttendance.setOnClickListener(this);
        tvExamRoutine.setOnClickListener(this);
        tvAssignment.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar's up arrow is handled. It closes this screen, and the call still
        // falls through to the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d("", "home pressed");
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View view) {
        if (view.equals(tvAssignment)) {
            // A module flag equal to 1 enables the feature. Any other value keeps the user on this
            // screen and shows a toast.
            if (SessionData.I().GetUser().getModules().getwFASSIGNMENTS() == 1) {
                Intent intent = new Intent(StudentDetailsActivity.this, AssignmentActivity.class);
                // Sends the student's classes id under the studentId key, not the list position.
                intent.putExtra("studentId", SessionData.I().GetStudentsParent().get(position).getClassesId());
                startActivity(intent);
            } else {
                Toast.makeText(StudentDetailsActivity.this, "This feature not available", Toast.LENGTH_LONG).show();
            }


        } else if (view.equals(tvExamRoutine)) {
            if (SessionData.I().GetUser().getModules().getwFEXAMROUTINE() == 1) {
                Intent intent = new Intent(StudentDetailsActivity.this, ExamRoutineActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(StudentDetailsActivity.this, "This feature not available", Toast.LENGTH_LONG).show();

            }


        } else if (view.equals(tvAttendance)) {
            if (SessionData.I().GetUser().getModules().getwFATTENDANCE() == 1) {
                // The parent build opens AttendanceActivity and any other build opens the teacher
                // variant; both receive the same extra.
                Intent intent = Constants.isParentApp() ? new Intent(StudentDetailsActivity.this, AttendanceActivity.class) : new Intent(StudentDetailsActivity.this, AttendanceTeacherActivity.class);
                // The value is the list index as text, so position 2 becomes "2", not an id taken
                // from the student record.
                intent.putExtra("studentId", position + "");
                startActivity(intent);
            } else {
                Toast.makeText(StudentDetailsActivity.this, "This feature not available", Toast.LENGTH_LONG).show();

            }


        } else if (view.equals(tvResult)) {
            if (SessionData.I().GetUser().getModules().getwFRESULT() == 1) {
                Intent intent = new Intent(StudentDetailsActivity.this, ResultActivity.class);
                intent.putExtra("studentId", position + "");
                startActivity(intent);
            } else {
                Toast.makeText(StudentDetailsActivity.this, "This feature not available", Toast.LENGTH_LONG).show();

            }


        } else if (view.equals(tvHomework)) {
            if (SessionData.I().GetUser().getModules().getwFHOMEWORK() == 1) {
                Intent intent = new Intent(StudentDetailsActivity.this, HomeworkActivity.class);
                intent.putExtra("studentId", position + "");
                startActivity(intent);
            } else {
                Toast.makeText(StudentDetailsActivity.this, "This feature not available", Toast.LENGTH_LONG).show();

            }


        }
    }


}
