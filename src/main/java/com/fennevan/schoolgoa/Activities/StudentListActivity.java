/*
 * Shows the logged-in parent's students in a vertical list whose rows are built by
 * StudentListAdapter, with an up arrow in the action bar that closes the screen.
 */
package com.fennevan.schoolgoa.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Adapters.StudentListAdapter;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.SessionData;

/**
 * Lists the parent's students; a row's button opens StudentDetailsActivity for that student.
 */
public class StudentListActivity extends AppCompatActivity {

    RecyclerView rvStudents;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.student));
        rvStudents = findViewById(R.id.rv_student_list);
        rvStudents.setLayoutManager(new LinearLayoutManager(this));
        // The list comes from the session once, when the screen is created, so a change to the
        // session's students after that is not shown until the activity is created again.
        rvStudents.setAdapter(new StudentListAdapter(SessionData.I().GetStudentsParent(), this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only closes this screen, going back to whatever opened it; the item is
        // still passed to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
