/*
 * Shows exam results for one of the parent's students, picked from a spinner filled with the full
 * names held in SessionData. Each selection stores that student's id in the static id field,
 * refreshes the class, section and roll number labels, and fetches results. In the response, each
 * exam's resultData string is parsed as a JSON array into ExamResult rows. The list is then stored
 * in SessionData and one NutshellResultFragment tab is built per exam. Fragments receive only an
 * index, so they read their data from SessionData rather than from this activity. A studentId
 * extra, if present, is used as the spinner position to preselect.
 */
package com.fennevan.schoolgoa.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennevan.schoolgoa.Adapters.ViewPagerAdapterNotice;
import com.fennevan.schoolgoa.Datatypes.ExamResult;
import com.fennevan.schoolgoa.Datatypes.Result;
import com.fennevan.schoolgoa.Datatypes.Student;
import com.fennevan.schoolgoa.Fragments.NutshellResultFragment;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResultActivity extends AppCompatActivity {
    private static final String TAG = "ResultActivity";
    private ViewPager viewPager;
    private TabLayout tabLayout;
    TextView tvClass, tvRollno;
    Spinner spStudent;
    /**
     * Spinner index of the selected student; setClassAndRollNo uses it to look up the same entry
     * in the parent's student list.
     */
    int position;
    /**
     * Id of the currently selected student. It is static, so it is shared beyond this instance,
     * and fetchResults sends it with the request.
     */
    public static String id;
    /**
     * Raw studentId extra. setSpinnerStudent parses it as an integer spinner position, not as a
     * student id.
     */
    public static String receivedId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Result");
        initialiseVariables();
        setSpinner();
        // setSpinner runs before this, so the adapter and listener are in place when the
        // preselection is applied and the listener fires for it.
        receivedId = getIntent().getStringExtra("studentId");
        setSpinnerStudent();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setSpinnerStudent() {
        // For example, an extra of "1" selects the second student, whose results are then fetched
        // through the selection listener.
        if(receivedId != null)
            spStudent.setSelection(Integer.parseInt(receivedId));
    }

    /**
     * Sends the session token and the static id. The progress dialog is dismissed on both response
     * and failure. A failure or a null body leaves the current tabs unchanged.
     */
    private void fetchResults(){
        CommonUtilities.showProgressDialog(this);
        Call<ArrayList<Result>> call = SessionData.I().apiInterface.getResult(
                SessionData.I().GetUser().getToken(),
                id
        );
        call.enqueue(new Callback<ArrayList<Result>>() {
            @Override
            public void onResponse(Call<ArrayList<Result>> call, Response<ArrayList<Result>> response) {
                CommonUtilities.cancelProgressDialog();
                if (response.body() != null) {
                    try {
                        // Each Result carries its subject rows as a JSON string, and each row
                        // becomes an ExamResult. show_grade is read as an int and the other fields
                        // as strings.
                        for (int i = 0; i < response.body().size(); i++) {
                            JSONArray jsonArray = new JSONArray(response.body().get(i).getResultData());
                            ArrayList<ExamResult> arrayList = new ArrayList<>();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                ExamResult result = new ExamResult();
                                result.setExamMarks(jsonObject.getString("exam_marks"));
                                result.setGrade(jsonObject.getString("grade"));
                                result.setMaxMarks(jsonObject.getString("max_marks"));
                                result.setSubject(jsonObject.getString("subject"));
                                result.setSubjectId(jsonObject.getString("subject_id"));
                                result.setShowGrade(jsonObject.getInt("show_grade"));
                                arrayList.add(result);
                            }
                            // The parsed rows are attached back onto the same Result object, so
                            // fragments can reach them through the list stored in SessionData.
                            response.body().get(i).setExamResultArrayList(arrayList);
                        }
                        // Storing the list and rebuilding the tabs happen only after every entry
                        // has parsed. A JSONException on any row skips both steps and leaves the
                        // previously stored results in place.
                        SessionData.I().setResultList(response.body());
                        setupViewPager(viewPager);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Result>> call, Throwable t) {
                CommonUtilities.cancelProgressDialog();
            }
        });
    }

    private void setSpinner() {
        //setting up spinner
        List<String> spinnerList = new ArrayList<>();
        // Spinner items follow the order of GetStudentsParent, and onItemSelected relies on that
        // to map a position back to a student. A null list leaves the spinner empty.
        if (SessionData.I().GetStudentsParent() != null)
            for (int i = 0; i < SessionData.I().GetStudentsParent().size(); i++) {
                spinnerList.add(SessionData.I().GetStudentsParent().get(i).getFullName());
            }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, spinnerList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStudent.setAdapter(spinnerAdapter);
        spStudent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a student updates the shared id before fetching, because fetchResults
                // reads id rather than taking a parameter.
                ResultActivity.id = SessionData.I().GetStudentsParent().get(position).getStudentId();
                ResultActivity.this.position = position;
                fetchResults();
                setClassAndRollNo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setClassAndRollNo() {
        tvClass.setText(SessionData.I().GetStudentsParent().get(position).getClassName() +
                " " + SessionData.I().GetStudentsParent().get(position).getSection());
        tvRollno.setText(SessionData.I().GetStudentsParent().get(position).getRollNo());
    }

    //setting up one tab per exam result
    private void setupViewPager(ViewPager viewPager) {
        // A new adapter replaces the old one on each fetch, so switching students rebuilds every
        // tab. Tab titles come from each result's exam name.
        ViewPagerAdapterNotice adapter = new ViewPagerAdapterNotice(getSupportFragmentManager());
        for (int i = 0; i < SessionData.I().GetResultList().size(); i++) {
            NutshellResultFragment fragment = new NutshellResultFragment();
            // The fragment is given only its index into SessionData's result list.
            fragment.addPosition(i);
            adapter.addFragment(fragment, SessionData.I().GetResultList().get(i).getExamName());
        }
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode lets any number of exam tabs fit in the strip.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void initialiseVariables() {
        viewPager = findViewById(R.id.viewpager_nutshell_result);
        tabLayout = findViewById(R.id.tabs_nutshell_result);
        spStudent = findViewById(R.id.sp_student_result);
        tvClass = findViewById(R.id.tv_class_result);
        tvRollno = findViewById(R.id.tv_rollno_result);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            Log.d("", "home pressed");
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
