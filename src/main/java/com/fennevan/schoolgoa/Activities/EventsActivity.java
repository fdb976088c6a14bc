/*
 * Shows school events for the month shown in a Caldroid calendar. Events from SessionData's local
 * cache are filtered to that month and to what the current user may see, sorted by date, and
 * rotated so the next upcoming event comes first. They are then marked on the calendar and listed
 * below it. setList is the one rebuild path: it runs on create, after a successful fetch, on a
 * month change and on a student change. setList fills allMonthData, and refreshOldEventsViewStatus
 * copies from it into filteredData, which is the list the adapter shows.
 */
package com.fennevan.schoolgoa.Activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EventsActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate, so it holds this instance's fragment manager.
     */
    public FragmentManager fragmentManager;
    EventsListAdapter eventsListAdapter;
    ArrayList<Event> eventsArrayList;
    RecyclerView rvEvents;
    CaldroidFragment caldroidFragment;
    String TAG = "EventsActivity";
    /**
     * Month and year as plain number strings, compared with each event's date in setList; the
     * calendar's month-change callback overwrites both.
     */
    private String monthNo = "01";
    private String yearNo = "2017";
    public static final Date OLD_DATE = new Date(2000, 1, 1, 1, 1, 1);
    /**
     * allMonthData holds the current month's visible events in rotated order; filteredData is the
     * subset shown, rebuilt only by refreshOldEventsViewStatus.
     */
    ArrayList<Event> allMonthData = new ArrayList<>(), filteredData = new ArrayList<>();
    /**
     * Index in allMonthData where past events begin after rotation. It equals the size when there
     * are none and stays -1 until bringUpcomingToTop first runs.
     */
    int oldDataStartIndex = -1;

    Spinner spStudents;
    Switch swShowAll;
    ViewGroup lytShowAll;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        fragmentManager = getSupportFragmentManager();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Events");

        // Order matters: initialiseVariables creates the calendar, adapter, spinner and switch
        // that setList uses, and setList shows the cached events before the network fetch returns.
        initialiseVariables();
        setList();
        fetchEvents();
    }

    private void fetchEvents() {
        // On success, setList re-reads SessionData.I().localData, so the list shows whatever the
        // fetch stored there. On error, the cached events stay on screen.
        SessionData.I().FetchEventHoidaysDataApi(new SessionData.ApiResponseListener() {
            @Override
            public void onSuccess() {
                // rebinding once it has been loaded
                setList();
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void setList() {
        allMonthData.clear(); // all particular month data
        filteredData.clear(); // data shown in the list
        for (int i = 0; i < SessionData.I().localData.getEventsList().size(); i++) {
            Event event = SessionData.I().localData.getEventsList().get(i);
            if (event.isValidStatus()) {
                Date date = CommonUtilities.stringToDate(event.getDate(), Constants.DATE_FORMAT_YYYYMMDD_HHMMSS);
                // Date months are zero-based and years count from 1900, so an event on 2024-03-15
                // gives month 3 and year 2024, compared as the strings "3" and "2024".
                int month = date.getMonth() + 1;
                int year = date.getYear() + 1900;
                if ((month + "").equals(monthNo) && (year + "").equals(yearNo) && isEventValidForUser(event)) {
                    allMonthData.add(event);
                }
            }
        }

        // Sorts oldest first by parsed date. bringUpcomingToTop needs this order to split past
        // events from upcoming ones.
        Collections.sort(allMonthData, new Comparator<Event>() {
            @Override
            public int compare(Event o1, Event o2) {
                Date date1 = CommonUtilities.stringToDate(o1.getDate(), Constants.DATE_FORMAT_YYYYMMDD_HHMMSS);
                Date date2 = CommonUtilities.stringToDate(o2.getDate(), Constants.DATE_FORMAT_YYYYMMDD_HHMMSS);
                return date1.compareTo(date2);
            }
        });

        // bring upcoming to top
        bringUpcomingToTop();

        setEventsToCalendar();
    }

    private void setSpinnerStudent() {
        ArrayList<String> students = new ArrayList<>();
        // With no students list, the spinner gets an empty adapter.
        if (SessionData.I().GetStudentsParent() != null) {
            for (int i = 0; i < SessionData.I().GetStudentsParent().size(); i++) {
                students.add(SessionData.I().GetStudentsParent().get(i).getFullName());
            }
        }
        ArrayAdapter<String> studentArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, students);
        studentArrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spStudents.setAdapter(studentArrayAdapter);
        spStudents.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // isEventValidForUser reads the spinner selection, so picking another student
                // rebuilds the list.
                setList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private boolean isEventValidForUser(Event events) {
        // Class id "0" makes the event visible to every user, whatever their role or section.
        if (events.getClassId().equalsIgnoreCase("0")) {
            return true;
        }

        // checking for Teacher
        if (Constants.isTeacherApp()) {
            com.fennevan.schoolgoa.Datatypes.Class aClass;
            // A teacher sees the event if any class in the class map has the event's class id and
            // has a section with non-zero getHwAccess. That section must also match the event's
            // section id, unless the event's section is "0".
            Set<String> keys = SessionData.I().GetClassesSection().keySet();
            Iterator<String> itr = keys.iterator();

            while (itr.hasNext()) {
                String key = itr.next();
                aClass = SessionData.I().GetClassesSection().get(key);
                if (events.getClassId().equalsIgnoreCase(aClass.getId())) {
                    for (Section section : aClass.getSection()) {
                        if ((events.getSectionId().equalsIgnoreCase("0")
                                || events.getSectionId().equalsIgnoreCase(section.getSectionId()))
                                && section.getHwAccess() != 0) {
                            return true;
                        }
                    }
                }
            }
        } else {
            // checking for student & parent
            Student student = getSelectedStudent();
            if (student != null) {
                // A student or parent sees only events for the selected student's class, with
                // section "0" again meaning every section. With no student selected, the event is
                // hidden.
                return events.getClassId().equalsIgnoreCase(student.getClassesId())
                        && (events.getSectionId().equalsIgnoreCase("0")
                        || events.getSectionId().equalsIgnoreCase(student.getSectionId()));
            }
        }
        return false;
    }

    private Student getSelectedStudent() {
        ArrayList<Student> studentArrayList = SessionData.I().GetStudentsParent();
        if (studentArrayList != null && studentArrayList.size() > 0) {
            // The spinner's names were added in GetStudentsParent order, so its position indexes
            // this list directly.
            return studentArrayList.get(spStudents.getSelectedItemPosition());
        } else
            return null;
    }

    private void bringUpcomingToTop() {
        Calendar calendar = Calendar.getInstance();
        int rotatePoint = 0;
        Date eventDate;
        boolean upcommingFound = false;

        // finding whether today's date is present
        for (int i = 0; i < allMonthData.size(); i++) {
            eventDate = CommonUtilities.stringToDate(allMonthData.get(i).getDate(), Constants.DATE_FORMAT_YYYYMMDD_HHMMSS);
            boolean isToday = isToday(eventDate, calendar);
            if (isToday) {
                rotatePoint = i;
                upcommingFound = true;
                break;
            }
        }

        // todays date is not present in list
        if (!upcommingFound) {
            // Second pass: the first event later than the current moment. Because the list is
            // sorted, everything before it is past.
            for (int i = 0; i < allMonthData.size(); i++) {
                Date todayDateObj = calendar.getTime();
                Date objDate = CommonUtilities.stringToDate(allMonthData.get(i).getDate(), Constants.DATE_FORMAT_YYYYMMDD_HHMMSS);
                if (todayDateObj.compareTo(objDate) < 0) {
                    rotatePoint = i;
                    upcommingFound = true;
                    break;
                }
            }
        }

        if (upcommingFound) {
            // Example: five sorted events on days 2, 5, 10, 20 and 28, with today the 12th and no
            // event today. The second pass picks index 3, rotation gives 20, 28, 2, 5, 10, and
            // oldDataStartIndex becomes 5 - 3 = 2.
            Collections.rotate(allMonthData, -rotatePoint);
        }
        else {
            rotatePoint=0;
        }
        // When nothing upcoming is found, or the upcoming event is already first, rotatePoint is 0
        // and the whole list counts as the upcoming part, with no past entries.
        oldDataStartIndex = allMonthData.size() - rotatePoint;

        refreshOldEventsViewStatus();
    }

    private boolean isToday(Date cellDate, Calendar today) {
        final Calendar cellCal = Calendar.getInstance();
        cellCal.setTime(cellDate);
        // Compares only year and day of year in the default time zone, so the time of day is
        // ignored.
        return (today.get(Calendar.YEAR) == cellCal.get(Calendar.YEAR) &&
                today.get(Calendar.DAY_OF_YEAR) == cellCal.get(Calendar.DAY_OF_YEAR));
    }

    private void setEventsToCalendar() {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_brightness_1_red_900_18dp);
        Map<Date, Drawable> customDateMap = new HashMap<>();

        for (int i = 0; i < allMonthData.size(); i++) {
            // Keys are full timestamps, so two events share a key only when their dates parse to
            // the same instant.
            customDateMap.put(CommonUtilities.stringToDate(allMonthData.get(i).getDate(), Constants.DATE_FORMAT_YYYYMMDD_HHMMSS), drawable);
        }

        if (customDateMap.size() == 0) {
            // With no events this month, OLD_DATE is marked instead, so the map passed to the
            // calendar is never empty.
            customDateMap.put(OLD_DATE, drawable);
        }

        caldroidFragment.setBackgroundDrawableForDates(customDateMap);
        caldroidFragment.refreshView();
    }

    private void initialiseVariables() {
        rvEvents = findViewById(R.id.rv_events);
        eventsArrayList = new ArrayList<>();

        //Caldroid
        caldroidFragment = new CaldroidFragment();
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so +1 passes 1–12; the calendar opens on the current
        // month.
        args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
        caldroidFragment.setArguments(args);

        spStudents = findViewById(R.id.sp_student_events);
        // For teachers the spinner layout is hidden, but the spinner is still found and filled
        // below.
        if (Constants.isTeacherApp()) {
            // for teacher hide dropdown
            findViewById(R.id.lyt_student_dropdown_events).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lyt_student_dropdown_events).setVisibility(View.VISIBLE);
        }

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.ll_container_events, caldroidFragment);
        t.commit();

        // reload the list when the calendar month changes
        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Stored in the same plain-number string form setList builds from each event date,
                // and the list is rebuilt for the new month.
                monthNo = month + "";
                yearNo = year + "";
                setList();
            }

        };

        // Setup Caldroid
        caldroidFragment.setCaldroidListener(listener);

        //EventAdapter
        eventsListAdapter = new EventsListAdapter(filteredData, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvEvents.setLayoutManager(mLayoutManager);
        rvEvents.setItemAnimator(new DefaultItemAnimator());
        rvEvents.setAdapter(eventsListAdapter);
        rvEvents.setNestedScrollingEnabled(false);
        setSpinnerStudent();

        swShowAll = findViewById(R.id.sw_show_all);
        lytShowAll = findViewById(R.id.lyt_show_all);
        swShowAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling only re-filters using the current oldDataStartIndex; the month list is
                // not rebuilt.
                refreshOldEventsViewStatus();
            }
        });
    }

    /**
     * Relies on the oldDataStartIndex that bringUpcomingToTop computed for the current
     * allMonthData, which keeps it between 0 and the size.
     */
    private void refreshOldEventsViewStatus() {
        boolean isViewable = true;
        filteredData.clear();

        if (allMonthData.size() == 0) {
            isViewable = false;
        } else {
            // True when at least one past event exists. For example, size 5 with index 2 gives
            // true, while index 5 gives false.
            isViewable = oldDataStartIndex <= allMonthData.size() - 1; // in show all mode it may not have old data

            // With the switch on, past events follow the upcoming ones in rotated order; with it
            // off, only the first oldDataStartIndex upcoming entries are kept.
            if (swShowAll.isChecked()) {
                // show all selected
                filteredData.addAll(allMonthData);
            } else {
                // old unchecked
                filteredData.addAll(allMonthData.subList(0, oldDataStartIndex));
            }
        }

        eventsListAdapter.notifyDataSetChanged();
        // The switch row is hidden when there are no past events for it to reveal.
        lytShowAll.setVisibility(isViewable ? View.VISIBLE : View.GONE);
    }

    //onBack press of Action Bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow closes the screen; the item is still passed to super afterwards.
        if (id == android.R.id.home) {
            Log.d("", "home pressed");
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
