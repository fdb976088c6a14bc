/*
 * Lists assignments filtered by class, with a spinner of class names above a RecyclerView.
 * onCreate first starts a network fetch, then builds the spinner and list from whatever
 * SessionData already holds and preselects the class whose id came in the "studentId" extra. When
 * the fetch succeeds, it replaces the session's assignment list, rebuilds the spinner and list,
 * and repeats the preselection. Choosing a class copies the matching assignments into
 * assignmentArrayList, which the adapter displays. If there are no classes, an error popup closes
 * the screen.
 */
package com.fennevan.schoolgoa.Activities;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Adapters.AssignmentListAdapter;
import com.fennevan.schoolgoa.Datatypes.Assignment;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssignmentActivity extends BasePermissionActivity {
    /**
     * Name of the last class chosen in the spinner; it is static, so it outlives this screen and
     * can be read by other code.
     */
    public static String className = "";
    private static final String TAG = "AssignmentActivity";
    RecyclerView rvAssignment;
    Spinner spClass;
    AssignmentListAdapter assignmentListAdapter;
    /**
     * Backing list for the adapter; it is cleared and refilled in place and never replaced, so
     * every adapter created by setList shows the current content.
     */
    ArrayList<Assignment> assignmentArrayList = new ArrayList<>();
    /**
     * Holds the "studentId" extra; it stays null when the extra is absent, and then no class is
     * preselected.
     */
    String id = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Assignments");
        rvAssignment = findViewById(R.id.rv_assignment);
        spClass = findViewById(R.id.sp_class_assignment);
        // The fetch only queues a request, so the spinner and list below are first built from
        // assignments already in SessionData and are rebuilt when the response arrives.
        fetchAssignments();
        setSpinners();
        setList();
        id = getIntent().getStringExtra("studentId");
        Log.d(TAG, "studentId : " + id);
        setSpinnerStudent();
        RequestReadWriteExternalStorage(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, R.string.permission_for_assignment);
    }

    private void setSpinnerStudent() {
        for (int i = 0; i < SessionData.I().GetClassListSpinner().size(); i++) {
            // Every class is checked without stopping, so if several entries share the id, the
            // last one's name is selected; the spinner lists each name once.
            if (id != null && SessionData.I().GetClassListSpinner().get(i).getId().equals(id)) {
                spClass.setSelection(((ArrayAdapter<String>) spClass.getAdapter()).getPosition(SessionData.I().GetClassListSpinner().get(i).getName()));
            }
        }
    }

    private void showClassNotAssignedPopUp() {
        CommonUtilities.ShowPopUp(this, getString(R.string.no_classes_assigned), R.string.error, R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, -1, null);
    }

    private void setSpinners() {
        final ArrayList<String> classNameList = new ArrayList<>();//List of classes as string
        for (int i = 0; i < SessionData.I().GetClassListSpinner().size(); i++) {
            // Names are deduplicated here, so two classes with the same name appear only once in
            // the spinner.
            if (!classNameList.contains(SessionData.I().GetClassListSpinner().get(i).getName()))
                classNameList.add(SessionData.I().GetClassListSpinner().get(i).getName());
        }
        if (classNameList.size() > 0) {
            ArrayAdapter<String> dataAdapterClass = new ArrayAdapter<>(this, R.layout.spinner_item, classNameList);
            dataAdapterClass.setDropDownViewResource(R.layout.spinner_drop_down_item);
            spClass.setAdapter(dataAdapterClass);
            spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    className = classNameList.get(position);
                    final ArrayList<Assignment> classWiseAssignment = new ArrayList<>();
                    for (int m = 0; m < SessionData.I().GetAssignmentsList().size(); m++) {
                        // Matches the ids of the classes in GetClassListSpinner that carry the
                        // selected name against each session assignment's class id.
                        if (SessionData.I().isSpinnerClassNamed(SessionData.I().GetAssignmentsList().get(m).getClassesId(), className)) {
                            classWiseAssignment.add(SessionData.I().GetAssignmentsList().get(m));
                        }
                    }
                    assignmentArrayList.clear();
                    assignmentArrayList.addAll(classWiseAssignment);
                    // The listener relies on assignmentListAdapter, which setList creates right
                    // after setSpinners; the spinner reports its selection later, once it is laid
                    // out.
                    assignmentListAdapter.notifyDataSetChanged();
                    refreshUI();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            // With no class at all nothing can be listed, so the popup's OK button closes the
            // screen.
            showClassNotAssignedPopUp();
        }
    }

    private void setList() {
        // A new adapter is created on every call, each bound to the same assignmentArrayList.
        assignmentListAdapter = new AssignmentListAdapter(assignmentArrayList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvAssignment.setLayoutManager(mLayoutManager);
        rvAssignment.setItemAnimator(new DefaultItemAnimator());
        rvAssignment.setAdapter(assignmentListAdapter);
        refreshUI();
    }


    private void refreshUI() {
        // The empty text shows whenever the filtered list is empty, for example before any class
        // has been selected.
        if (assignmentArrayList.size() > 0) {
            findViewById(R.id.tv_no_data_aa).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_no_data_aa).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_no_data_aa)).setText(getString(R.string.no_s_for_selected_s, getString(R.string.assignment), getString(R.string.Class)));
        }
    }

    private void fetchAssignments() {
        CommonUtilities.showProgressDialog(this);
        //setting date parameter and calling the assignment api
        String date = CommonUtilities.dateToString(new Date(SessionData.I().GetAssignmentUpdatedDate()), Constants.DATE_FORMAT_YYYYMMDD_HHMMSS);
        // The request carries the stored assignment update time, formatted with
        // DATE_FORMAT_YYYYMMDD_HHMMSS, together with the user's token.
        Call<ArrayList<Assignment>> call = SessionData.I().apiInterface.getAssignment(SessionData.I().GetUser().getToken(), date);

        call.enqueue(new Callback<ArrayList<Assignment>>() {
            @Override
            public void onResponse(Call<ArrayList<Assignment>> call, Response<ArrayList<Assignment>> response) {
                CommonUtilities.cancelProgressDialog();
                // A response without a body only closes the progress dialog; the screen keeps its
                // current data.
                if (response.body() != null) {
                    // A fresh list replaces the session's assignments, so only entries from this
                    // response remain; items with status "0" are skipped.
                    SessionData.I().setAssignmentList(new ArrayList<Assignment>());
                    for (int i = 0; i < response.body().size(); i++) {
                        if (!response.body().get(i).getStatus().equals("0")) {
                            SessionData.I().GetAssignmentsList().add(response.body().get(i));
                            // A cached file entry for this assignment is dropped when its stored
                            // URL differs from the new file path, so a changed attachment is not
                            // served from the old entry.
                            if (!SessionData.I().GetAssignmentFiles().isEmpty() && (SessionData.I().GetAssignmentFiles().containsKey(response.body().get(i).getId()))) {
                                if (!SessionData.I().GetAssignmentFiles().get(response.body().get(i).getId()).getUrl().equals(response.body().get(i).getFilePath()))
                                    SessionData.I().GetAssignmentFiles().remove(response.body().get(i).getId());
                            }
                        }
                    }
                    // Rebuilding in this order gives the spinner fresh data, then a list adapter,
                    // and then reapplies the preselected class.
                    setSpinners();
                    setList();
                    setSpinnerStudent();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Assignment>> call, Throwable t) {
                CommonUtilities.cancelProgressDialog();//Close progress dialog
                // On failure the session's assignments are left unchanged, so the spinner keeps
                // filtering the earlier data.
                Toast.makeText(AssignmentActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_LONG).show();
            }
        });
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
