/*
 * Shows a parent the homework set for their children within a chosen date range. onCreate wires
 * the views, sets a default range from a days-count setting, fills the student spinner from
 * session data and fetches at once. Later fetches run only when the show button is tapped and
 * validate accepts the range. The spinner selection fills classIdList and sectionIdList, which the
 * response handler in fetchHomework uses to filter server results into filteredData, the list the
 * RecyclerView adapter reads. startDate and endDate hold the range as display-format strings that
 * are sent to the server and parsed again to seed the date pickers.
 */
package com.fennevan.schoolgoa.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Adapters.ParentHomeworkListViewAdapter;
import com.fennevan.schoolgoa.Datatypes.Homework;
import com.fennevan.schoolgoa.Datatypes.OptionalSubjectData;
import com.fennevan.schoolgoa.Datatypes.Student;
import com.fennevan.schoolgoa.Datatypes.SubjectData;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class HomeworkActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "HomeworkActivity";
    ParentHomeworkListViewAdapter parentHomeworkListViewAdapter;
    RecyclerView rvHomework;
    Spinner spStudents;
    private TextView tvStartDate, tvEndDate, tvStudent, tvHomeworkNotFound;
    private View llShowHomework;
    /**
     * These are the class and section ids the response filter accepts. studentSelected rebuilds
     * them on every spinner selection, with one entry per student when the header entry is chosen.
     */
    private ArrayList<String> sectionIdList = new ArrayList<>();
    private ArrayList<String> classIdList = new ArrayList<>();
    /**
     * Spinner index passed in as the "studentId" extra. A missing extra leaves the selection
     * alone; a non-numeric one makes Integer.parseInt throw NumberFormatException.
     */
    String receivedId = "";
    /**
     * When true, spinner position 0 is a "select student" header and every student sits one place
     * later. setSpinnerStudent, studentSelected and getSelectedStudent all apply that same offset.
     */
    boolean isFirstStudentIsSelect = false;

    /**
     * The adapter built in setList holds this same list, so it is cleared and refilled in place;
     * replacing it with a new list would leave the adapter showing stale rows.
     */
    ArrayList<Homework> filteredData = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_new);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.homework));
        initialiseVariables();
        setList();
        setSpinners();
        receivedId = getIntent().getStringExtra("studentId");
        // Must run after setSpinners, because the selection index refers to entries of the adapter
        // that setSpinners installs.
        setSpinnerStudent();
        studentSelected();
        fetchHomework();
    }


    private void setSpinnerStudent() {
        if (receivedId != null) {
            // Example: receivedId "2" with the header enabled selects position 3, which is the
            // third student.
            spStudents.setSelection(Integer.parseInt(receivedId)+(isFirstStudentIsSelect?1:0));
        }
    }


    private void setSpinners() {
        ArrayList<String> list = new ArrayList<>();
        if (isFirstStudentIsSelect){
            list.add(getString(R.string.select_student));
        }
        if (SessionData.I().GetStudentsParent() != null) {
            for (int i = 0; i < SessionData.I().GetStudentsParent().size(); i++) {
                list.add(SessionData.I().GetStudentsParent().get(i).getFullName());
            }
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spStudents.setAdapter(spinnerArrayAdapter);
        spStudents.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG, "onItemSelected: student parent list size " + SessionData.I().GetStudentsParent().size());
                // Only rebuilds the filter ids; the list itself is refetched when the show button
                // is tapped.
                studentSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void studentSelected() {
        // With the "select student" entry chosen, homework of all students is shown
        classIdList.clear();
        sectionIdList.clear();
        // Example with the header enabled: position 0 gives -1 and takes the all-students branch;
        // position 2 gives student index 1.
        int position = spStudents.getSelectedItemPosition()-(isFirstStudentIsSelect?1:0);
        if (position <= -1 && isFirstStudentIsSelect) {
            for (int i = 0; i<SessionData.I().GetStudentsParent().size(); i++){
                classIdList.add(SessionData.I().GetStudentsParent().get(i).getClassesId());
                sectionIdList.add(SessionData.I().GetStudentsParent().get(i).getSectionId());
            }
        } else {
            // Without the header, the spinner index maps straight onto GetStudentsParent, the same
            // list that filled the spinner.
            classIdList.add(SessionData.I().GetStudentsParent().get(position).getClassesId());
            sectionIdList.add(SessionData.I().GetStudentsParent().get(position).getSectionId());
        }
    }

    private void showHomeworkDetails(String className, String classSection, String subjectName, String description) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_view_student_data, null);
        final TextView tvClassName = dialogView.findViewById(R.id.tv_class_name);
        final TextView tvClassSection = dialogView.findViewById(R.id.tv_class_section);
        final TextView tvSubjectName = dialogView.findViewById(R.id.tv_subject_name);
        final TextView tvDescription = dialogView.findViewById(R.id.tv_description);
        final TextView tvDialogOk = dialogView.findViewById(R.id.tv_dialog_ok);
        builder.setCancelable(false);
        builder.setView(dialogView);
        tvClassName.setText(getString(R.string.class_colon) + " " + className);
        tvClassSection.setText(getString(R.string.section) + " : " + classSection);
        tvSubjectName.setText(getString(R.string.subject) + " : " + subjectName);
        tvDescription.setText(getString(R.string.description) + " : " + description);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        tvDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    private void fetchHomework() {
        // The list is emptied before the request, and the adapter told, so a failed call or one
        // with no body leaves an empty list.
        filteredData.clear();
        parentHomeworkListViewAdapter.notifyDataSetChanged();
        CommonUtilities.showProgressDialog(HomeworkActivity.this);
        Log.d(TAG, "fetchHomework");
        // The dates go out in the same display-format strings shown in the labels, and the student
        // id comes from getSelectedStudent.
        Call<ArrayList<Homework>> call = SessionData.I().apiInterface.getHomeworkForParent(SessionData.I().GetUser().getToken(), startDate, endDate, getSelectedStudent().getStudentId());
        call.enqueue(new retrofit2.Callback<ArrayList<Homework>>() {
            @Override
            public void onResponse(Call<ArrayList<Homework>> call, Response<ArrayList<Homework>> response) {
                CommonUtilities.cancelProgressDialog();
                if (response.body() != null) {
                    Student selectedStudent = getSelectedStudent();
                    for (int i = 0; i < response.body().size(); i++) {
                        Homework homework = response.body().get(i);
                        // Keeps only items with a nonzero status whose class id and section id
                        // both appear in the filter lists. The two checks are made separately, so
                        // a class id from one student paired with a section id from another still
                        // passes.
                        if (homework.getStatus() != 0 && classIdList.contains(homework.getClassId()) && sectionIdList.contains(homework.getSectionId())) {
                            if (SessionData.I().localData.getSubjects().containsKey(homework.getSubjectId())) {
                                // An empty or "0" optional subject id means the regular subject's
                                // name is used; otherwise the name comes from the
                                // optional-subjects map keyed by that id. The name stays unset
                                // when the subject id is not in the local subjects map, or the
                                // optional subject id not in the optional-subjects map.
                                if (TextUtils.isEmpty(homework.getOptSubjectId()) || homework.getOptSubjectId().equalsIgnoreCase("0")) {
                                    homework.setSubjectName(SessionData.I().localData.getSubjects().get(homework.getSubjectId()).getSubject());
                                } else if (SessionData.I().localData.getOptionalSubjectsList().containsKey(homework.getOptSubjectId())) {
                                    homework.setSubjectName(SessionData.I().localData.getOptionalSubjectsList().get(homework.getOptSubjectId()).getSubjectName());
                                }
                            }
                            if (selectedStudent != null) {
                                homework.setStudentName(selectedStudent.getFullName());
                                homework.setClassName(selectedStudent.getClassName());
                                homework.setSectionName(selectedStudent.getSection());
                            } else {
                                // With no single student selected, the names of all local students
                                // in the homework's class are appended with no separator. The
                                // class and section names come from the last matching student.
                                ArrayList<Student> students = SessionData.I().localData.getStudentArrayList();
                                StringBuilder builder = new StringBuilder();
                                for (int ii = 0; ii < students.size(); ii++) {
                                    Student s = students.get(ii);
                                    if (s.getClassesId().equalsIgnoreCase(homework.getClassId())) {
                                        builder.append(s.getFullName());
                                        homework.setClassName(s.getClassName());
                                        homework.setSectionName(s.getSection());
                                    }
                                }
                                homework.setStudentName(builder.toString());
                            }

                            filteredData.add(homework);
                        }
                    }
                    // The empty label reflects only the filtered list, so a response whose items
                    // were all filtered out also shows it.
                    if (filteredData.size() == 0) {
                        tvHomeworkNotFound.setVisibility(View.VISIBLE);
                    } else {
                        tvHomeworkNotFound.setVisibility(View.GONE);
                    }
                    parentHomeworkListViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Homework>> call, Throwable t) {
                CommonUtilities.cancelProgressDialog();
                Toast.makeText(HomeworkActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private Student getSelectedStudent() {
        // Returns null only for the header entry. Otherwise it indexes localData's student list
        // with the offset spinner position, so that list must be in the same order as
        // GetStudentsParent, which filled the spinner.
        if (isFirstStudentIsSelect){
            if (spStudents.getSelectedItemPosition() ==0){
                return null;
            }
        }
        return SessionData.I().localData.getStudentArrayList().get(spStudents.getSelectedItemPosition()-(isFirstStudentIsSelect?1:0));
    }

    private void setList() {
        // A "view" action hands the item to HomeworkViewActivity through its static transferData
        // field rather than through the intent. The intent carries only the view flag and a zero
        // id.
        parentHomeworkListViewAdapter = new ParentHomeworkListViewAdapter(filteredData, this, new ParentHomeworkListViewAdapter.OnHomeworkActionListener() {
            @Override
            public void OnAction(String action, Homework transferData) {
                if (action.equalsIgnoreCase("view")) {
                    Intent intent = new Intent(HomeworkActivity.this, HomeworkViewActivity.class);
                    HomeworkViewActivity.transferData = transferData;
                    intent.putExtra(AddHomeWorkActivity.KEY_HOMEWORK_IS_VIEW, true);
                    intent.putExtra(AddHomeWorkActivity.KEY_HOMEWORK_SID, 0L);
                    startActivity(intent);
                } else if (action.equalsIgnoreCase("attachment")) {

                }
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvHomework.setLayoutManager(mLayoutManager);
        rvHomework.setItemAnimator(new DefaultItemAnimator());
        rvHomework.setAdapter(parentHomeworkListViewAdapter);
    }

    private void initialiseVariables() {
        tvStartDate = findViewById(R.id.tv_start_date);
        tvEndDate = findViewById(R.id.tv_end_date);
        tvStudent = findViewById(R.id.tv_student);
        tvHomeworkNotFound = findViewById(R.id.tv_homework_not_found);
        llShowHomework = findViewById(R.id.ll_show_homework);
        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        llShowHomework.setOnClickListener(this);
        rvHomework = findViewById(R.id.rv_homework);
        spStudents = findViewById(R.id.sp_student);
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DATE);
        int daysCount = SessionData.I().localData.getUserLoginData().getSettings().getHwLastDaysCount();
        // A setting of zero or less becomes 1, so the default range is at least today alone.
        if (daysCount<=0)
            daysCount = 1;
        // Example: with daysCount 7 on the 3rd of a month the day becomes -3. The lenient default
        // Calendar rolls that back into the previous month, three days before its last day.
        showStartDate(y, m, d - (daysCount -1));
        showEndDate(y, m, d);
    }

    private String startDate = "";
    private String endDate = "";

    private void showEndDate(int y, int m, int d) {
        Calendar cal = Calendar.getInstance();
        cal.set(y, m, d);
        // The stored string is what fetchHomework sends and what onCreateDialog and validate parse
        // back, so all three depend on the same format constant.
        endDate = CommonUtilities.dateToString(cal.getTime(), Constants.DISPLAY_DATE_FORMAT_DDMMYYYY);
        tvEndDate.setText(endDate);
    }

    private void showStartDate(int y, int m, int d) {
        Calendar cal = Calendar.getInstance();
        cal.set(y, m, d);
        startDate = CommonUtilities.dateToString(cal.getTime(), Constants.DISPLAY_DATE_FORMAT_DDMMYYYY);
        tvStartDate.setText(startDate);
    }

    public void setDate(boolean isStartDate) {
        // 999 and 998 are the managed-dialog ids for the start and end pickers. onCreateDialog
        // checks them to pick which string seeds the picker and which field onDateSet updates.
        int id = isStartDate ? 999 : 998;
        showDialog(id);
    }

    protected Dialog onCreateDialog(final int id) {
        // The Activity creates a managed dialog once per id and reuses it, so each picker's
        // initial date is read from the string when that picker is first opened.
        if (id == 999 || id == 998) {
            Date d = CommonUtilities.stringToDate(id == 999 ? startDate : endDate, Constants.DISPLAY_DATE_FORMAT_DDMMYYYY);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int y, int m, int d) {
                    // Picking a date only updates the string and its label; nothing is fetched
                    // until the show button is tapped.
                    showDate(y, m, d, id == 999);
                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }
        return null;
    }

    private void showDate(int y, int m, int d, boolean isStartDate) {
        if (isStartDate) {
            showStartDate(y, m, d);
        } else {
            showEndDate(y, m, d);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            Log.d("", "home pressed");
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(tvStartDate)) {
            setDate(true);
        }
        if (view.equals(tvEndDate)) {
            setDate(false);
        }
        if (view.equals(llShowHomework)) {
            // Fetching runs only when the range is valid; date taps open pickers and never fetch
            // on their own.
            if (validate()) {
                fetchHomework();
            }
        }
    }

    private boolean validate() {
        // before is strict, so equal start and end dates pass. An end date earlier than the start
        // shows the toast and blocks the fetch.
        if (CommonUtilities.stringToDate(endDate, Constants.DISPLAY_DATE_FORMAT_DDMMYYYY)
                .before(CommonUtilities.stringToDate(startDate, Constants.DISPLAY_DATE_FORMAT_DDMMYYYY))) {
            Toast.makeText(this, R.string.start_date_cannot_be_greater_than_end_date, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
