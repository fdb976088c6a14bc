/*
 * Lets a teacher pick a date, a class and a section, and in lecture-based mode a lecture and a
 * default slot type, then load, edit and save attendance for each student through the SessionData
 * singleton. Classes, sections and lectures come from SessionData's cached data, filtered by
 * access and sorted into paired object and name lists whose positions match the spinner positions.
 * Any change of date or spinner clears the shown students, so the teacher has to press the mark
 * button again. That runs fetchSavedAttendance, which finds a saved record or starts a new one and
 * fills the list from the cached students; if none are cached, it requests them from the API and
 * runs again. Saving writes every listed status into the record, stores it and fetches again.
 */
package com.fennevan.schoolgoa.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennevan.schoolgoa.Adapters.MarkAttendanceAdapter;
import com.fennevan.schoolgoa.Datatypes.AttendanceSaveData;
import com.fennevan.schoolgoa.Datatypes.Class;
import com.fennevan.schoolgoa.Datatypes.LectureData;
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
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceTeacherActivity extends AppCompatActivity {

    private static final String TAG = "AttendanceActivity";

    /**
     * Backing list of the adapter. It holds the same Student objects as the SessionData cache,
     * filtered to the selected class and section, so setting a status here also changes the cached
     * student. attendanceParametersChanged empties it.
     */
    ArrayList<Student> studentAttendanceArrayList = new ArrayList<>();
    MarkAttendanceAdapter markAttendanceAdapter;
    private Button mBtnMarkAttendance;
    /**
     * Selected date in the display format (DISPLAY_DATE_FORMAT_DDMMYYYY), written only by
     * showDate. fetchSavedAttendance and saveAttendance parse it back into a Date.
     */
    private String date = "";

    /**
     * Each object list is kept in the same order as its name list, so a spinner position indexes
     * both; the sorts happen before the names are copied for this reason.
     */
    private List<Class> mClassList = new ArrayList<>();
    private List<Section> mClassSectionList = new ArrayList<>();
    private List<LectureData> mLectureList = new ArrayList<>();
    private ArrayList<String> mClassNameList = new ArrayList<>();
    private ArrayList<String> mLectureNameList = new ArrayList<>();
    private List<String> mClassSectionNameList = new ArrayList<>();
    private List<String> mSlotTypes = new ArrayList<>();

    private Class selectedClass;
    private Section selectedSection;
    private LectureData selectedLecture;

    private boolean isTodaySelected = true;
    private boolean isHighSchoolAttendance = false;
    private TextView attendanceDate;
    Spinner spClass, spSection, spSlotType, spLecture;
    private ArrayAdapter<String> mClassSpinnerAdapter, mSectionSpinnerAdapter, mLectureSpinnerAdapter, mSlotTypeSpinnerAdapter;
    private RecyclerView mAttendanceRecyclerView;
    Button btnTbSave;
    private LinearLayout mLayoutDatePicker;
    /**
     * Record loaded or created by the latest fetchSavedAttendance. saveAttendance writes into this
     * object, so a save depends on a fetch having run first.
     */
    private AttendanceSaveData attendanceSaveData;

    /**
     * Today's date, captured in initialiseVariables with a zero-based month; used as the date
     * picker's start value and for the isTodaySelected comparison.
     */
    private int year, month, day;
    private Calendar calendar;
    /**
     * Receives the picker's zero-based month, which showDate expects, so no offset is applied.
     */
    private DatePickerDialog.OnDateSetListener attendanceDatePicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            showDate(year, monthOfYear, dayOfMonth);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once per creation. It picks the layout and decides whether the lecture and
        // slot-type spinners, the lecture list and the save confirmation are used.
        isHighSchoolAttendance = Constants.isLectureBasedAttendance();

        if (isHighSchoolAttendance)
            setContentView(R.layout.activity_attendance_teacher_lecture_wise);
        else
            setContentView(R.layout.activity_attendance_teacher);

        setSupportActionBar(findViewById(R.id.tb_teacher_attendance));
        // The custom view must be set before initialiseVariables, which finds the save button
        // inside it.
        getSupportActionBar().setCustomView(R.layout.custom_toolbar_layout);
        ((TextView) (getSupportActionBar().getCustomView()).findViewById(R.id.tv_tb_title)).setText(R.string.student_attendance);
        getSupportActionBar().getCustomView().findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Shows only the custom view, so the back image in it, not the standard home button, is
        // the visible way back.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        mBtnMarkAttendance = findViewById(R.id.btn_mark_attendance);

        // Must run before showMarkAttendanceList and setSpinner, because those use the
        // RecyclerView and spinners found here; its showDate call also needs the date TextView.
        initialiseVariables();

        showMarkAttendanceList();

        getClassSection();

        if (isHighSchoolAttendance)
            getLecturesList();

        // mClassList has just been filled by getClassSection. With no accessible class, the mark
        // button stays disabled and setSpinner shows a popup that closes the activity.
        if (mClassList.size() > 0) {
            mBtnMarkAttendance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchSavedAttendance();
                }
            });

            // Caches the students without enabling editing; the list stays empty until the mark
            // button runs fetchSavedAttendance.
            getStudentData();

        } else {
            mBtnMarkAttendance.setEnabled(false);
        }

        setSpinner();

    }

    /**
     * Called on every date or spinner change. It empties the list so statuses loaded for one date,
     * class or section are never shown under another. The adapter check is needed because showDate
     * runs from initialiseVariables before the adapter exists.
     */
    void attendanceParametersChanged() {
        //clear students data & adapter
        studentAttendanceArrayList.clear();
        if (markAttendanceAdapter != null)
            markAttendanceAdapter.notifyDataSetChanged();
    }

    private void getLecturesList() {
        mLectureList.clear();
        mLectureNameList.clear();

        mLectureList.addAll(SessionData.I().localData.getLectures());

        //sort by sort id in ascending order
        Collections.sort(mLectureList, new Comparator<LectureData>() {
            @Override
            public int compare(LectureData o1, LectureData o2) {
                // Subtraction gives a negative result when o1 has the smaller sort id, so lectures
                // end up in ascending sort-id order; the names are then appended in that same
                // order.
                return o1.getSortId() - o2.getSortId();
            }
        });

        for (LectureData obj : mLectureList) {
            mLectureNameList.add(obj.getSlotName());
        }

    }

    private void fetchSavedAttendance() {
        // A class without accessible sections leaves selectedSection null, so the lookup is
        // refused with a toast.
        if (selectedSection == null) {
            Toast.makeText(this, R.string.select_valid_section, Toast.LENGTH_SHORT).show();
            return;
        }
        //get saved attendance by date, class & section
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(CommonUtilities.stringToDate(AttendanceTeacherActivity.this.date, Constants.DISPLAY_DATE_FORMAT_DDMMYYYY));
        String serverDate = CommonUtilities.dateToString(calendar.getTime(), Constants.SERVER_DATE_FORMAT_TO_SEND);
        // Builds an unpadded year-month-day string, adding 1 because Calendar months start at 0;
        // for example, a zero-based month of 2 and day 5 give year-3-5.
        String DBDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        boolean newEntry = false;
        if (isHighSchoolAttendance)
            attendanceSaveData = SessionData.I().GetSavedAttendance(serverDate, DBDate, selectedClass.getId(), selectedSection.getSectionId(), selectedLecture.getId());
        else
            attendanceSaveData = SessionData.I().GetSavedAttendance(serverDate, DBDate, selectedClass.getId(), selectedSection.getSectionId());

        // No saved record exists for this date, class, section and lecture. A new one is built
        // with the current selection and starts editable.
        if (attendanceSaveData == null) {
            attendanceSaveData = new AttendanceSaveData();
            attendanceSaveData.setClassId(selectedClass.getId());
            attendanceSaveData.setSectionId(selectedSection.getSectionId());
            attendanceSaveData.setAttendanceDate(serverDate);
            if (selectedLecture != null)
                attendanceSaveData.setLectureId(selectedLecture.getId());

            newEntry = true;

            btnTbSave.setText(R.string.save);

            // With students already cached, editing can start at once. Otherwise
            // getStudentData(true) loads them and calls this method again once a non-empty list
            // arrives.
            if (SessionData.I().GetStudentTeacherAttendance().size() > 0)
                toggleEditing(true);
            else
                getStudentData(true);
        } else {
            // An existing record is shown read-only, and the save button's text shows the record's
            // sync status.
            toggleEditing(false);
            if (attendanceSaveData != null)
                btnTbSave.setText(attendanceSaveData.getSyncStatus());
        }

        if (attendanceSaveData != null) {
            studentAttendanceArrayList.clear();
            for (int i = 0; i < SessionData.I().GetStudentTeacherAttendance().size(); i++) {
                // Only cached students whose class and section ids match the selection are listed.
                // Each one gets its saved status, or 1 (present) when the record has no entry for
                // that student id.
                if (selectedClass.getId().equals(SessionData.I().GetStudentTeacherAttendance().get(i).getClassesId()) &&
                        selectedSection.getSectionId().equals(SessionData.I().GetStudentTeacherAttendance().get(i).getSectionId())) {
                    studentAttendanceArrayList.add(SessionData.I().GetStudentTeacherAttendance().get(i));
                    //use the saved status if present, else P
                    int attendStatus = 1;
                    if (attendanceSaveData.getStudents().containsKey(SessionData.I().GetStudentTeacherAttendance().get(i).getStudentId())) {
                        attendStatus = attendanceSaveData.getStudents().get(SessionData.I().GetStudentTeacherAttendance().get(i).getStudentId());
                    }
                    SessionData.I().GetStudentTeacherAttendance().get(i).setAttendStatus(attendStatus);
                }
            }

            //for a new entry, default every status from the selected slot type
            if (newEntry)
                setDefaultAttendanceSelection(spSlotType != null ? spSlotType.getSelectedItemPosition() : 0);
        } else {
            showDataNotFoundPopup();
        }
        markAttendanceAdapter.notifyDataSetChanged();
    }

    private void showDataNotFoundPopup() {
        CommonUtilities.ShowPopUp(AttendanceTeacherActivity.this, getString(R.string.data_not_found), R.string.error, R.string.ok, null, -1, null);
    }

    /**
     * Editing in the adapter and the save button are always switched together.
     */
    void toggleEditing(boolean enable) {
        markAttendanceAdapter.setEditingAllowed(enable);
        btnTbSave.setEnabled(enable);
    }

    private void getClassSection() {
        mClassList.clear();
        mClassNameList.clear();
        mClassSectionList.clear();
        mClassSectionNameList.clear();

        // Only classes whose hasAccess is non-zero are kept, taken from the class map cached in
        // SessionData.
        Iterator<String> keys = SessionData.I().GetClassesSection().keySet().iterator();
        while (keys.hasNext()) {
            Class classObj = SessionData.I().GetClassesSection().get(keys.next());
            if (classObj.getHasAccess() != 0)
                mClassList.add(classObj);
        }

        if (mClassList.size() > 0) {
            //sort by id in ascending order
            Collections.sort(mClassList, new Comparator<Class>() {
                @Override
                public int compare(Class o1, Class o2) {
                    // Ids are compared as integers, so "10" sorts after "9" instead of before it
                    // as in string order. A non-numeric id makes Integer.parseInt throw
                    // NumberFormatException.
                    return (Integer.parseInt(o2.getId()) < Integer.parseInt(o1.getId()) ? 1 : -1);
                }
            });
            for (Class objClass : mClassList)
                mClassNameList.add(objClass.getName());
        }
    }

    /**
     * Rebuilds the section lists in place. The section adapter was built on mClassSectionNameList,
     * so notifyDataSetChanged shows the new names without a new adapter.
     */
    void addSectionsForClass(Class selectedClass) {
        mClassSectionList.clear();
        mClassSectionNameList.clear();

        for (Section sectionObj : selectedClass.getSection()) {
            if (sectionObj.getHasAccess() != 0)
                mClassSectionList.add(sectionObj);
        }

        if (mClassSectionList.size() > 0) {
            //sort by section id in ascending order
            Collections.sort(mClassSectionList, new Comparator<Section>() {
                @Override
                public int compare(Section o1, Section o2) {
                    // Same integer ordering as for classes, applied to section ids.
                    return (Integer.parseInt(o2.getSectionId()) < Integer.parseInt(o1.getSectionId()) ? 1 : -1);
                }
            });
            for (Section sectionObj : mClassSectionList)
                mClassSectionNameList.add(sectionObj.getSectionName());
        }

    }

    /**
     * Show the available students
     */
    private void showMarkAttendanceList() {
        // The adapter keeps a reference to studentAttendanceArrayList. Later code therefore clears
        // and refills that list and calls notifyDataSetChanged, and never replaces the list
        // object.
        markAttendanceAdapter = new MarkAttendanceAdapter(studentAttendanceArrayList, AttendanceTeacherActivity.this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        mAttendanceRecyclerView.setLayoutManager(layoutManager);
        mAttendanceRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAttendanceRecyclerView.setAdapter(markAttendanceAdapter);
    }

    /**
     * Both the OK button and cancelling the dialog finish the activity, since nothing on this
     * screen works without a class. The cancel listener is only attached when ShowPopUp returns a
     * dialog.
     */
    void showNoClassesAssignedPopUp() {
        AlertDialog dialog = CommonUtilities.ShowPopUp(AttendanceTeacherActivity.this, getString(R.string.no_classes_assigned_for_attendance), R.string.error, R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, -1, null);
        if (dialog != null)
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
    }

    /**
     * Set Spinner adapter
     */
    private void setSpinner() {
        if (mClassList.size() > 0) {
            mClassSpinnerAdapter = new ArrayAdapter<String>(AttendanceTeacherActivity.this, R.layout.spinner_item, mClassNameList);
            mClassSpinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
            spClass.setAdapter(mClassSpinnerAdapter);

            spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a class resets the section to the first accessible one, or to null
                    // when the class has none, and clears the shown students.
                    selectedClass = mClassList.get(position);
                    addSectionsForClass(selectedClass);

                    selectedSection = null;
                    mSectionSpinnerAdapter.notifyDataSetChanged();

                    spSection.setSelection(0);

                    if (mClassSectionList.size() > 0)
                        selectedSection = mClassSectionList.get(0);

                    attendanceParametersChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            mSectionSpinnerAdapter = new ArrayAdapter<String>(AttendanceTeacherActivity.this, R.layout.spinner_item, mClassSectionNameList);
            mSectionSpinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
            spSection.setAdapter(mSectionSpinnerAdapter);
            spSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Positions match mClassSectionList because both lists were filled in the same
                    // sorted order.
                    selectedSection = mClassSectionList.get(position);
                    attendanceParametersChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            if (isHighSchoolAttendance) {
                mLectureSpinnerAdapter = new ArrayAdapter<String>(AttendanceTeacherActivity.this, R.layout.spinner_item, mLectureNameList);
                mLectureSpinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spLecture.setAdapter(mLectureSpinnerAdapter);

                spLecture.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Picking a lecture first moves the slot-type spinner to that lecture's
                        // default, then clears the shown students.
                        selectedLecture = mLectureList.get(position);

                        //update slot type default selection
                        lectureSelected();
                        attendanceParametersChanged();
                    }


                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                spLecture.setSelection(0);

                // Spinner positions 0, 1 and 2 stand for P, A and NA.
                // setDefaultAttendanceSelection maps them to statuses 1, 0 and 2, so this order
                // must match that mapping.
                String[] slotTypes = {getString(R.string.P), getString(R.string.A), getString(R.string.NA)};

                mSlotTypes.clear();
                for (int i = 0; i < slotTypes.length; i++) {
                    mSlotTypes.add(slotTypes[i]);
                }

                mSlotTypeSpinnerAdapter = new ArrayAdapter<>(AttendanceTeacherActivity.this, R.layout.spinner_item, mSlotTypes);
                mSlotTypeSpinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spSlotType.setAdapter(mSlotTypeSpinnerAdapter);

                spSlotType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        attendanceParametersChanged();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                spLecture.setSelection(0);
            }

            // Selecting the first class sets selectedClass and selectedSection before the mark
            // button is used.
            spClass.setSelection(0);

        } else {
            showNoClassesAssignedPopUp();
        }

    }

    /**
     * Each status is first set to -1, so a position outside 0 to 2 leaves every student at -1. For
     * example, position 2 (NA) sets every listed student to status 2.
     */
    private void setDefaultAttendanceSelection(int selectedItem) {
        for (int i = 0; i < studentAttendanceArrayList.size(); i++) {
            studentAttendanceArrayList.get(i).setAttendStatus(-1);

            //P selected
            if (selectedItem == 0)
                studentAttendanceArrayList.get(i).setAttendStatus(1);
                //A selected
            else if (selectedItem == 1)
                studentAttendanceArrayList.get(i).setAttendStatus(0);
                //NA selected
            else if (selectedItem == 2)
                studentAttendanceArrayList.get(i).setAttendStatus(2);
        }
    }

    private void lectureSelected() {
        int selectedItem = 0;

        // Slot type 1 selects P (position 0) and slot type 2 selects NA (position 2); any other
        // slot type falls back to P.
        if (selectedLecture.getSlotType() == 1)
            selectedItem = 0;
        else if (selectedLecture.getSlotType() == 2)
            selectedItem = 2;

        spSlotType.setSelection(selectedItem);
    }

    /**
     * Get UI components variables & various onclick listeners
     */
    private void initialiseVariables() {

        attendanceDate = findViewById(R.id.tv_date);
        spClass = findViewById(R.id.sp_class_attendance);
        spSection = findViewById(R.id.sp_section_attendance);
        spLecture = findViewById(R.id.sp_lecture_attendance);
        spSlotType = findViewById(R.id.sp_slot_type_attendance);
        mAttendanceRecyclerView = findViewById(R.id.rv_mark_attendance);
        mLayoutDatePicker = findViewById(R.id.ll_date_attendance);
        mLayoutDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialogBox();
            }
        });
        // The save button is inside the toolbar's custom view, not the activity layout.
        btnTbSave = getSupportActionBar().getCustomView().findViewById(R.id.btn_tb_add);

        btnTbSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHighSchoolAttendance) {
                    // In lecture mode the teacher confirms a message naming the class, section and
                    // lecture before saving; day-wise attendance saves at once.
                    String selectedLectureTime = selectedClass.getName() + " " + selectedSection.getSectionName() +
                            ", " + selectedLecture.getSlotName();
                    final AlertDialog popUp = CommonUtilities.createPopUp(AttendanceTeacherActivity.this,
                            getString(R.string.confirm_attendance_save_message, selectedLectureTime), R.string.confirm,
                            R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    saveAttendance();
                                }
                            }, R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    popUp.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // Colouring the cancel button has to wait until the dialog is shown,
                            // because AlertDialog buttons are not available before that.
                            popUp.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.cancel_red));
                        }
                    });
                    popUp.show();
                } else
                    saveAttendance();
            }
        });

        btnTbSave.setText(R.string.save);
        // The button stays disabled until fetchSavedAttendance or the student download calls
        // toggleEditing(true), which happens only after attendanceSaveData has been assigned.
        btnTbSave.setEnabled(false);

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Shows today's date and sets the date string before any fetch can parse it.
        showDate(year, month, day);

    }

    private void saveAttendance() {
        boolean validAttendanceTaken = false;
        if (selectedClass != null && selectedSection != null) {
            attendanceSaveData.setClassId(selectedClass.getId());
            attendanceSaveData.setSectionId(selectedSection.getSectionId());
            if (isHighSchoolAttendance) {
                if (selectedLecture != null) {
                    attendanceSaveData.setLectureId(selectedLecture.getId());
                }
            }
            // Converts the display date back to the server format, so the stored record follows
            // the date currently shown.
            attendanceSaveData.setAttendanceDate(CommonUtilities.dateToString(CommonUtilities.stringToDate(date, Constants.DISPLAY_DATE_FORMAT_DDMMYYYY),
                    Constants.SERVER_DATE_FORMAT_TO_SEND));


            // The map is cleared first, so students no longer listed do not keep entries from an
            // earlier save.
            attendanceSaveData.getStudents().clear();
            for (int i = 0; i < studentAttendanceArrayList.size(); i++) {
                int attendance = studentAttendanceArrayList.get(i).getAttendStatus();
                attendanceSaveData.getStudents().put(studentAttendanceArrayList.get(i).getStudentId(), attendance);

                // At least one status other than 2 (NA) is needed; a list that is all NA, or an
                // empty list, shows an error and saves nothing.
                if (!validAttendanceTaken && attendance != 2)
                    validAttendanceTaken = true;
            }
        }

        if (!validAttendanceTaken) {
            CommonUtilities.ShowPopUp(AttendanceTeacherActivity.this, getString(R.string.add_valid_attendance), R.string.error, R.string.Ok, null, -1, null);
        } else {
            SessionData.I().saveAttendance(attendanceSaveData);
            showAttendanceSavedPopUp();
            // Fetching again after the store reloads the record for the current selection and
            // refreshes the list and the save button.
            fetchSavedAttendance();
        }
    }

    private void showAttendanceSavedPopUp() {
        CommonUtilities.ShowPopUp(AttendanceTeacherActivity.this, getString(R.string.attendance_saved_successfully), R.string.success, R.string.ok, null, -1, null);
    }

    /**
     * When enable is true, editing is switched on only after a non-null body has been cached, and
     * the students of the selection are listed from it. A failure or an empty body leaves it off.
     */
    private void getStudentData(final boolean enable) {
        CommonUtilities.showProgressDialog(AttendanceTeacherActivity.this);
        // The user's token authorises the request; the response replaces the whole cached student
        // list in SessionData.
        SessionData.I().apiInterface.getStudentData(SessionData.I().GetUser().getToken(),
                "2017-04-18 00:00:00").enqueue(new Callback<ArrayList<Student>>() {
            @Override
            public void onResponse(Call<ArrayList<Student>> call, Response<ArrayList<Student>> response) {
                // The progress dialog is closed on every response, even one without a body.
                CommonUtilities.cancelProgressDialog();
                if (response.body() != null) {
                    SessionData.I().setStudentTeacherAttendance(response.body());

                    // Editing is enabled for any non-null body, including an empty list.
                    if (enable)
                        toggleEditing(enable);
                    // An empty list is not fetched again, because fetchSavedAttendance would then
                    // find no cached students and call this method again, repeating the request.
                    if (enable && !response.body().isEmpty())
                        fetchSavedAttendance();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Student>> call, Throwable t) {
                // On failure the cached students and the editing state are left unchanged.
                Toast.makeText(AttendanceTeacherActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_LONG).show();
                CommonUtilities.cancelProgressDialog();
            }
        });
    }

    /**
     * Used from onCreate to fill the cache only, without enabling editing or fetching.
     */
    private void getStudentData() {
        getStudentData(false);
    }

    private void showDatePickerDialogBox() {
        // The id 999 is the one onCreateDialog recognises. Activity creates the dialog on the
        // first showDialog call and shows the same dialog again on later calls.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            // The picker starts at the year, month and day fields; showDate never updates them
            // because its parameters shadow them.
            DatePickerDialog datePicker = new DatePickerDialog(this, attendanceDatePicker, year, month, day);
            // The maximum is the current time, so future dates cannot be picked.
            datePicker.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            return datePicker;
        }
        return super.onCreateDialog(id);
    }

    /**
     * Function to show selected date
     */
    private void showDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        date = CommonUtilities.dateToString(calendar.getTime(), Constants.DISPLAY_DATE_FORMAT_DDMMYYYY);
        // Compares the picked values with the fields captured at start-up; the parameters shadow
        // the fields, which is why this. is needed on the left.
        isTodaySelected = this.year == year && this.month == month && this.day == day;
        attendanceDate.setText(date);
        // A new date clears the shown students, so the mark button must be pressed again to load
        // that date's record.
        attendanceParametersChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the standard action bar home button; selecting it finishes the
        // activity.
        if (item.getItemId() == android.R.id.home) {
            Log.d("", "home pressed");
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
