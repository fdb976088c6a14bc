/*
 * Shows the class timetable for one of the parent's students, chosen in a spinner. Each selection
 * calls fetchData, which asks SessionData for the routine of that student's class and section. On
 * success, setupViewPager either shows the no-data text or places a tabbed pager fragment with the
 * day routines inside contentRoot. Spinner positions line up with GetStudentsParent because the
 * names are added in that list's order, with nothing filtered out.
 */
package com.fennevan.schoolgoa.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.fennevan.schoolgoa.Adapters.ViewPagerAdapterNotice;
import com.fennevan.schoolgoa.Datatypes.ClassRoutineApiResponse;
import com.fennevan.schoolgoa.Datatypes.Student;
import com.fennevan.schoolgoa.Fragments.FragmentTabsWithViewPager;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.ArrayList;

public class TimeTableActivity extends AppCompatActivity {

    private static final String TAG = "TimeTableActivity";
    /**
     * Container that holds the pager fragment. It is hidden whenever there is no routine data to
     * show.
     */
    private ViewGroup contentRoot;
    Spinner spStudent;
    ViewPagerAdapterNotice adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.time_table));
        contentRoot = findViewById(R.id.ll_data_att);
        spStudent = findViewById(R.id.sp_student_att);
        setUpStudentSpinner();
    }


    /***
     * This method is used for setting the student list
     */
    private void setUpStudentSpinner() {
        ArrayList<String> studentList = new ArrayList<>();
        // Adds one entry per student in list order, so spinner position n is student n. Duplicate
        // names stay as separate entries.
        for (int i = 0; i < SessionData.I().GetStudentsParent().size(); i++) {
            studentList.add(SessionData.I().GetStudentsParent().get(i).getFullName());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(TimeTableActivity.this,
                R.layout.spinner_item, studentList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spStudent.setAdapter(dataAdapter);
        // Android reports a selection for the first item once the adapter is laid out, so the
        // first student's timetable loads without a tap. With no students, no selection happens
        // and nothing is fetched.
        spStudent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                fetchData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void setupViewPager(ArrayList<ClassRoutineApiResponse.DayRoutineData> result) {

        // A null or empty day list hides the container and shows the no-data text instead.
        if (result == null || result.size() <= 0) {
            contentRoot.setVisibility(View.GONE);
            findViewById(R.id.tv_no_data_att).setVisibility(View.VISIBLE);
            return;
        }
        findViewById(R.id.tv_no_data_att).setVisibility(View.GONE);
        contentRoot.setVisibility(View.VISIBLE);
        FragmentTabsWithViewPager fragmentViewPager = new FragmentTabsWithViewPager(result);
        // replace swaps out the pager from the previous student instead of stacking a new one on
        // top of it. The answer may arrive after the screen has left the front and saved its state.
        getSupportFragmentManager().beginTransaction().replace(contentRoot.getId(), fragmentViewPager, "tag").commitAllowingStateLoss();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d("", "home pressed");
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    void fetchData() {
        // The dialog is closed in both onSuccess and onError.
        CommonUtilities.showProgressDialog(TimeTableActivity.this, getString(R.string.fetching_data));

        SessionData.I().fetchClassRoutine(new SessionData.ApiResponseWithDataListener<ClassRoutineApiResponse>() {
            @Override
            public void onSuccess(ClassRoutineApiResponse result) {
                CommonUtilities.cancelProgressDialog();
                setupViewPager(result.getData());

            }

            @Override
            public void onError(String errorMsg) {
                CommonUtilities.cancelProgressDialog();

                // On an error, the earlier timetable stays on screen and only a popup reports the
                // failure.
                CommonUtilities.ShowPopUp(TimeTableActivity.this, getString(R.string.unable_to_fetch_data), R.string.error, R.string.ok, null, -1, null);
            }
        }, getSelectedClassId(), getSelectedSectionId());


    }

    private String getSelectedSectionId() {
        // Reads the student at the spinner's current position. This is called only from the
        // selection callback, so a selection always exists.
        return SessionData.I().GetStudentsParent().get(spStudent.getSelectedItemPosition()).getSectionId();
    }

    private String getSelectedClassId() {
        return SessionData.I().GetStudentsParent().get(spStudent.getSelectedItemPosition()).getClassesId();

    }
}
