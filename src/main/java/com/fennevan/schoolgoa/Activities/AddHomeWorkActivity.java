/*
 * Builds a homework entry from cascading spinners for class, section, subject and optional
 * subject, plus a description, an optional due date and attached photos, and stores it through
 * SessionData. Class data is read from SessionData at start. Choosing a class rebuilds the
 * sections, choosing a section rebuilds the subjects, and choosing a subject rebuilds the optional
 * subjects. Each data list is kept in the same order as the labels its spinner shows. When images
 * are attached, saving is deferred: they are compressed on a single-thread executor and merged
 * into a PDF by PdfConversionListener, which then calls saveHomework. In view mode the stored
 * homework is fetched by its id, and any save attempt is refused.
 */
package com.fennevan.schoolgoa.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.fennevan.schoolgoa.Adapters.SelectedImageAdapter;
import com.fennevan.schoolgoa.Datatypes.Homework;
import com.fennevan.schoolgoa.Datatypes.OptionalSubjectData;
import com.fennevan.schoolgoa.Datatypes.Section;
import com.fennevan.schoolgoa.Datatypes.SubjectData;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.ImageCompressTask;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddHomeWorkActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Intent extras. KEY_HOMEWORK_IS_VIEW switches to view mode, and KEY_HOMEWORK_SID carries the
     * long id used to look up the stored homework.
     */
    public static final String KEY_HOMEWORK_SID = "KEY_HOMEWORK_SID";
    public static final String KEY_HOMEWORK_DATE = "KEY_HOMEWORK_DATE";

    public static final String KEY_HOMEWORK_IS_VIEW = "KEY_HOMEWORK_IS_VIEW";

    private static final String TAG = "AddHomeWorkActivity";

    Spinner spClass;
    Spinner spSubject;
    Spinner spOptSubject;
    Spinner spSection;
    /**
     * Homework being filled in. It is a fresh object in add mode and the SessionData copy in view
     * mode; saveHomework writes every field into it just before persisting.
     */
    Homework saveData;
    Button btnTbSave;
    private ArrayAdapter<String> mClassSpinnerAdapter;
    private ArrayAdapter<String> mSectionSpinnerAdapter;
    /**
     * Each data list and its matching name list share indexes, so spinner position i maps straight
     * to entry i. The optional-subject lists are the exception: position 0 is a "Select" label, so
     * names sit one index ahead of mOptSubjectsList.
     */
    private List<com.fennevan.schoolgoa.Datatypes.Class> mClassList = new ArrayList<>();
    private List<Section> mClassSectionList = new ArrayList<>();
    private List<SubjectData> mSubjectsList = new ArrayList<>();
    private List<OptionalSubjectData> mOptSubjectsList = new ArrayList<>();
    private ArrayList<String> mClassNameList = new ArrayList<>();
    private ArrayList<String> mClassSectionNameList = new ArrayList<>();
    private ArrayList<String> mSubjectNameList = new ArrayList<>();
    private ArrayList<String> mOptSubjectNameList = new ArrayList<>();
    EditText etDesciption;
    private ArrayAdapter<String> mSubjectSpinnerAdapter;
    private ArrayAdapter<String> mOptSubjectSpinnerAdapter;
    /**
     * Null while no subject is available, for example after a section with no subjects is chosen.
     * getSubjectName then falls back to an empty string.
     */
    private SubjectData selectedSubject;
    /**
     * Null while the optional-subject spinner shows its placeholder; validate uses this to demand
     * a choice whenever optional subjects exist.
     */
    private OptionalSubjectData selectedOptSubject;
    private CameraImagePicker cameraImagePicker;
    private ImagePicker galleryImagePicker;
    /**
     * Last path reported by a picker: the camera's output file, or the small thumbnail of a
     * gallery image. It is used to reinitialize pickers in onActivityResult and to find the
     * directory cleared by deleteChosenImages.
     */
    private String outputPath;
    private ImageView ivImagerPicker;
    /**
     * Original image paths sent for compression, index-aligned with the preview bitmaps in
     * selectedImageListForView; both lists are passed to the grid adapter.
     */
    private ArrayList<String> selectedImagesList = new ArrayList<>();
    private ArrayList<Bitmap> selectedImageListForView = new ArrayList<>();
    private RecyclerView rvSelectedImages;
    private RecyclerView.Adapter selectedImageAdapter;
    /**
     * Set by PdfConversionListener once the PDF exists, before it calls saveHomework, which copies
     * its path into the homework.
     */
    File pdf;
    Switch swDueDate;
    TextView tvDueDate;

    /**
     * True when opened to view an existing homework. It lets back navigation skip the exit prompt
     * and makes saveHomework refuse to store anything.
     */
    boolean isView = false;
    /**
     * Set by the class spinner listener; read when saving, when building the confirmation text and
     * by PdfConversionListener for the PDF title.
     */
    com.fennevan.schoolgoa.Datatypes.Class selectedClass;
    /**
     * One worker thread, so compression tasks run one at a time in submission order; it is shut
     * down in onDestroy.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(1);
    /**
     * Must equal the code checked in onRequestPermissionsResult, so a granted camera permission
     * leads on to opening the camera.
     */
    private static final int PERMISSION_REQUEST_CODE = 89;

    /**
     * Only the first chosen image is used: its thumbnail path becomes outputPath, and its original
     * path is added to the selection.
     */
    private final ImagePickerCallback imagePickerCallback = new ImagePickerCallback() {
        @Override
        public void onImagesChosen(List<ChosenImage> list) {
            outputPath = list.get(0).getThumbnailSmallPath();
            Log.d(TAG, "onImagesChosen: original path0 " + list.get(0).getOriginalPath());
            onImageChosen(list.get(0).getOriginalPath(), outputPath);
        }

        @Override
        public void onError(String s) {

        }
    };

    /**
     * Decodes the thumbnail when one exists, else the original, and corrects its rotation for
     * display. It always records the original path, so uploads use full-size files. If rotation
     * throws IOException, nothing is added to either list and a toast shows the error.
     */
    private void onImageChosen(String originalpath, String thumbnailsmallpath) {
        String imageToShow = TextUtils.isEmpty(thumbnailsmallpath) ? originalpath : thumbnailsmallpath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(imageToShow, options);
            bitmap = CommonUtilities.rotateImageIfRequired(bitmap, Uri.fromFile(new File(imageToShow)));
            selectedImagesList.add(originalpath);
            selectedImageListForView.add(bitmap);
            selectedImageAdapter.notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this,getString(R.string.some_error_occured_performing_this_operation_s,e.getMessage()),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Settings limit passed to SelectedImageAdapter, so it must be read before initialiseVariables
     * builds that adapter.
     */
    public int allowedImageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_home_work);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        isView = getIntent().getBooleanExtra(KEY_HOMEWORK_IS_VIEW, false);
        if (isView) {
            setTitle(getString(R.string.view_s,getString(R.string.homework)));
            // A missing id extra becomes -1 and is passed as-is to the SessionData lookup.
            long sid = getIntent().getLongExtra(KEY_HOMEWORK_SID, -1);
            saveData = SessionData.I().GetHomeworkBySpecialId(sid);
        } else {
            setTitle(getString(R.string.add_s,getString(R.string.homework)));
            saveData = new Homework();
        }
        allowedImageCount = SessionData.I().GetUser().getSettings().getHwImgUploadCount();
        initialiseVariables();
        // featchData must fill mClassList before setSpinner, which shows the no-classes popup and
        // finishes when that list is empty.
        featchData();

        setSpinner();

    }



    /**
     * Clears the class, section and subject lists and reloads the classes from SessionData.
     * Classes with classAccess 0 are skipped. Names are added only after sorting, so each label
     * stays at its class's index.
     */
    private void featchData() {
        mClassList.clear();
        mClassNameList.clear();
        mClassSectionList.clear();
        mClassSectionNameList.clear();
        mSubjectNameList.clear();
        mSubjectsList.clear();
        for (String key : SessionData.I().GetClassesSection().keySet()) {
            com.fennevan.schoolgoa.Datatypes.Class data = SessionData.I().GetClassesSection().get(key);
            if(data.getClassAccess() == 0){
                continue;
            }
            mClassList.add(data);
        }
        if(mClassList.size() > 0) {
            // Orders classes by numeric id ascending, so ids "10" and "2" come out as 2 then 10
            // rather than in string order; a non-numeric id throws NumberFormatException.
            Collections.sort(mClassList, (classData1, classData2) -> Integer.parseInt(classData2.getId()) < Integer.parseInt(classData1.getId()) ? 1: -1);
            for (com.fennevan.schoolgoa.Datatypes.Class classData : mClassList) {
                mClassNameList.add(classData.getName());
            }
        }
    }

    /**
     * Binds views and listeners, sets up the three-column image grid, and sets the due-date
     * default to tomorrow with the picker hidden.
     */
    private void initialiseVariables() {
        rvSelectedImages = findViewById(R.id.rv_selected_images);
        rvSelectedImages.setLayoutManager(new GridLayoutManager(this, 3));
        selectedImageAdapter = new SelectedImageAdapter(this,
                selectedImageListForView, selectedImagesList, allowedImageCount);
        rvSelectedImages.setAdapter(selectedImageAdapter);

        spClass = findViewById(R.id.sp_class_teacher_hw);
        spSection = findViewById(R.id.sp_section_teacher_hw);
        spSubject = findViewById(R.id.sp_subject_teacher_hw);
        spOptSubject = findViewById(R.id.sp_opt_subject_teacher_hw);
        btnTbSave = findViewById(R.id.btn_save_hw);
        ivImagerPicker = findViewById(R.id.iv_image_picker);
        ivImagerPicker.setOnClickListener(this);
        // Save path: validation runs first, then a confirmation naming the class and section.
        // Without images the homework is saved at once. With images, all files must still be
        // readable before the asynchronous PDF step; otherwise the selection is cleared and an
        // error asks the user to pick again.
        btnTbSave.setOnClickListener(view -> {
            boolean validate = validate();
            if (validate) {
                CommonUtilities.ShowPopUp(this, getString(R.string.s_save_confirmation_for_s, getString(R.string.homework).toLowerCase(),getSelectClassSection()), R.string.confirm, R.string.yes, (dialog12, which) -> {
                    if (selectedImagesList.size() != 0) {
                        if (checkChosenImages()) {
                            convertImageToPdf();
                        } else {
                            CommonUtilities.ShowPopUp(this, getString(R.string.unable_to_read_images_please_pick_again), R.string.error, R.string.ok, null, -1, null);
                        }
                    } else {
                        saveHomework(isView);
                    }
                }, R.string.no, null);
            }
        });

        etDesciption = findViewById(R.id.et_description_hw);

        swDueDate = findViewById(R.id.sw_due_date);
        tvDueDate = findViewById(R.id.tv_due_date);

        // Installs a VM policy with no detections enabled, replacing any stricter process-wide VM
        // policy, such as the file URI exposure checks.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        swDueDate.setOnCheckedChangeListener((compoundButton, b) -> tvDueDate.setVisibility(b?View.VISIBLE : View.GONE));

        // Calendar is lenient by default, so adding one to DAY_OF_YEAR rolls over year ends; from
        // 31 December the default becomes 1 January of the next year.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(Calendar.DAY_OF_YEAR, tomorrow.get(Calendar.DAY_OF_YEAR) + 1);
        String formattedTomorrowDate = CommonUtilities.dateToString(tomorrow.getTime(), Constants.DISPLAY_DATE_FORMAT_DDMMYYYY);
        tvDueDate.setText(formattedTomorrowDate);
        tvDueDate.setOnClickListener(view -> showDatePickerDialogBox());

        // The switch starts off, so no due date is stored unless the user turns it on; its
        // listener toggles the date label's visibility.
        swDueDate.setChecked(false);
        tvDueDate.setVisibility(swDueDate.isChecked() ? View.VISIBLE : View.GONE);
    }

    private void showDatePickerDialogBox() {
        // 999 must match the id handled in onCreateDialog.
        showDialog(999);
    }

    /**
     * month arrives zero-based, matching what Calendar.set expects, so no adjustment is needed
     * before formatting.
     */
    private DatePickerDialog.OnDateSetListener datePicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);  // set given date to calendar
            String formattedDate = CommonUtilities.dateToString(calendar.getTime(), Constants.DISPLAY_DATE_FORMAT_DDMMYYYY);
            tvDueDate.setText(formattedDate);
        }
    };
    /**
     * Managed dialog: the Activity builds it on the first showDialog(999) and reuses it
     * afterwards. The initial date is parsed from the label only at that first build.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            Date date = CommonUtilities.stringToDate(tvDueDate.getText().toString(), Constants.DISPLAY_DATE_FORMAT_DDMMYYYY);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            DatePickerDialog dateSelectFromCalendar = new DatePickerDialog(this, datePicker, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // Sets the picker's minimum to the current time, which stops a due date in the past.
            dateSelectFromCalendar.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
            return dateSelectFromCalendar;
        }
        return super.onCreateDialog(id);
    }

    /**
     * Checks that every selected path is still an existing, readable file. If any fails, the whole
     * selection and its previews are cleared rather than only the bad entry, and false is
     * returned.
     */
    private boolean checkChosenImages() {
        boolean error = false;
        for (int i = 0;i<selectedImagesList.size();i++) {
            File file = new File(selectedImagesList.get(i));
            if (!file.exists() || !file.isFile() || !file.canRead()) {
                error = true;
            }
        }
        if (error) {
            selectedImagesList.clear();
            selectedImageListForView.clear();
            selectedImageAdapter.notifyDataSetChanged();
        }
        return !error;
    }

    /**
     * Class and section labels joined by a space; for the synthetic all-sections entry, the
     * section part is its comma-separated name list.
     */
    private String getSelectClassSection() {
        return selectedClass.getName() + " " + getSelectedSection().getSectionName();
    }

    /**
     * Posts the adapter refresh to the UI thread, so it can be called from a background thread.
     */
    public void refreshAdapter() {
        runOnUiThread(() -> selectedImageAdapter.notifyDataSetChanged());
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Copies the current selections into saveData and persists it through SessionData, then shows
     * a success popup whose OK finishes the activity. In view mode it only shows a toast and
     * returns.
     */
    void saveHomework(boolean isView) {
        if (isView) {
            Toast.makeText(this,getString(R.string.editing_not_allowed),Toast.LENGTH_SHORT).show();
            return;
        }
        if(!isView){
            saveData.setCreatedDate(getTodayFormattedDate());
        }
        saveData.setSectionId(getSelectedSection().getSectionId());
        saveData.setClassId(selectedClass.getId());
        saveData.setSubjectId(selectedSubject.getId());
        saveData.setDescription(etDesciption.getText().toString());
        saveData.setSectionName(getSelectedSection().getSectionName());
        saveData.setClassName(selectedClass.getName());
        // Section id "0" is the synthetic all-sections entry, which sorts to index 0. Starting at
        // 1 therefore collects only the real section ids.
        if(getSelectedSection().getSectionId().equalsIgnoreCase("0")){
            ArrayList<String> allSectionId = new ArrayList<>();
            for (int i = 1; i < mClassSectionList.size(); i++) {
                allSectionId.add(mClassSectionList.get(i).getSectionId());
            }
            saveData.setAllSections(allSectionId);
        }
        if(selectedOptSubject!=null){
            saveData.setOptSubjectId(selectedOptSubject.getId());
        }
        saveData.setSubjectName(getSubjectName());

        // To store pdf file
        saveData.setPdfFilePath(null);
        if(pdf!=null){
            saveData.setPdfFilePath(pdf.getAbsolutePath());
        }
        // End store pdf file

        if(swDueDate.isChecked()){
            saveData.setDueDate(CommonUtilities.convertDisplayDateToServerSendDate(tvDueDate.getText().toString()));
        }
        // The success popup appears right after this call; nothing here checks its outcome.
        SessionData.I().saveHomework(saveData,isView);
        CommonUtilities.ShowPopUp(this, getString(R.string.saved_successfully), R.string.success, R.string.ok, (dialog, which) -> finish(), -1, null);
    }

    private String getTodayFormattedDate() {
        return CommonUtilities.dateToString(new Date(), Constants.DISPLAY_DATE_FORMAT_DDMMYYYY);
    }

    /**
     * Checks the fields in screen order and reports only the first problem, as a toast or as an
     * error on the description field. It returns true only when all checks pass.
     */
    private boolean validate() {
        if (spClass.getSelectedItem() == null) {
            Toast.makeText(this, R.string.select_valid_class, Toast.LENGTH_SHORT).show();
        } else if (spSubject.getSelectedItem() == null) {
            Toast.makeText(this, R.string.select_valid_subject, Toast.LENGTH_SHORT).show();
        } else if (spSection.getSelectedItem() == null) {
            Toast.makeText(this, R.string.select_valid_section, Toast.LENGTH_SHORT).show();
        } else if (mOptSubjectsList.size() > 0 && selectedOptSubject == null) {
            Toast.makeText(this, R.string.select_valid_optional_subject, Toast.LENGTH_SHORT).show();
        } else if (etDesciption.getText().length() <= 0) {
            etDesciption.setError(getString(R.string.invalid_input));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Both OK and cancelling the dialog finish the activity, since homework cannot be added
     * without a class.
     */
    void showNoClassesAssignedPopUp() {
        AlertDialog alertDialog = CommonUtilities.ShowPopUp(this, getString(R.string.no_classes_assigned), R.string.error, R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, -1, null);
        if (alertDialog != null) {
            alertDialog.setOnCancelListener(dialogInterface -> finish());
        }
    }


    /**
     * Binds each spinner to its name list and chains the listeners into the cascade. The adapters
     * hold the name lists themselves, so later clear-and-refill calls need only
     * notifyDataSetChanged.
     */
    private void setSpinner() {
        if (mClassList.size() <= 0) {
            showNoClassesAssignedPopUp();
            return;
        }
        mClassSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mClassNameList);
        mClassSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spClass.setAdapter(mClassSpinnerAdapter);
        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedClass = mClassList.get(i);
                classSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mSectionSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mClassSectionNameList);
        mSectionSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSection.setAdapter(mSectionSpinnerAdapter);
        spSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sectionSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mSubjectSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mSubjectNameList);
        mSubjectSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSubject.setAdapter(mSubjectSpinnerAdapter);
        spSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                view.isPressed();
                selectedSubject = mSubjectsList.get(i);
                subjectSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mOptSubjectSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mOptSubjectNameList);
        mOptSubjectSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spOptSubject.setAdapter(mOptSubjectSpinnerAdapter);
        spOptSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                view.isPressed();
                // Position 0 is the "Select" placeholder added by addOptForSubject, so real
                // entries are read at i - 1.
                if (i == 0) {
                    selectedOptSubject = null;
                } else {
                    selectedOptSubject = mOptSubjectsList.get(i - 1);
                    optSubjectSelected();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Requests the first class; once the spinner reports that selection, the cascade fills
        // sections, subjects and optional subjects.
        spClass.setSelection(0);
    }

    /**
     * Rebuilds the sections for selectedClass. If none remain after filtering, an error popup is
     * shown and the subject lists keep their previous contents.
     */
    private void classSelected() {
        addSectionsForClass(selectedClass);
        mSectionSpinnerAdapter.notifyDataSetChanged();
        if (mClassSectionList.size() > 0) {
            spSection.setSelection(0);
            // Called directly because setSelection(0) on a spinner already at 0 does not report a
            // new selection.
            sectionSelected();
        } else {
            showNoSectionsForThisClassPopUp();
        }

    }

    /**
     * Rebuilds the subjects for the current section and preselects the first one, which also
     * rebuilds its optional subjects. If there are no subjects, selectedSubject becomes null and a
     * popup is shown.
     */
    private void sectionSelected() {
        addSubjectsForClassAndSection();
        if (mSubjectsList.size() > 0) {
            selectedSubject = mSubjectsList.get(0);
            spSubject.setSelection(0);
            subjectSelected();
        } else {
            selectedSubject = null;
            showNoSubjectsForClassPopUp();
        }

        mSubjectSpinnerAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the optional subjects for selectedSubject and resets the choice to the placeholder,
     * so an optional subject from another subject cannot carry over.
     */
    private void subjectSelected() {
        addOptForSubject();
        selectedOptSubject = null;
        if (mOptSubjectsList.size() > 0) {
            spOptSubject.setSelection(0);
        }

        mOptSubjectSpinnerAdapter.notifyDataSetChanged();
    }

    private void optSubjectSelected() {

    }

    /**
     * Always starts the name list with the "Select" placeholder. Optional subjects are looked up
     * through the section's map from subject id to optional-subject ids, and only when attendance
     * is not lecture-based.
     */
    private void addOptForSubject() {
        mOptSubjectNameList.clear();
        mOptSubjectNameList.add(getString(R.string.select));
        mOptSubjectsList.clear();
        if (!Constants.isLectureBasedAttendance()) {
            String subId = selectedSubject.getId();
            if (getSelectedSection().getOptSubjects().containsKey(subId)) {
                for (int i = 0; i < getSelectedSection().getOptSubjects().get(subId).size(); i++) {
                    mOptSubjectsList.add(SessionData.I().localData.getOptionalSubjectsList().get(getSelectedSection().getOptSubjects().get(subId).get(i)));
                }
            }
        }


        if (mOptSubjectsList.size() > 0) {
            // Sorted by numeric id before names are added, so name i+1 matches mOptSubjectsList
            // entry i.
            Collections.sort(mOptSubjectsList, (subjectData1, subjectData2) -> Integer.parseInt(subjectData2.getId()) < Integer.parseInt(subjectData1.getId()) ? 1 : -1);
            for (OptionalSubjectData subjectsData : mOptSubjectsList) {
                mOptSubjectNameList.add(SessionData.I().localData.getOptionalSubjectsList().get(subjectsData.getId()).getSubjectName());
            }
        }
    }

    private void showNoSectionsForThisClassPopUp() {
        CommonUtilities.ShowPopUp(this, getString(R.string.no_sections_for_class), R.string.error, R.string.ok, null, -1, null);
    }

    private void showNoSubjectsForClassPopUp() {
        CommonUtilities.ShowPopUp(this, getString(R.string.no_subjects_for_class), R.string.error, R.string.ok, null, -1, null);
    }

    private void showNoOptSubjectsForClassPopUp() {
        CommonUtilities.ShowPopUp(this, "no opt subject", R.string.error, R.string.ok, null, -1, null);
    }



    /**
     * In lecture-based mode every subject in local data is offered whatever the section. Otherwise
     * only the subject ids listed on the selected section are used. Both cases are sorted by
     * numeric id.
     */
    void addSubjectsForClassAndSection() {
        mSubjectNameList.clear();
        mSubjectsList.clear();
        if (Constants.isLectureBasedAttendance()) {
            for (String key : SessionData.I().localData.getSubjects().keySet()) {
                SubjectData subjectsData = SessionData.I().localData.getSubjects().get(key);
                mSubjectsList.add(subjectsData);
            }
        } else {
            Section sectionModel = getSelectedSection();
            for (String subId : sectionModel.getSubjects()) {
                mSubjectsList.add(SessionData.I().localData.getSubjects().get(subId));
            }
        }

        if (mSubjectsList.size() > 0) {
            Collections.sort(mSubjectsList, (subjectData1, subjectData2) -> Integer.parseInt(subjectData2.getId()) < Integer.parseInt(subjectData1.getId()) ? 1 : -1);
            for (SubjectData subjectsData : mSubjectsList) {
                mSubjectNameList.add(SessionData.I().localData.getSubjects().get(subjectsData.getId()).getSubject());
            }
        }
    }

    /**
     * Keeps sections whose hwAccess is non-zero, may add the all-sections entry, then sorts by
     * numeric id. The entry with id "0" is labelled with the localized "all" text, not its
     * generated name.
     */
    void addSectionsForClass(com.fennevan.schoolgoa.Datatypes.Class classModel) {
        mClassSectionList.clear();
        mClassSectionNameList.clear();
        for (Section section : classModel.getSection()) {
            if(section.getHwAccess() == 0){
                continue;
            }
            mClassSectionList.add(section);
        }
        addAllSectionOption();
        if (mClassSectionList.size() > 0) {
            Collections.sort(mClassSectionList, (s1, s2) -> Integer.parseInt(s2.getSectionId()) < Integer.parseInt(s1.getSectionId()) ? 1 : -1);
            for (Section section : mClassSectionList) {
                if (section.getSectionId().equalsIgnoreCase("0")) {
                    mClassSectionNameList.add(getString(R.string.all));
                } else {
                    mClassSectionNameList.add(section.getSectionName());
                }
            }
        }
    }

    /**
     * Adds an all-sections entry only when at least two sections remain. Its subjects are those
     * shared by every section. Example: A has [1,2,3] and B has [2,3,4]; the union is [1,2,3,4]; A
     * drops 4 and B drops 1, leaving [2,3]. Optional-subject maps are merged by putAll, so on a
     * shared key a later section's value wins. No entry is added if nothing is shared.
     */
    private void addAllSectionOption() {
        if (mClassSectionList.size() > 1) {
            Section section = new Section();
            ArrayList<String> subjectList = new ArrayList<>();
            for (Section sectionModel : mClassSectionList) {
                for (int i = 0; i < sectionModel.getSubjects().size(); i++) {
                    if (!subjectList.contains(sectionModel.getSubjects().get(i))) {
                        subjectList.add(sectionModel.getSubjects().get(i));
                    }
                }
                section.getOptSubjects().putAll(sectionModel.getOptSubjects());
            }
            for (Section sectionModel : mClassSectionList) {
                for (int i = subjectList.size() - 1; i >= 0; i--) {
                    if (!sectionModel.getSubjects().contains(subjectList.get(i))) {
                        section.getOptSubjects().remove(subjectList.get(i));
                        subjectList.remove(i);
                    }
                }
            }
            if (subjectList.size() > 0) {
                section.setSectionId("0");
                section.setSubjects(subjectList);
                section.setSectionName(generateCommaSeparated(mClassSectionList));
                mClassSectionList.add(0, section);
            }
        }
    }

    /**
     * Joins section names with ", ", for example A and B give "A, B"; an empty list gives an empty
     * string.
     */
    private String generateCommaSeparated(List<Section> mClassSectionList) {

        if (mClassSectionList.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(mClassSectionList.get(0).getSectionName());
        for (int i = 1; i < mClassSectionList.size(); i++) {
            sb.append(", ");
            sb.append(mClassSectionList.get(i).getSectionName());
        }

        return sb.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the toolbar up arrow through onBackPressed, so it gets the same unsaved-changes
        // prompt.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets an already submitted compression task finish but rejects any new ones.
        mExecutorService.shutdown();
    }

    @Override
    public void onBackPressed() {
        // Leaves without asking in view mode, or when the description has at most 10 characters
        // and no images are attached. Otherwise it asks for confirmation first.
        if (isView || (etDesciption.length() <= 10 && selectedImagesList.size() <= 0)) {
            super.onBackPressed();
        } else {
            CommonUtilities.ShowPopUp(this, getString(R.string.exit_confirmation_without_saving_s_message, getString(R.string.homework).toLowerCase()), R.string.confirm, R.string.yes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Qualified super call: a plain onBackPressed() here would run this
                            // override again and show the prompt again.
                            AddHomeWorkActivity.super.onBackPressed();
                        }
                    }, R.string.no, null);
        }
    }

    /**
     * Offers camera, gallery or cancel. Camera use needs the runtime CAMERA permission; when it is
     * missing, a request is made and the camera opens from onRequestPermissionsResult.
     */
    public void selectImageUsingMultiPicker() {
        final CharSequence[] items = {getString(R.string.take_photo), getString(R.string.choose_from_gallery),
                getString(R.string.cancel)};
        final AddHomeWorkActivity context = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.select_attachment));
        builder.setItems(items, (dialog, item) -> {
            // These checks compare against the same localized strings shown in the list.
            if (items[item].equals(getString(R.string.take_photo))) {
                int permission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
                } else {
                    openCameraUsingImagePicker();
                }
            } else if (items[item].equals(getString(R.string.choose_from_gallery))) {
                chooseFromGallery();
            } else if (items[item].equals(getString(R.string.cancel))) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void chooseFromGallery() {
        galleryImagePicker = new ImagePicker(this);
        galleryImagePicker.setImagePickerCallback(imagePickerCallback);
        galleryImagePicker.pickImage();
    }

    private void openCameraUsingImagePicker() {
        cameraImagePicker = new CameraImagePicker(this);
        cameraImagePicker.setImagePickerCallback(imagePickerCallback);
        // pickImage returns the file path the camera will write to. It is kept so a picker rebuilt
        // in onActivityResult can be reinitialized with it.
        outputPath = cameraImagePicker.pickImage();
        Log.d(TAG, "openCameraUsingImagePicker: " + outputPath);
    }

    /**
     * Passes successful picker results to the matching picker, which then calls
     * imagePickerCallback. If the picker field is null, a new picker is built and reinitialized
     * with outputPath before the result is submitted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // request code used by the camera picker
            if (requestCode == 4222) {
                if (cameraImagePicker == null) {
                    cameraImagePicker = new CameraImagePicker(this);
                    cameraImagePicker.reinitialize(outputPath);
                    cameraImagePicker.setImagePickerCallback(imagePickerCallback);
                }
                cameraImagePicker.submit(data);
            // request code used by the gallery picker
            } else if (requestCode == 3111) {
                if (galleryImagePicker == null) {
                    galleryImagePicker = new ImagePicker(this);
                    galleryImagePicker.setImagePickerCallback(imagePickerCallback);
                    galleryImagePicker.reinitialize(outputPath);
                }
                Log.d(TAG, "onActivityResult: gallery image picker ");
                galleryImagePicker.submit(data);
            }
        }
    }

    /**
     * Reads the section at the section spinner's current position, which relies on
     * mClassSectionList staying in the same order as the section labels.
     */
    final Section getSelectedSection() {
        return mClassSectionList.get(spSection.getSelectedItemPosition());
    }

    /**
     * Opens a progress dialog and queues compression of every selected original, bounded by the
     * homework image size constants. The dialog is closed in PdfConversionListener, on error or
     * after the save.
     */
    private void convertImageToPdf() {
        CommonUtilities.showProgressDialog(this,getString(R.string.saving_s_,getString(R.string.homework).toLowerCase()));
        ImageCompressTask task = new ImageCompressTask(this,selectedImagesList,new PdfConversionListener(this), Constants.HW_IMAGE_MAX_SIZE.getHeight(), Constants.HW_IMAGE_MAX_SIZE.getWidth());
        mExecutorService.execute(task);
    }

    /**
     * Deletes every file in the directory that contains outputPath, not only the selected images.
     * It does nothing when no picker path was recorded.
     */
    final void deleteChosenImages() {
        if (!TextUtils.isEmpty(outputPath)) {
            File file = new File(outputPath);
            File parentFile = file.getParentFile();
            File[] files = parentFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    final String getSubjectName() {
        // Prefers the optional subject's name, then the subject's name, then an empty string when
        // neither is set.
        return selectedOptSubject != null ? selectedOptSubject.getSubjectName() : selectedSubject != null ? selectedSubject.getSubject() : "";
    }

    /**
     * Opens the camera only when the first grant result is PERMISSION_GRANTED. An empty result
     * array, as when the request is interrupted, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checking the request code of our request
        if (requestCode == PERMISSION_REQUEST_CODE) {

            // If permission is granted
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                openCameraUsingImagePicker();
            }

            // Display a toast
            else {
                Toast.makeText(this, "You denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

}
