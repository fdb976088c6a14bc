/*
 * Lists the teacher's saved homeworks from SessionData, either those for one picked date or all of
 * them with a chosen sort order. The picked date is kept as a display-format string in date, which
 * is used for filtering and is also handed to the add screen. The adapter is built once over
 * homeworkData. fetchSavedHomeworks clears and refills that list in place and then notifies the
 * adapter. It runs on every resume, search tap, sort change, switch toggle and delete. Adapter
 * callbacks route "delete" through a confirmation popup and "view" to HomeworkViewActivity.
 */
package com.fennevan.schoolgoa.Activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Adapters.TeacherHomeworkListAdapter;
import com.fennevan.schoolgoa.Datatypes.Homework;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class HomeworkTeacherActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * This same list instance is given to the adapter, so it must be changed in place rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<Homework> homeworkData = new ArrayList<>();
    private RecyclerView mHomeworkRecyclerView;
    private TeacherHomeworkListAdapter teacherHomeworkListAdapter;
    private  LinearLayout llNoHomeworksAdded;
    private TextView homeworkDate;
    /**
     * year, month and day hold the date captured when the activity starts, with month zero-based
     * as Calendar gives it. They seed the picker's first selection and are compared in showDate.
     */
    private int year;
    private int month;
    private int day;
    private Calendar calendar;
    /**
     * Holds the picked date formatted with DISPLAY_DATE_FORMAT_DDMMYYYY; showDate sets it during
     * initialiseVariables, before anything reads it.
     */
    private String date ="" ;
    /**
     * Recomputed by showDate as true only when the picked day equals the day captured at startup.
     */
    private boolean isTodaySelected = true;
    private Switch swViewAll;
    private ViewGroup lytSearch;
    private ViewGroup lytSort;
    private Spinner spSortBy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_teacher);
        toolbar = findViewById(R.id.tb_teacher_homework);
        setSupportActionBar(toolbar);

        setTitle(getString(R.string.add_s,getString(R.string.homework)));
        // The custom toolbar view must exist before initialiseVariables runs, because that method
        // looks up btn_tb_add inside it.
        getSupportActionBar().setCustomView(R.layout.custom_toolbar_layout);
        ((TextView)getSupportActionBar().getCustomView().findViewById(R.id.tv_tb_title)).setText(R.string.homework);
        getSupportActionBar().getCustomView().findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // With only DISPLAY_SHOW_CUSTOM set, the bar shows the custom layout and hides the default
        // title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Listeners registered here end up calling fetchSavedHomeworks, which needs the adapter.
        // They only fire after onCreate returns, and by then setListAndAdapter has created it.
        initialiseVariables();
        setListAndAdapter();

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reloading on every resume makes the list reflect homeworks added or deleted on other
        // screens.
        refreshDataAndView();
    }

    private void showDatePickerDialogBox() {
        // 999 is the id matched in onCreateDialog. showDialog builds the dialog once and reuses
        // it, so the picker starts on the startup date.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if(id == 999)
        {
            DatePickerDialog datePickerDialog =  new DatePickerDialog(this, datePicker, year, month, day);
            // Capping the picker at the current moment blocks choosing any future date.
            datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
           return datePickerDialog;
        }
        return super.onCreateDialog(id);
    }

    private void initialiseVariables() {
        mHomeworkRecyclerView = findViewById(R.id.rv_homework_list_teacher);
        // Picking a date only updates the label; the list for that date loads when this search
        // button is tapped.
        findViewById(R.id.btn_search_ht).setOnClickListener(view->fetchSavedHomeworks());
        homeworkDate = findViewById(R.id.tv_date_homework_teacher);
        swViewAll = findViewById(R.id.sw_all_aht);
        lytSearch = findViewById(R.id.lyt_search_aht);
        lytSort = findViewById(R.id.lyt_sort_aht);
        spSortBy = findViewById(R.id.sp_sort_aht);
        homeworkDate.setOnClickListener(view->showDatePickerDialogBox());
        final HomeworkTeacherActivity activity = this;
        Button btnAdd = getSupportActionBar().getCustomView().findViewById(R.id.btn_tb_add);
        btnAdd.setText(R.string.add);
        btnAdd.setOnClickListener(v->{
            Intent intent = new Intent(activity,AddHomeWorkActivity.class);
            intent.putExtra(AddHomeWorkActivity.KEY_HOMEWORK_IS_VIEW,false);
            // The add screen receives the currently picked date in display format.
            intent.putExtra(AddHomeWorkActivity.KEY_HOMEWORK_DATE, date);
            activity.startActivity(intent);
        });
        llNoHomeworksAdded = findViewById(R.id.ll_no_hw_added);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Shows the startup date, so the date filter starts on that day.
        showDate(year, month,day);
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,getResources().getStringArray(R.array.hw_sorting_options));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSortBy.setAdapter(adapter);
        // Position 0 sorts by due date and position 1 by created date, as handled in
        // fetchSavedHomeworks.
        spSortBy.setSelection(0);
        spSortBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any selection, including the one the spinner reports when first laid out,
                // reloads the list.
                refreshDataAndView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The switch starts off, so the screen opens in single-date mode.
        swViewAll.setChecked(false);
        swViewAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            refreshDataAndView();
        });
    }

    private void refreshDataAndView() {
        // View-all mode hides the date search row and shows the sort row; date mode does the
        // reverse.
        if(swViewAll.isChecked()) {
            lytSearch.setVisibility(View.GONE);
            lytSort.setVisibility(View.VISIBLE);
        } else {
            lytSearch.setVisibility(View.VISIBLE);
            lytSort.setVisibility(View.GONE);
        }
        fetchSavedHomeworks();
    }

    private DatePickerDialog.OnDateSetListener datePicker =
            (datePicker, selectedYear, selectedMonth, selectedDay) -> showDate(selectedYear, selectedMonth, selectedDay);
    private void showDate(int selectedYear, int selectedMonth, int selectedDay) {
        isTodaySelected = year == selectedYear && month == selectedMonth && day == selectedDay;
        Calendar cal = Calendar.getInstance();
        // Only the year, month and day are set; the time of day stays as now, which the date-only
        // format ignores.
        cal.set(selectedYear,selectedMonth,selectedDay);
        date = CommonUtilities.dateToString(cal.getTime(), Constants.DISPLAY_DATE_FORMAT_DDMMYYYY);
        homeworkDate.setText(date);
    }

    private void fetchSavedHomeworks() {
        // Clearing first keeps results from the two modes from mixing.
        homeworkData.clear();
        ArrayList<Homework> savedHomeworks;
        if(swViewAll.isChecked()) {
            savedHomeworks = SessionData.I().GetAllSavedHomeworks();
            // Position 1 sorts ascending by created date, parsed in the display format, so the
            // oldest comes first. Any position other than 0 or 1 keeps the order SessionData
            // returned.
            if(spSortBy.getSelectedItemPosition() == 1){
                Collections.sort(savedHomeworks, (o1, o2) -> {
                    Date d1 = CommonUtilities.stringToDate(o1.getCreatedDate(), Constants.DISPLAY_DATE_FORMAT_DDMMYYYY);
                    Date d2 = CommonUtilities.stringToDate(o2.getCreatedDate(), Constants.DISPLAY_DATE_FORMAT_DDMMYYYY);

                    return d1.compareTo(d2);
                });
            }
            else if(spSortBy.getSelectedItemPosition() == 0) {
                // homeworks without a valid due date go last
                Collections.sort(savedHomeworks, (o1, o2) -> {
                    // Due dates are parsed with the server format, not the display format used for
                    // created dates.
                    Date d1 = CommonUtilities.isInvalidDate(o1.getDueDate()) ? Constants.MAX_DATE : CommonUtilities.stringToDate(o1.getDueDate(), Constants.SERVER_DATE_FORMAT_TO_SEND);
                    Date d2 = CommonUtilities.isInvalidDate(o2.getDueDate()) ? Constants.MAX_DATE : CommonUtilities.stringToDate(o2.getDueDate(), Constants.SERVER_DATE_FORMAT_TO_SEND);
                    return d1.compareTo(d2);
                });
            }
        } else {
            // Date mode takes only homeworks saved for the picked display-format date, in the
            // order returned, with no sorting.
            savedHomeworks = SessionData.I().GetSavedHomeworks(date);
        }

        homeworkData.addAll(savedHomeworks);

        // The empty-state layout shows only when no homework was found.
        if (homeworkData.size() <= 0) {
            llNoHomeworksAdded.setVisibility(View.VISIBLE);
        } else {
            llNoHomeworksAdded.setVisibility(View.GONE);
        }
        // The whole contents are replaced, so the full data set is reported as changed.
        teacherHomeworkListAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()== android.R.id.home){
            // finish is called, and control still falls through to the superclass handler.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void setListAndAdapter() {
        final HomeworkTeacherActivity activity = this;

        // The adapter reports an action string with its homework. Only "delete" and "view" are
        // handled, and any other action does nothing.
        teacherHomeworkListAdapter = new TeacherHomeworkListAdapter(homeworkData, (action, homework) -> {
            switch(action){
                case "delete":
                    // When deletion is not allowed, an error popup is shown and no confirmation is
                    // offered.
                    if(!homework.isDeletionAllowed()){
                        showCannotEditDeleteWhileSyncingPopup();
                        return;
                    }
                    // The homework is deleted only when the user taps Yes; tapping No passes a
                    // null listener and leaves it in place.
                    CommonUtilities.ShowPopUp(activity, getString(R.string.delete_confirmation_s,  getString(R.string.homework).toLowerCase()), R.string.confirm,R.string.yes,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteHomework(homework);
                        }
                    },R.string.no,null);
                    break;
                case "view":
                    Intent intent = new Intent(activity, HomeworkViewActivity.class);
                    intent.putExtra(AddHomeWorkActivity.KEY_HOMEWORK_IS_VIEW,true);
                    // Only the special id is passed, and HomeworkViewActivity loads the homework
                    // from SessionData with it.
                    intent.putExtra(AddHomeWorkActivity.KEY_HOMEWORK_SID, homework.getSpecialId());
                    activity.startActivity(intent);
                    break;
            }
        }, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mHomeworkRecyclerView.setLayoutManager(mLayoutManager);
        mHomeworkRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mHomeworkRecyclerView.setAdapter(teacherHomeworkListAdapter);
    }

    private void showCannotEditDeleteWhileSyncingPopup(){
        CommonUtilities.ShowPopUp(this,getString(R.string.cannot_delete_s_while_syncing,getString(R.string.homework).toLowerCase()),R.string.error, R.string.ok , null,-1,null);
    }

    final void deleteHomework(Homework homework){
        // Reloading right after the delete updates both the list and the empty-state layout.
        SessionData.I().DeleteHomework(homework);
        fetchSavedHomeworks();
    }

}
