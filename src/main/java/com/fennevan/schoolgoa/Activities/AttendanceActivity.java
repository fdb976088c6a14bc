/*
 * Shows one of the parent's students' attendance for a month on a Caldroid calendar, colouring
 * present days green, absent days red and holidays gray, with present and absent totals beside it.
 * Choosing a student in the spinner, or the calendar moving to another month, calls
 * fetchAttendance for that student, the month and the year. Its callback fills attendanceList and
 * runs setAttendance, which wipes the calendar colours. setAttendanceToUI then counts and paints
 * the entries and ends with setHolidayList, which paints holidays fitting the shown month and the
 * student's class and section. The month-change listener sets monthNo and yearNo, and both the
 * fetch and the holiday filter read them.
 */
package com.fennevan.schoolgoa.Activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.fennevan.schoolgoa.Datatypes.Attendance;
import com.fennevan.schoolgoa.Datatypes.Event;
import com.fennevan.schoolgoa.Datatypes.Student;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceActivity extends AppCompatActivity {

    CaldroidFragment caldroidFragment;
    /**
     * Static, so one list is shared by every instance of this activity; showDateColor appends each
     * painted date and setAttendance empties it.
     */
    static ArrayList<Date> dateArrayList = new ArrayList<>();
    public FragmentManager fragmentManagerAttendance;
    private static final String TAG = "AttendanceActivity";
    /**
     * Reset to false after every answer, success or failure, so later month changes can fetch.
     */
    boolean isFetchingAttendance = true;
    private ArrayList<Attendance> attendanceList = new ArrayList<>();
    ArrayList<Event> holidaysList = new ArrayList<>();

    private TextView tvPresentNo, tvAbsentNo;
    Spinner spStudent;

    int monthNo;
    int yearNo;
    String resceivedId;
    int presentCounter = 0;
    int absentCounter = 0;
    int holidayCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        // Parsed by setSpinnerStudent as a spinner position, not looked up as an id.
        resceivedId = getIntent().getStringExtra("studentId");

        fragmentManagerAttendance = getSupportFragmentManager();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Student Attendance");
        initialiseVariables();
        setSpinner();
        setSpinnerStudent();

        // Setup caldroid fragment
        caldroidFragment = new CaldroidFragment();

        // Setup arguments
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0 while Caldroid's MONTH argument counts from 1, so March (2)
        // is passed as 3.
        args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
        caldroidFragment.setArguments(args);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.llContainerAttendance, caldroidFragment);
        t.commit();

        // Setup listener
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Caldroid reports a 1-based month, which fetchAttendance pads and setHolidayList
                // turns back into a 0-based Date month.
                yearNo = year;
                monthNo = month;

                // The flag is true until the first fetch answers, so the month-change callback
                // fired by the initial calendar setup does not start a second fetch.
                if (!isFetchingAttendance) {
                    Log.d(TAG, "fetching assignments from change month");
                    fetchAttendance(getSelectedStudent().getStudentId(), monthNo);
                }
            }
        };

        // Setup Caldroid
        caldroidFragment.setCaldroidListener(listener);

    }

    private void setSpinnerStudent() {

        if (resceivedId!=null) {

            // A non-numeric extra makes parseInt throw NumberFormatException; a changed selection
            // reaches the listener set in setSpinner.
            spStudent.setSelection(Integer.parseInt(resceivedId));

        }


    }

    /**
     * Names are added in session order, so a spinner position is also an index into
     * GetStudentsParent, which onItemSelected and getSelectedStudent rely on.
     */
    private void setSpinner() {

        ArrayList<String> names = new ArrayList<>();
        for (int x = 0; x < SessionData.I().GetStudentsParent().size(); x++)
            names.add(SessionData.I().GetStudentsParent().get(x).getFullName());

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.spinner_item, names);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spStudent.setAdapter(adapter);
        spStudent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fetchAttendance((SessionData.I().GetStudentsParent().get(position).getStudentId()), monthNo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initialiseVariables() {

        tvPresentNo = findViewById(R.id.tv_present_no);
        tvAbsentNo = findViewById(R.id.tv_absent_attendance);

        spStudent = findViewById(R.id.sp_student_attendance);

    }


    /**
     * Every call raises the progress dialog and sets the busy flag; both callbacks cancel the
     * dialog and clear the flag. The month is 1-based and the year comes from the yearNo field.
     */
    private void fetchAttendance(String studentId, int month) {

        CommonUtilities.showProgressDialog(this);

        isFetchingAttendance = true;

        Log.d(TAG, "studentId : " + studentId);

        Log.d(TAG, "month : " + month);

        // Pads to two digits, e.g. 3 becomes "03" while 11 stays "11"; this local shadows the
        // monthNo field.
        String monthNo = month < 10 ? "0" + month : month + "";


        SessionData.I().apiInterface.getAttendance(SessionData.I().GetUser().getToken(), monthNo, yearNo + "",
                studentId).enqueue(new Callback<ArrayList<Attendance>>() {
            @Override
            public void onResponse(Call<ArrayList<Attendance>> call, Response<ArrayList<Attendance>> response) {
                CommonUtilities.cancelProgressDialog();

                ArrayList<Attendance> body = response.body();

                Log.d(TAG, "attendance response size : " + (body != null ? body.size() : 0));

                // Retrofit gives a null body for an unsuccessful HTTP status, which leaves the
                // list empty and shows zero present and zero absent.
                attendanceList.clear();
                if (body != null)
                    attendanceList.addAll(body);

                setAttendance();

                isFetchingAttendance = false;
            }

            @Override
            public void onFailure(Call<ArrayList<Attendance>> call, Throwable t) {
                Log.d(TAG, "onFailure");
                CommonUtilities.cancelProgressDialog();

                // On failure the previous attendanceList is redrawn unchanged, and a later month
                // change fetches again.
                setAttendance();

                isFetchingAttendance = false;
            }
        });
    }

    /**
     * Works in two passes: it keeps holidays that touch the shown month and fit the student, then
     * expands each kept holiday into single days and paints them.
     */
    private void setHolidayList() {
        holidaysList.clear();

        // Middle of the shown month, used to test whether a holiday overlaps it
        Date middleOfMonth = new Date();
        // Builds a date pinned to the 15th of the shown month, e.g. monthNo 3 and yearNo 2024
        // gives 15 March 2024. Date.setMonth is 0-based and setYear counts from 1900, which is why
        // 1 and 1900 are subtracted. The day is set first, so today's 31st cannot roll a shorter
        // month over into the next.
        middleOfMonth.setDate(15);
        middleOfMonth.setMonth(monthNo - 1);
        middleOfMonth.setYear(yearNo - 1900);

        for (int x = 0; x < SessionData.I().GetHolidaysList().size(); x++) {
            Event holiday = SessionData.I().GetHolidaysList().get(x);

            // Holidays whose status check fails are never shown.
            if (!holiday.isValidStatus())
                continue;

            Date startDate = CommonUtilities.stringToDate(holiday.getDate(), Constants.DATE_FORMAT_YYYYMMDD_HHMMSS);
            Date endDate;
            if (!TextUtils.isEmpty(holiday.getEndDate()))
                endDate = CommonUtilities.stringToDate(holiday.getEndDate(), Constants.DATE_FORMAT_YYYYMMDD);
            else
                endDate = new Date(startDate.getTime());

            // Widens the holiday to the 1st of its start month and the 28th of its end month so
            // the strict before and after tests against the 15th keep any holiday inside the shown
            // month. A holiday on 20 March becomes 1 to 28 March and is kept for March; one on 20
            // April becomes 1 to 28 April and is skipped for March.
            startDate.setDate(1);
            endDate.setDate(28);

            if (startDate.before(middleOfMonth) && endDate.after(middleOfMonth) && isEventForSelectedStudent(holiday))
                holidaysList.add(holiday);
        }


        // Start dates are parsed again here because the first pass moved its copies to the 1st.
        ArrayList<Date> dateList = new ArrayList<>();

        for (int x = 0; x < holidaysList.size(); x++) {

            boolean isDateRangeEvent = false;

            Date startDate = CommonUtilities.stringToDate(holidaysList.get(x).getDate(), Constants.DATE_FORMAT_YYYYMMDD_HHMMSS);

            if (!TextUtils.isEmpty(holidaysList.get(x).getEndDate())) {
                try {
                    Date endDate = CommonUtilities.stringToDate(holidaysList.get(x).getEndDate(), Constants.DATE_FORMAT_YYYYMMDD);

                    long diff = endDate.getTime() - startDate.getTime();

                    // The convert call truncates to whole days, e.g. start 2024-03-10 00:00:00 and
                    // end 2024-03-12 give 2; a time of day on the start can drop the last day.
                    long daysInDates = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

                    if (daysInDates > 0) {
                        isDateRangeEvent = true;

                        Calendar start = Calendar.getInstance();
                        start.setTime(startDate);

                        dateList.add(start.getTime());

                        // Adds daysInDates days after the start, so the example above marks the
                        // 10th, 11th and 12th.
                        for (int i = 0; i < daysInDates; i++) {
                            start.add(Calendar.DATE, 1);  // number of days to add

                            dateList.add(start.getTime());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A one-day holiday, an end not after the start, or a failed parse paints only the
            // start date.
            if (!isDateRangeEvent)
                dateList.add(startDate);

        }

        // Counts every painted holiday day, including days of a range that fall outside the shown
        // month.
        holidayCounter = 0;

        for (int x = 0; x < dateList.size(); x++) {
            showDateColor("holiday", dateList.get(x));
            holidayCounter++;
        }

    }

    /**
     * A class or section id of "0" matches every student, and both must match; with no students
     * the holiday is never kept.
     */
    private boolean isEventForSelectedStudent(Event holiday) {

        boolean isValid = false;

        Student selectedStudent = getSelectedStudent();

        if (selectedStudent != null)
            isValid = ((holiday.getClassId().equalsIgnoreCase("0") || holiday.getClassId().equalsIgnoreCase(selectedStudent.getClassesId())) &&
                    (holiday.getSectionId().equalsIgnoreCase("0") || holiday.getSectionId().equalsIgnoreCase(selectedStudent.getSectionId())));

        return isValid;
    }

    private Student getSelectedStudent() {
        ArrayList<Student> studentsParent = SessionData.I().GetStudentsParent();

        // With an empty student list this returns null, which the caller must handle.
        if (studentsParent.size() > 0)
            return studentsParent.get(spStudent.getSelectedItemPosition());
        else
            return null;
    }

    private void setAttendance() {

        // Clearing first stops colours from the previous student or month from staying on screen.
        caldroidFragment.getBackgroundForDateTimeMap().clear();
        caldroidFragment.refreshView();

        if (dateArrayList.size() != 0)
            dateArrayList.clear();

        setAttendanceToUI();

    }

    private void setAttendanceToUI() {

        presentCounter = 0;
        absentCounter = 0;

        for (int i = 0; i < attendanceList.size(); i++) {

            Date entryDate = CommonUtilities.stringToDate(attendanceList.get(i).getAttendanceDate(),
                    Constants.DATE_FORMAT_YYYYMMDD);

            // Only status "1" counts as present; any other value, including an empty one, counts
            // as absent.
            if (attendanceList.get(i).getAttendanceStatus().equals("1")) {
                presentCounter++;
                showDateColor("present", entryDate);
            } else {
                absentCounter++;
                showDateColor("absent", entryDate);
            }
        }

        tvPresentNo.setText(getString(R.string.present) + " " + presentCounter);
        tvAbsentNo.setText(getString(R.string.absent) + " " + absentCounter);

        // Holidays are painted last, so a date that is both an attendance entry and a holiday ends
        // gray, because the later drawable replaces the earlier one.
        setHolidayList();
    }

    /**
     * Any option other than the three names only records the date and paints nothing; each painted
     * date triggers its own refreshView.
     */
    private void showDateColor(String option, Date date) {


        ColorDrawable red = new ColorDrawable(Color.RED);

        ColorDrawable green = new ColorDrawable(Color.GREEN);

        ColorDrawable gray = new ColorDrawable(Color.GRAY);

        dateArrayList.add(date);

        if (option.equals("present")) {
            caldroidFragment.setBackgroundDrawableForDate(green, date);
            caldroidFragment.refreshView();
        } else if (option.equals("absent")) {
            caldroidFragment.setBackgroundDrawableForDate(red, date);
            caldroidFragment.refreshView();
        } else if (option.equals("holiday")) {
            caldroidFragment.setBackgroundDrawableForDate(gray, date);
            caldroidFragment.refreshView();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes the screen, and the superclass still receives the event.
        if (item.getItemId() == android.R.id.home) {
            Log.d("", "home pressed");
            finish();
        }

        return super.onOptionsItemSelected(item);

    }
}
