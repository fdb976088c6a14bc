/*
 * Lists the syllabus entries for a class chosen in a spinner, and keeps the shared syllabus cache
 * in SessionData current. onCreate wires the views, starts the network fetch, builds the spinner
 * and list from whatever is already cached, and asks for storage access. When the fetch returns,
 * it replaces the cache, drops stale downloaded-file entries, and rebuilds the spinner and list.
 * Picking a class filters the cached syllabi into syllabusArrayList, which the adapter shows, and
 * refreshUI toggles the empty-state text. If no classes are cached, a popup closes the screen.
 */
package com.fennevan.schoolgoa.Activities;

import android.Manifest;
import android.content.Context;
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

import com.fennevan.schoolgoa.Adapters.SyllabusListAdapter;
import com.fennevan.schoolgoa.Datatypes.FileDownload;
import com.fennevan.schoolgoa.Datatypes.Syllabus;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyllabusActivity extends BasePermissionActivity {

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    Context context;
    Spinner spClass;
    SyllabusListAdapter syllabusListAdapter;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, so every adapter
     * built over it keeps seeing the current data.
     */
    ArrayList<Syllabus> syllabusArrayList = new ArrayList<>();
    String TAG = "SyllabusActivity";
    /**
     * Name of the class last picked in the spinner. It is public and static, so it can be read
     * without an instance and it keeps its value across instances.
     */
    public static String className = "";
    RecyclerView rvSyllabus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Syllabus");
        context = SyllabusActivity.this;
        rvSyllabus = findViewById(R.id.rv_syllabus);
        spClass = findViewById(R.id.sp_class_syllabus);
        // The fetch runs asynchronously, so the spinner and list built next show the cached
        // syllabi until the response arrives and rebuilds them.
        fetchSyllabus();
        setSpinners();
        setList();

        // Asks for read and write storage access through the base class, passing the
        // permission_for_syllabus message.
        RequestReadWriteExternalStorage(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, R.string.permission_for_syllabus);

    }

    private void setSpinners() {
        final ArrayList<String> classNameList = new ArrayList<>();
        // Class names are deduplicated, so two cached classes with the same name give a single
        // spinner entry.
        for (int i = 0; i < SessionData.I().GetClassListSpinner().size(); i++) {
            if (!classNameList.contains(SessionData.I().GetClassListSpinner().get(i).getName()))
                classNameList.add(SessionData.I().GetClassListSpinner().get(i).getName());
        }

        // An empty class list stops here, before any adapter or listener is set, and the popup
        // then closes the screen.
        if (classNameList.size() <= 0) {
            showClassNotAssignedPopUp();
            return;
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, classNameList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spClass.setAdapter(dataAdapter);

        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                className = classNameList.get(i);

                ArrayList<Syllabus> selectedClassSyllabi = new ArrayList<>();
                // Keeps only the syllabi whose class_ equals the id of a class-list entry with the
                // selected name. For example, picking "IV" when that entry's id is "4" collects
                // every cached syllabus with class_ "4".
                for (int j = 0; j < SessionData.I().GetSyllabus().size(); j++) {

                    Log.d(TAG, "position : " + i);
                    Log.d(TAG, "in for loop, class studentId : " + SessionData.I().GetClassListSpinner().get(i).getId());
                    Log.d(TAG, "in for loop, class studentId of syllabus : " + SessionData.I().GetSyllabus().get(j).getClass_());
                    if (SessionData.I().isSpinnerClassNamed(SessionData.I().GetSyllabus().get(j).getClass_(), className)) {
                        selectedClassSyllabi.add(SessionData.I().GetSyllabus().get(j));
                    }
                }

                // The list is cleared and refilled rather than replaced. The adapter field is read
                // when the callback fires, so notifyDataSetChanged reaches whichever adapter
                // setList created last.
                syllabusArrayList.clear();
                syllabusArrayList.addAll(selectedClassSyllabi);
                syllabusListAdapter.notifyDataSetChanged();
                refreshUI();


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    private void showClassNotAssignedPopUp() {
        // Tapping OK finishes the activity, since the screen has nothing to show without classes.
        CommonUtilities.ShowPopUp(SyllabusActivity.this, getString(R.string.no_classes_assigned), R.string.error, R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, -1, null);
    }

    private void setList() {
        // Each call builds a new adapter over the same syllabusArrayList, so calling it again
        // after the fetch swaps the adapter but keeps the data list.
        syllabusListAdapter = new SyllabusListAdapter(syllabusArrayList, SyllabusActivity.this);
        RecyclerView.LayoutManager syllabusLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvSyllabus.setLayoutManager(syllabusLayoutManager);
        rvSyllabus.setItemAnimator(new DefaultItemAnimator());
        rvSyllabus.setAdapter(syllabusListAdapter);
        refreshUI();
    }

    private void refreshUI() {
        // When the list is empty, the message is built from the no_s_for_selected_s template,
        // filled with the syllabus and class strings.
        if (syllabusArrayList.size() > 0) {
            findViewById(R.id.tv_no_data_as).setVisibility(View.GONE);

        } else {
            findViewById(R.id.tv_no_data_as).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_no_data_as)).setText(getString(R.string.no_s_for_selected_s, getString(R.string.syllabus), getString(R.string.Class)));
        }
    }


    private void fetchSyllabus() {
        CommonUtilities.showProgressDialog(SyllabusActivity.this);
        Call<ArrayList<Syllabus>> call = SessionData.I().apiInterface.getSyllabus(SessionData.I().GetUser().getToken(), "2017-04-18 00:00:00");

        call.enqueue(new Callback<ArrayList<Syllabus>>() {
            @Override
            public void onResponse(Call<ArrayList<Syllabus>> call, Response<ArrayList<Syllabus>> response) {
                CommonUtilities.cancelProgressDialog();
                // A null body, which Retrofit gives for a non-success status, leaves the cache and
                // the screen untouched and shows the fetch error, as a transport failure does.
                if (response.body() != null) {
                    // The cache is replaced with a fresh list, so entries the server no longer
                    // returns disappear here.
                    SessionData.I().setSyllabus(new ArrayList<Syllabus>());
                    Log.d(TAG, "response size : " + response.body().size());

                    for (int i = 0; i < response.body().size(); i++) {
                        // Entries whose status is "0" are skipped and never cached.
                        if (!response.body().get(i).getStatus().equals("0")) {
                            SessionData.I().GetSyllabus().add(response.body().get(i));
                            // Drop a cached file whose URL no longer matches the syllabus file path
                            if (!SessionData.I().GetSyllabusFiles().isEmpty() &&
                                    SessionData.I().GetSyllabusFiles().containsKey(response.body().get(i).getId())) {

                                Log.d(TAG, "exam routine files contains studentId : " + response.body().get(i).getId());
                                if (!SessionData.I().GetSyllabusFiles().get(response.body().get(i).getId()).getUrl()
                                        .equals(response.body().get(i).getFilePath())) {
                                    SessionData.I().GetSyllabusFiles().remove(response.body().get(i).getId());

                                }

                            }
                        }

                    }

                    // Rebuilding the spinner registers the filter listener again over the
                    // refreshed cache, and setList binds a new adapter to the list.
                    setSpinners();
                    setList();
                } else {
                    Toast.makeText(SyllabusActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Syllabus>> call, Throwable t) {
                // The progress dialog is dismissed on both paths before anything else runs.
                CommonUtilities.cancelProgressDialog();
                Toast.makeText(SyllabusActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d("", "home pressed");
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }


}
