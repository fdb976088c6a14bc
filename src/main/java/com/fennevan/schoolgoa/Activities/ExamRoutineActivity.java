/*
 * Shows the exam routine list kept in SessionData and refreshes it from the server. onCreate only
 * enqueues the request. It then fills the RecyclerView at once from the session's current list, so
 * stored entries appear while the request runs. When a response body arrives, the session list is
 * rebuilt from it and setList runs again. The request sends the user token and the session's
 * last-update time as a formatted date string. Entries in the session's exam-routine file map are
 * dropped when the server reports a different file path for that routine id.
 */
package com.fennevan.schoolgoa.Activities;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Adapters.ExamRoutineListAdapter;
import com.fennevan.schoolgoa.Datatypes.ExamRoutine;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamRoutineActivity extends BasePermissionActivity {

    private static final String TAG = "Exam Routine";
    RecyclerView rvExamRoutine;
    Spinner spClass;
    /**
     * setList clears and refills this list in place rather than reassigning it. It is the list
     * handed to the adapter.
     */
    ArrayList<ExamRoutine> examRoutineArrayList = new ArrayList<>();
    ExamRoutineListAdapter examRoutineListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_routine);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Exam Routine");

        rvExamRoutine = findViewById(R.id.rv_exam_routine);
        spClass = findViewById(R.id.sp_class_exam_routine);

        // The response arrives later, so the setList call below shows whatever SessionData already
        // holds.
        fetchExamRoutine();
        setList();
        RequestReadWriteExternalStorage(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                R.string.permission_for_exam_routine);

    }



    private void setSpinners() {

        ArrayList<String> exList = new ArrayList<String>();

        for (int i = 0; i < SessionData.I().GetClassListSpinner().size(); i++) {
            exList.add(SessionData.I().GetClassListSpinner().get(i).getName());
        }

        ArrayAdapter<String> classArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, exList);
        classArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spClass.setAdapter(classArrayAdapter);

        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setList() {

        // The session list is copied into this activity's own list. Later changes to SessionData
        // do not reach the screen until setList runs again.
        examRoutineArrayList.clear();
        examRoutineArrayList.addAll(SessionData.I().GetExamRoutineList());
        // A new adapter and layout manager are attached on every call. That lets the same method
        // serve the first display and the refresh after the response.
        examRoutineListAdapter = new ExamRoutineListAdapter(examRoutineArrayList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvExamRoutine.setLayoutManager(mLayoutManager);
        rvExamRoutine.setItemAnimator(new DefaultItemAnimator());
        rvExamRoutine.setAdapter(examRoutineListAdapter);
        //noinspection ConstantConditions
        if (examRoutineArrayList.size() > 0) {
            findViewById(R.id.tv_no_data_aer).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_no_data_aer).setVisibility(View.VISIBLE);
        }

    }

    private void fetchExamRoutine() {


        // Both onResponse and onFailure cancel this dialog, so it closes whatever the outcome.
        CommonUtilities.showProgressDialog(this);


        // The stored update time goes to the Date constructor as epoch milliseconds. It is then
        // formatted with the shared date-time pattern before being sent.
        String date = CommonUtilities.dateToString(new Date(SessionData.I().GetExamRoutineUpdatedDate()),
                Constants.DATE_FORMAT_YYYYMMDD_HHMMSS);

        Log.d(TAG, "date string : "+date);
        SessionData.I().apiInterface.getExamRoutine(SessionData.I().GetUser().getToken(),date)
                .enqueue(new Callback<ArrayList<ExamRoutine>>() {
                    @Override
                    public void onResponse(Call<ArrayList<ExamRoutine>> call, Response<ArrayList<ExamRoutine>> response) {
                        CommonUtilities.cancelProgressDialog();


                        // A null body leaves the session list and the screen as they were.
                        if (response.body() != null) {

                            // The session list is replaced with an empty one before refilling.
                            // Routines missing from the response therefore disappear.
                            SessionData.I().setExamRoutineList(new ArrayList<>());

                            Log.d(TAG, "response size : "+ response.body().size());

                            for (int i = 0; i < response.body().size(); i++) {

                                // Entries whose status is "0" are skipped. Every other status
                                // value is kept and checked against the file map.
                                if (!response.body().get(i).getStatus().equals("0")) {


                                    SessionData.I().GetExamRoutineList().add(response.body().get(i));
                                    if (!SessionData.I().GetExamRoutineFiles().isEmpty()) {
                                       if ((SessionData.I().GetExamRoutineFiles().containsKey(response.body().get(i).getId()))) {

                                           Log.d(TAG, "exam routine files contains studentId : "+response.body().get(i).getId());
                                           // A file-map entry is removed only when its stored URL
                                           // differs from the routine's new file path. Matching
                                           // entries and ids that are not in the map are left
                                           // untouched.
                                           if (!SessionData.I().GetExamRoutineFiles().get(response.body().get(i).getId()).getUrl().equals(response.body().get(i).getFilePath())) {
                                               SessionData.I().GetExamRoutineFiles().remove(response.body().get(i).getId());
                                           }

                                       }

                                    }
                                }

                            }

                            // This rebuilds the screen from the freshly filled session list.
                            setList();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<ExamRoutine>> call, Throwable t) {
                        CommonUtilities.cancelProgressDialog();
                        // On failure the list already shown stays on screen, and only a short
                        // toast reports the problem.
                        Toast.makeText(ExamRoutineActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            // No break follows finish(). Control leaves the switch and still reaches the
            // superclass call.
            case android.R.id.home: {
                Log.d("", "home pressed");
                finish();

            }
        }

        return super.onOptionsItemSelected(item);
    }

}
