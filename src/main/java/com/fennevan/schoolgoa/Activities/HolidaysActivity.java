/*
 * Shows a month calendar with holiday dates marked, next to a list of the holidays that touch the
 * displayed month for the current user. Holidays come from SessionData's local data. setList runs
 * at start, after the server fetch succeeds, when the calendar page changes, and when another
 * student is picked. It filters by status, month overlap and user scope, then sorts by start date.
 * It rotates the list so today's or the next upcoming holiday comes first, then marks the dates on
 * the calendar. refreshOldEventsViewStatus copies either every holiday or only the not-yet-past
 * part into filteredData, which the adapter displays.
 */
package com.fennevan.schoolgoa.Activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.fennevan.schoolgoa.Adapters.EventsListAdapter;
import com.fennevan.schoolgoa.Datatypes.Event;
import com.fennevan.schoolgoa.Datatypes.Section;
import com.fennevan.schoolgoa.Datatypes.Student;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HolidaysActivity extends AppCompatActivity {

    CaldroidFragment caldroidFragment;
    /**
     * This activity's fragment manager, assigned on onCreate.
     */
    public FragmentManager fragmentManager;
    RecyclerView rvEvents;
    ArrayList<Event> eventsArrayList;
    EventsListAdapter eventsListAdapter;
    @SuppressWarnings("FieldCanBeLocal")
    private int monthNo = 1, yearNo = 2017;
    Spinner spStudents;
    String TAG = "EventsActivity";
    /**
     * Index in allMonthData where past holidays begin after rotation. Entries from here on are
     * shown only while the switch is on.
     */
    int oldDataStartIndex = -1;
    Switch swShowAll;
    ViewGroup lytShowAll;
    /**
     * Every matching holiday for the shown month, sorted and rotated. filteredData is the subset
     * handed to the adapter, refilled in place.
     */
    ArrayList<Event> allMonthData = new ArrayList<>();
    ArrayList<Event> filteredData = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        fragmentManager = getSupportFragmentManager();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Holidays");

        // initialiseVariables must come first. setList reaches the calendar fragment, the switch,
        // the show-all row and the adapter that it creates.
        initialiseVariables();
        setList();
        fetchEvents();
    }

    private void fetchEvents() {
        // Only success triggers a rebuild. On error the list built from the existing local data
        // stays on screen.
        SessionData.I().FetchEventHoidaysDataApi(new SessionData.ApiResponseListener() {
            @Override
            public void onSuccess() {
                setList();
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void setList() {
        allMonthData.clear();

         Date mCurrentMonth = new Date();
         // Day 15 of the shown month is the reference point. A holiday matches when its start,
         // moved to day 1, falls before it and its end, moved to day 28, falls after it. For
         // example, a one-day holiday on the 20th becomes the 1st to the 28th of its month and
         // matches only that month's page. A holiday from the 25th to the 5th of the next month
         // matches both pages. The day is set first, so today's 31st cannot roll a shorter month
         // over into the next.
         mCurrentMonth.setDate(15);
         mCurrentMonth.setMonth(monthNo - 1); // -1 is reqd
         mCurrentMonth.setYear(yearNo - 1900); // -1900 is reqd

        for (int i = 0; i < SessionData.I().localData.getHolidaysList().size(); i++) {
            Event holiday = SessionData.I().localData.getHolidaysList().get(i);
            // Holidays that fail isValidStatus are skipped before any date parsing.
            if (holiday.isValidStatus()) {
                Date mFromDate = CommonUtilities.stringToDate(holiday.getDate(), Constants.DATE_FORMAT_YYYYMMDD_HHMMSS);
                // The end date uses the date-only format. Without one, the holiday ends on its
                // start day, held in a separate Date copy so that setting the start's day does not
                // move the end.
                Date mToDate = !TextUtils.isEmpty(holiday.getEndDate()) ? CommonUtilities.stringToDate(holiday.getEndDate(), Constants.DATE_FORMAT_YYYYMMDD) : new Date(mFromDate.getTime());
                mFromDate.setDate(1);
                mToDate.setDate(28);
                // Besides overlapping the month, the holiday must fall within the user's scope as
                // decided by isEventValidForUser.
                if (mFromDate.before(mCurrentMonth) && mToDate.after(mCurrentMonth) && isEventValidForUser(holiday)) {
                    allMonthData.add(holiday);
                }
            }
        }

        // Sorts ascending by start date-time. The order must be settled before bringUpcomingToTop
        // picks its rotation point.
        Collections.sort(allMonthData, new Comparator<Event>() {
            @Override
            public int compare(Event e1, Event e2) {
                Date date1 = CommonUtilities.stringToDate(e1.getDate(), Constants.DATE_FORMAT_YYYYMMDD_HHMMSS);
                Date date2 = CommonUtilities.stringToDate(e2.getDate(), Constants.DATE_FORMAT_YYYYMMDD_HHMMSS);

                return date1.compareTo(date2);
            }
        });

        bringUpcomingToTop();
        setEventsToCalendar();
    }

    private void setEventsToCalendar() {

        // highlight events dates on calendar
        Drawable redDot = getResources().getDrawable(R.drawable.ic_brightness_1_red_900_18dp);
        ArrayList<Date> eventDatesList = new ArrayList<Date>();

        for (int i = 0; i < allMonthData.size(); i++) {
            Date date = CommonUtilities.stringToDate(allMonthData.get(i).getDate(), Constants.DATE_FORMAT_YYYYMMDD_HHMMSS);
            boolean isAdded = false;
            try {
                if (!TextUtils.isEmpty(allMonthData.get(i).getEndDate())) {

                    // The whole days between the start date-time and the end date, truncated by
                    // TimeUnit.convert. For a start at midnight on the 10th and an end on the
                    // 12th, the difference is 2, so the 10th, 11th and 12th are marked.
                    long diff = CommonUtilities.stringToDate(allMonthData.get(i).getEndDate(),
                            Constants.DATE_FORMAT_YYYYMMDD).getTime() - date.getTime();

                    long difference_In_Days
                            = TimeUnit.DAYS
                            .convert(diff, TimeUnit.MILLISECONDS);

                    // A range shorter than one whole day leaves isAdded false, so only the start
                    // date is marked further down.
                    if (difference_In_Days > 0L) {
                        isAdded = true;

                        Calendar c = Calendar.getInstance();
                        c.setTime(date);

                        eventDatesList.add(c.getTime());
                        for (int j = 0; j < difference_In_Days; j++) {
                            c.add(Calendar.DATE, 1);
                            eventDatesList.add(c.getTime());
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!isAdded) {
                eventDatesList.add(date);
            }

        }

        // Dates are map keys, so a date covered by several holidays is marked once.
        Map<Date, Drawable> extraData = new HashMap<Date, Drawable>();
        for (Date date : eventDatesList) {
            extraData.put(date, redDot);
        }

        // When nothing is marked, a single EventsActivity.OLD_DATE entry is put in place of an
        // empty map.
        if (extraData.size() == 0) {
            extraData.put(EventsActivity.OLD_DATE, redDot);
        }

        caldroidFragment.setBackgroundDrawableForDates(extraData);
        // The new background map shows only after refreshView redraws the calendar.
        caldroidFragment.refreshView();
    }

    private void initialiseVariables() {
        rvEvents = findViewById(R.id.rv_events);
        eventsArrayList = new ArrayList<>();

        // start caldroid fragment
        caldroidFragment = new CaldroidFragment();
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is 0-based, hence the +1. The calendar opens on the current month and
        // year.
        args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));

        caldroidFragment.setArguments(args);
        spStudents = findViewById(R.id.sp_student_events);
        // The student picker is hidden in the teacher app, where the scope comes from the
        // teacher's classes instead of a chosen child.
        if (Constants.isTeacherApp()) {
            findViewById(R.id.lyt_student_dropdown_events).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lyt_student_dropdown_events).setVisibility(View.VISIBLE);
        }

        // The calendar fragment is put into its container before its listener is attached below.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.ll_container_events, caldroidFragment);
        t.commit();

        caldroidFragment.setCaldroidListener(new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {

            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Stores the newly shown month and year, then rebuilds the list and the marks for
                // it.
                monthNo = month;
                yearNo = year;
                setList();
            }

        });

        eventsListAdapter = new EventsListAdapter(filteredData, HolidaysActivity.this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvEvents.setLayoutManager(mLayoutManager);
        rvEvents.setItemAnimator(new DefaultItemAnimator());
        rvEvents.setAdapter(eventsListAdapter);
        // Nested scrolling is switched off for the events list.
        rvEvents.setNestedScrollingEnabled(false);

        setSpinnerStudent();

        swShowAll = findViewById(R.id.sw_show_all);
        lytShowAll = findViewById(R.id.lyt_show_all);
        swShowAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling the switch only refilters the current data. Nothing is reloaded or
                // re-sorted.
                refreshOldEventsViewStatus();
            }
        });
    }

    private void setSpinnerStudent() {

        ArrayList<String> studentsList = new ArrayList<String>();

        // With no student list, the spinner gets an empty adapter.
        if (SessionData.I().GetStudentsParent() != null) {
            for (int i = 0; i < SessionData.I().GetStudentsParent().size(); i++) {
                studentsList.add(SessionData.I().GetStudentsParent().get(i).getFullName());
            }
        }

        ArrayAdapter<String> studentArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, studentsList);
        studentArrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spStudents.setAdapter(studentArrayAdapter);

        spStudents.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking another student changes which class and section isEventValidForUser
                // accepts, so the whole list is rebuilt.
                setList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case android.R.id.home: {
                Log.d("", "home pressed");
                finish();

            }
        }

        return super.onOptionsItemSelected(item);
    }


    private boolean isEventValidForUser(Event event) {

        // Class id "0" makes the holiday apply to every user, with no further checks.
        if (event.getClassId().equalsIgnoreCase("0")) {
            return true;
        }

        if (Constants.isTeacherApp()) {

            // For a teacher, a holiday matches when its class id equals one of the teacher's
            // classes. It must also name section "0" or one of that class's sections, and that
            // section's getHwAccess must not be 0.
            for (String key : SessionData.I().GetClassesSection().keySet()) {

                com.fennevan.schoolgoa.Datatypes.Class classData = SessionData.I().GetClassesSection().get(key);
                if (event.getClassId().equalsIgnoreCase(classData.getId())) {

                    for (Section sec : classData.getSection()) {

                        if (event.getSectionId().equalsIgnoreCase("0") || event.getSectionId().equalsIgnoreCase(sec.getSectionId())) {

                            if (sec.getHwAccess() != 0) {
                                // class and section belong to this teacher, so the event is valid for them
                                return true;
                            }
                        }
                    }
                }
            }
        } else {

            // For a parent, the holiday must match the selected student's class. Its section must
            // also be "0" or the student's own section.
            Student student = getSelectedStudent();
            if (student != null) {

                if (event.getClassId().equalsIgnoreCase(student.getClassesId())) {

                    if (event.getSectionId().equalsIgnoreCase("0") || event.getSectionId().equalsIgnoreCase(student.getSectionId())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private Student getSelectedStudent() {
        if (Constants.isTeacherApp()) {
            return null;
        }

        ArrayList<Student> students = SessionData.I().GetStudentsParent();
        if (students != null && students.size() > 0) {
            // The spinner was filled from this same list in the same order, so its position
            // indexes the matching Student.
            int position = spStudents.getSelectedItemPosition();
            return students.get(position);
        }

        return null;
    }
    private void bringUpcomingToTop() {
        Calendar cal = Calendar.getInstance();
        int indexToBeMoved = 0;
        // First pass: find the first holiday that starts on today's calendar day. Each
        // non-matching entry resets the index to -1, so it stays -1 only when none matches.
        for (int i = 0; i < allMonthData.size(); i++) {
            if (isToday(CommonUtilities.stringToDate(allMonthData.get(i).getDate(), Constants.DATE_FORMAT_YYYYMMDD_HHMMSS), cal)) {
                indexToBeMoved = i;
                break;
            } else {
                indexToBeMoved = -1;
            }
        }

        // Second pass, run only when nothing starts today: take the first holiday that starts
        // after the current moment.
        if (indexToBeMoved == -1) {
            for (int i = 0; i < allMonthData.size(); i++) {
                if (cal.getTime().compareTo(CommonUtilities.stringToDate(allMonthData.get(i).getDate(), Constants.DATE_FORMAT_YYYYMMDD_HHMMSS)) < 0) {
                    indexToBeMoved = i;
                    break;
                }
            }
        }

        // rotate the list
        if (indexToBeMoved != -1) {
            // Rotates left so the chosen holiday comes first. With five holidays and index 2, the
            // order becomes 2,3,4,0,1 and oldDataStartIndex is 5−2=3.
            Collections.rotate(allMonthData, -indexToBeMoved);
        } else {
            // With no upcoming holiday the index becomes 0. oldDataStartIndex then equals the list
            // size, every entry is shown, and the switch row is hidden.
            indexToBeMoved = 0;
        }

        // events before today end up at the tail, starting at this index
        oldDataStartIndex = allMonthData.size() - indexToBeMoved;
        refreshOldEventsViewStatus();
    }

    private void refreshOldEventsViewStatus() {
        filteredData.clear();
        // The show-all row is visible only when at least one past entry exists, meaning
        // oldDataStartIndex is within the list.
        int visibility = allMonthData.size() == 0 ? View.GONE : ((this.oldDataStartIndex) > (allMonthData.size() - 1) ? View.GONE : View.VISIBLE);
        if (allMonthData.size() != 0) {
            if (swShowAll.isChecked()) {
                filteredData.addAll(allMonthData);
            } else {
                // With the switch off, only the entries before oldDataStartIndex are shown:
                // today's and upcoming holidays, after rotation.
                filteredData.addAll(allMonthData.subList(0, oldDataStartIndex));
            }
        }

        eventsListAdapter.notifyDataSetChanged();
        lytShowAll.setVisibility(visibility);
    }

    private boolean isToday(Date date, Calendar cal) {
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);

        // Compares only year and day of year, so the time of day in either value is ignored.
        return cal.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == dateCal.get(Calendar.DAY_OF_YEAR);
    }
}
