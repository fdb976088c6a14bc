/*
 * Serves as the home screen after login: it builds a grid of dashboard tiles and, in the same
 * pass, hides the drawer menu entries for modules the logged-in user lacks or that the current
 * build (parent or teacher app) does not offer. On creation it clears the pending notification,
 * gets the Firebase token and registers it with the server when it is new or unsynced, starts a
 * round of server fetches, starts DataSyncService if it is not running, and asks for storage
 * permission. Fetched data is kept in the SessionData singleton, and some fetches chain: the
 * classes/sections response feeds the student fetch, which builds the class list from both. The
 * version response drives an update dialog that is checked again on every resume. Logout clears
 * the server-side token before wiping the session and returning to the splash screen.
 */
package com.fennevan.schoolgoa.Activities;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.brouding.simpledialog.SimpleDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.fennevan.schoolgoa.Adapters.DashboardGridAdapter;
import com.fennevan.schoolgoa.Datatypes.ApiRegisterFcmTokenData;
import com.fennevan.schoolgoa.Datatypes.Dashboard;
import com.fennevan.schoolgoa.Datatypes.School;
import com.fennevan.schoolgoa.Datatypes.Student;
import com.fennevan.schoolgoa.Datatypes.Version;
import com.fennevan.schoolgoa.Datatypes.VersionApiResponse;
import com.fennevan.schoolgoa.Fragments.DashboardFragment;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Services.DataSyncService;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.Constants;
import com.fennevan.schoolgoa.Utils.SessionData;
import com.fennevan.schoolgoa.notifications.BroadcastManager;
import com.fennevan.schoolgoa.notifications.MyFirebaseMessagingService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BasePermissionActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Tag for every Log call in this class, including those inside the anonymous callbacks.
     */
    String TAG = "MainActivity";
    /**
     * Static, so each new MainActivity replaces it in initialiseVariables; every instance shares
     * the last one created.
     */
    static DashboardFragment sdashboardFragment;
    FragmentManager fragmentManager;
    NavigationView navigationView;
    GridView gvDashboard;
    DashboardGridAdapter dashboardGridAdapter;
    /**
     * Rebuilt from scratch by setDashboard; the order of entries is the order of the
     * setDashboardData calls there.
     */
    ArrayList<Dashboard> dashboardArrayList = new ArrayList<Dashboard>();
    View llRefresh;
    DrawerLayout drawer;
    /**
     * Starts false and only the cancel action of the optional update dialog sets it; nothing in
     * this class clears it again.
     */
    static boolean isDialogCancelled;
    /**
     * Starts as an empty Version rather than null, so the resume check has an object to test
     * before the version API has answered; the version callback replaces it.
     */
    Version version=new Version();
    /**
     * Holds the most recent update dialog so checkAndShowAppUpdateDialog can avoid stacking a
     * second one while this one is still showing.
     */
    SimpleDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted under that fixed id, since the user has now opened the
        // app's main screen.
        notificationManager.cancel(MyFirebaseMessagingService.NOTIFICATION_ID);
        // Must run before setDashboard, which reads navigationView and gvDashboard; both would
        // still be null otherwise.
        initialiseVariables();
        setTitle(SessionData.I().localData.getSchoolCodeData().getName());
        setDashboard();
        Toolbar toolbar = findViewById(R.id.toolbar);
        llRefresh = findViewById(R.id.ll_refresh_dashboard);
        // The refresh button is shown only when the Constants flag allows it; a tap reruns the
        // whole set of fetches, not just one.
        if(Constants.showRefreshButtonOnDashboard()) {
            llRefresh.setVisibility(View.VISIBLE);
            llRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fetchServerData();
                }
            });
        }else{
            llRefresh.setVisibility(View.GONE);
        }
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle is registered as drawer listener and synced so the toolbar icon matches the
        // drawer's open or closed state from the start.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // This local variable shadows the field; it looks up the same view id, so both refer to
        // the same NavigationView.
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Enables the BroadcastManager component at runtime; DONT_KILL_APP keeps the app's process
        // running while the setting changes.
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, BroadcastManager.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // Firebase is initialised before the instance-id lookup below, which depends on a default
        // FirebaseApp.
        FirebaseApp.initializeApp(this);

        // The token arrives asynchronously, after onCreate has already started the server fetches
        // below.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // A failed task has no result; the token is then left as it is.
                if (!task.isSuccessful()) {
                    return;
                }
                String token = task.getResult().getToken();
                // A changed token is stored and marked unsynced so the block below sends it. For
                // example, stored "abc" and received "xyz" saves "xyz" with synced false; an
                // unchanged token keeps whatever synced flag it had.
                if (!SessionData.I().localData.getFcmToken().equals(token)) {
                    SessionData.I().localData.setTokenSynced(false);
                    SessionData.I().localData.setFcmToken(token);
                    SessionData.I().SaveLocalData();
                }
                Log.d(TAG, "firebase token received");
                Log.d(TAG, "is token synced : " + SessionData.I().localData.isTokenSynced());
                Log.d(TAG, "has fcm token : " + (SessionData.I().localData.getFcmToken() != null));
                // The token is sent only when it is non-null, non-empty and not yet synced. A
                // failed or rejected post leaves the flag false, so the next onCreate tries again.
                if (SessionData.I().localData.getFcmToken() != null && !SessionData.I().localData.isTokenSynced() && !SessionData.I().localData.getFcmToken().isEmpty()) {
                    ApiRegisterFcmTokenData apiRegisterFcmTokenData = new ApiRegisterFcmTokenData();
                    apiRegisterFcmTokenData.setSecure_token(SessionData.I().localData.getFcmToken());
                    SessionData.I().apiInterface.postToken(apiRegisterFcmTokenData, SessionData.I().GetUser().getToken()).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Log.d(TAG, "response token register : "+response.body());
                            // Only a body equal to the literal string "true" counts as success;
                            // any other reply leaves the token unsynced.
                            if (response.body() != null && response.body().equals("true")) {
                                SessionData.I().localData.setTokenSynced(true);
                                SessionData.I().SaveLocalData();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            Log.d(TAG, "token registrer onFailure");
                        }
                    });
                }


            }
        });
        // Runs on every creation of the activity, so each new instance refreshes all server data.
        fetchServerData();
        // The running-service check keeps the sync service from being started a second time while
        // it is already running.
        if(!CommonUtilities.isServiceRunning(DataSyncService.class, this )){
            startService(new Intent(this,DataSyncService.class ));
        }
        // Asks for both storage permissions together, with the general read/write rationale
        // string.
        RequestReadWriteExternalStorage(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, R.string.permission_for_read_write_general);
    }

    /**
     * All fetches are skipped when there is no network, and only a toast appears. The version
     * check runs only in the parent app. The teacher app loads lecture data instead of classes
     * when attendance is lecture based; every other case loads classes and sections.
     */
    private void fetchServerData() {
        if (CommonUtilities.checkForNetwork(this)) {
            getSubjects();
            getSchoolData();
            fetchEvents();
            fetchPermissions();
            if(Constants.isParentApp()){
                checkForVersion();
            }
            if (Constants.isTeacherApp()) {
                if (Constants.isLectureBasedAttendance()) {
                    getLectureData();
                }else{
                    getClassesSections();
                }
            } else{
                getClassesSections();
            }
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both callbacks are empty, so nothing on this screen reacts to the outcome of the events and
     * holidays fetch.
     */
    private void fetchEvents() {
        SessionData.I().FetchEventHoidaysDataApi(new SessionData.ApiResponseListener() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * On success the dashboard is rebuilt, so tiles and drawer items reflect any module data that
     * changed. On error the current grid stays as it is.
     */
    private void fetchPermissions() {
        SessionData.I().FetchPermissionData(new SessionData.ApiResponseListener() {

            @Override
            public void onSuccess() {
              setDashboard();
            }

            @Override
            public void onError(String message) {
            }
        });

    }

    /**
     * Shows a blocking progress dialog and cancels it in both the success and error paths, so the
     * dialog is never left open by this call.
     */
    private void getLectureData() {
        CommonUtilities.showProgressDialog(this);
        SessionData.I().FetchLectureData(new SessionData.ApiResponseListener() {

            @Override
            public void onSuccess() {
                CommonUtilities.cancelProgressDialog();
            }

            @Override
            public void onError(String message) {
                CommonUtilities.cancelProgressDialog();
            }
        });
    }

    /**
     * School details are stored only when the response has a body; a network failure shows a toast
     * and leaves the stored school data unchanged.
     */
    private void getSchoolData() {
        SessionData.I().apiInterface.getSchoolDetails(SessionData.I().GetUser().getToken()).enqueue(new Callback<School>() {
            @Override
            public void onResponse(Call<School> call, Response<School> response) {
                if (response.body() != null) {
                    School school = response.body();
                    SessionData.I().setSchoolData(school);
                }
            }

            @Override
            public void onFailure(Call<School> call, Throwable t) {
                Toast.makeText(MainActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void getSubjects() {
        SessionData.I().getSubjects();
    }

    /**
     * Each module flag equal to 1 adds a tile; any other value hides the matching drawer item.
     * Drawer items other than logout and web login are only ever hidden here, never shown again,
     * so an item hidden on an earlier call stays hidden even if its flag later reads 1.
     */
    private void setDashboard() {
        dashboardArrayList.clear();
        Menu menuNav = navigationView.getMenu();
        if (SessionData.I().GetUser().getModules().getwFSCHOOL() == 1) {
            setDashboardData(getString(R.string.school), R.drawable.school);
        } else
            menuNav.findItem(R.id.nav_school).setVisible(false);
        if ((SessionData.I().GetUser().getModules().getwFCALENDAR() == 1)) {
            setDashboardData(getString(R.string.events), R.drawable.events);
            setDashboardData(getString(R.string.holidays), R.drawable.holiday);
        } else {
            menuNav.findItem(R.id.nav_events).setVisible(false);
            menuNav.findItem(R.id.nav_holidays).setVisible(false);
        }
        if (SessionData.I().GetUser().getModules().getwFMEDIA() == 1) {
            setDashboardData(getString(R.string.media), R.drawable.media);
        } else
            menuNav.findItem(R.id.nav_media).setVisible(false);
        // Notice and syllabus tiles are added for every user, with no module check.
        setDashboardData(getString(R.string.notice), R.drawable.notice);
        setDashboardData(getString(R.string.syllabus), R.drawable.syllabus);
        if (SessionData.I().GetUser().getModules().getwFASSIGNMENTS() == 1) {
            setDashboardData(getString(R.string.assignment), R.drawable.assignments);
        } else
            menuNav.findItem(R.id.nav_assignment).setVisible(false);
        if (SessionData.I().GetUser().getModules().getwFATTENDANCE() == 1) {
            setDashboardData(getString(R.string.attendance), R.drawable.attendance);
        } else
            menuNav.findItem(R.id.nav_attendance).setVisible(false);
        if (SessionData.I().GetUser().getModules().getwFHOMEWORK() == 1) {
            setDashboardData(getString(R.string.homework), R.drawable.homework);
        } else
            menuNav.findItem(R.id.nav_homework).setVisible(false);
        // Result, student, time table, feedback and live tracking tiles need the parent app as
        // well as their module flag; in the teacher app their drawer items are always hidden.
        if (Constants.isParentApp() && SessionData.I().GetUser().getModules().getwFRESULT() == 1) {
            setDashboardData(getString(R.string.result), R.drawable.result);
        } else
            menuNav.findItem(R.id.nav_result).setVisible(false);
        if (SessionData.I().GetUser().getModules().getwFEXAMROUTINE() == 1) {
            setDashboardData(getString(R.string.exam_routine), R.drawable.exam_routine);
        } else
            menuNav.findItem(R.id.nav_exam_routine).setVisible(false);
        if (Constants.isParentApp() && SessionData.I().GetUser().getModules().getwFSTUDENT() == 1) {
            setDashboardData(getString(R.string.student), R.drawable.student_updated);
        } else
            menuNav.findItem(R.id.nav_student).setVisible(false);
        // Logout is the one drawer item that is always made visible.
        menuNav.findItem(R.id.nav_logout).setVisible(true);
        // Web login has a drawer item and a tile only in the teacher app.
        if(Constants.isParentApp()) {
            menuNav.findItem(R.id.nav_web_login).setVisible(false);
        }else{
            menuNav.findItem(R.id.nav_web_login).setVisible(true);
            setDashboardData(getString(R.string.web_login), R.drawable.webicon);
        }
        if (Constants.isParentApp() && SessionData.I().GetUser().getModules().getwFTIMETABLEAPP() == 1) {
            setDashboardData(getString(R.string.time_table), R.drawable.icon_time_table);
        } else {
            menuNav.findItem(R.id.nav_time_table).setVisible(false);
        }
        if (SessionData.I().GetUser().getModules().getwFYoutube() == 1) {
            setDashboardData(getString(R.string.videos), R.drawable.icon_youtube_video);
        } else {
            menuNav.findItem(R.id.nav_youtube).setVisible(false);
        }
        if (SessionData.I().GetUser().getModules().getCirculars() == 1) {
            setDashboardData(getString(R.string.circulars), R.drawable.ic_circulars);
        } else {
            menuNav.findItem(R.id.nav_circulars).setVisible(false);
        }
        if (SessionData.I().GetUser().getModules().getAchievements() == 1) {
            setDashboardData(getString(R.string.achievements), R.drawable.ic_achivements);
        } else {
            menuNav.findItem(R.id.nav_achievement).setVisible(false);
        }
        if(Constants.isParentApp() ) {
            menuNav.findItem(R.id.nav_web_login).setVisible(false);
        }
        if (Constants.isParentApp() && SessionData.I().GetUser().getModules().getFeedback() == 1) {
            setDashboardData(getString(R.string.feedback), R.drawable.ic_feedback);
        } else
            menuNav.findItem(R.id.nav_feedback).setVisible(false);
        if (Constants.isParentApp() && SessionData.I().GetUser().getModules().getTracking() == 1) {
            setDashboardData(getString(R.string.live_tracking), R.drawable.icon_vehicle);
        } else
            menuNav.findItem(R.id.nav_tracking).setVisible(false);

        // A new adapter is made on each call, so the grid fully replaces its previous tiles
        // instead of adding to them.
        dashboardGridAdapter = new DashboardGridAdapter(this, dashboardArrayList);
        gvDashboard.setAdapter(dashboardGridAdapter);
    }

    /**
     * Appends one tile. The title string is what navToActivity later matches, so it must come from
     * the same string resource used there.
     */
    private void setDashboardData(String title, int icon) {
        Dashboard dashboard = new Dashboard();
        dashboard.setTitle(title);
        dashboard.setIcon(icon);
        dashboardArrayList.add(dashboard);
    }


    /**
     * Runs only in the parent app, after classes and sections have been stored, because
     * setClassListSpinner looks up each student's class id in that map. It cancels the progress
     * dialog that getClassesSections opened. An error response shows the server's error body in a
     * toast.
     */
    private void getStudent() {
        SessionData.I().apiInterface.getStudentsParents(SessionData.I().GetUser().getToken()).enqueue(new Callback<ArrayList<Student>>() {
            @Override
            public void onResponse(Call<ArrayList<Student>> call, Response<ArrayList<Student>> response) {
                CommonUtilities.cancelProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        SessionData.I().setStudentsParent(response.body());
                        setClassListSpinner();
                    }
                } else {
                    if (response.errorBody() != null) {
                        try {
                            Toast.makeText(getApplicationContext(), response.errorBody().string(), Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Student>> call, Throwable t) {
                Log.d(TAG, "on failure students");
                Toast.makeText(getApplicationContext(), "Internet not connected ", Toast.LENGTH_LONG).show();
                CommonUtilities.cancelProgressDialog();
            }
        });
    }


    /**
     * Checks again on every resume, so the update dialog can appear as soon as the version data is
     * present and no dialog is already showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkAndShowAppUpdateDialog();
    }

    /**
     * The parent and teacher apps use different version endpoints, but both hand their result to
     * the same callback.
     */
    private void checkForVersion() {
        if (Constants.isParentApp()) {
            SessionData.I().apiInterface.getVersion(SessionData.I().GetUser().getToken()).enqueue(versionApiCallBack);
        } else if (Constants.isTeacherApp()) {
            SessionData.I().apiInterface.getTeacherVersion(SessionData.I().GetUser().getToken()).enqueue(versionApiCallBack);
        }
    }

    final Callback<VersionApiResponse> versionApiCallBack = new Callback<VersionApiResponse>() {
        @Override
        public void onResponse(Call<VersionApiResponse> call, Response<VersionApiResponse> response) {
            if (response.body() != null) {
                // When the body has no nested Android entry, the body itself is used as the
                // Version. The assignment compiles only because VersionApiResponse can be assigned
                // to Version.
                version=response.body().getAndroid()==null?response.body():response.body().getAndroid();
                // Checked right away so the dialog does not have to wait for the next onResume.
                checkAndShowAppUpdateDialog();
            }
        }

        @Override
        public void onFailure(Call<VersionApiResponse> call, Throwable t) {
            Log.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");
        }
    };

    private boolean checkAndShowAppUpdateDialog() {
        // isDialogCancelled is static, so once the user cancels the optional dialog it stays
        // hidden for the life of the process, even across new MainActivity instances. onResume
        // calls this again, so a forced update dialog comes back after the user returns from the
        // store without updating, unless it is still showing.
        if(version!=null && version.showVersionUpdatePopUp()&& !isDialogCancelled && (updateDialog == null || !updateDialog.isShowing())){
            showAppUpdateDialog(version);
            return true;
        }
        return false;
    }



    /**
     * A force-update value of "0" gives a dialog the user can dismiss; the cancel button also sets
     * isDialogCancelled. Any other value gives a dialog that cannot be cancelled and has only the
     * update button.
     */
    private void showAppUpdateDialog(Version version1) {
        if (version1.getForceUpdate().equals("0")) {
            updateDialog = new SimpleDialog
                    .Builder(this)
                    .setTitle(getString(R.string.update_available))
                    .setContent(getString(R.string.new_version_of_app_is_available))
                    .setBtnConfirmText(getString(R.string.update))
                    .setCancelable(true)
                    .onConfirm((dialog, action) -> openPlayStore())
                    .setBtnCancelText(getString(R.string.cancel))
                    .onCancel((dialog, action) -> {
                        dialog.dismiss();
                        isDialogCancelled = true;
                    })
                    .show();
        } else {
            updateDialog = new SimpleDialog
                    .Builder(this)
                    .setTitle(getString(R.string.update_available))
                    .setContent(getString(R.string.new_version_of_app_is_available))
                    .setBtnConfirmText(getString(R.string.update))
                    .setCancelable(false)
                    .onConfirm((dialog, action) -> openPlayStore())
                    .show();
        }
    }

    /**
     * The market URI opens the store app. If no activity can handle it, ActivityNotFoundException
     * is caught and the same listing opens as a web page instead.
     */
    private void openPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fennevan.olshs")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fennevan.olshs")));
        }
    }

    /**
     * Builds a list of the distinct classes the parent's students belong to, with names and
     * sections taken from the class map, sorted by numeric id and stored in SessionData. For
     * example, students in classes "5", "3" and "5" give entries for 5 and 3, then sorting yields
     * 3, 5.
     */
    private void setClassListSpinner() {
        if (SessionData.I().GetStudentsParent() != null) {
            int studentSize = SessionData.I().GetStudentsParent().size();
            ArrayList<com.fennevan.schoolgoa.Datatypes.Class> classArrayList = new ArrayList<>();
            for (int i = 0; i < studentSize; i++) {
                HashMap<String, com.fennevan.schoolgoa.Datatypes.Class> classMap = SessionData.I().GetClassesSection();
                // The first student's class is always added, even when the map has no entry for
                // it; in that case its name and section stay unset.
                if (classArrayList.size() == 0) {
                    com.fennevan.schoolgoa.Datatypes.Class aClass = new com.fennevan.schoolgoa.Datatypes.Class();
                    aClass.setId(SessionData.I().GetStudentsParent().get(i).getClassesId());
                    if (classMap.get(SessionData.I().GetStudentsParent().get(i).getClassesId()) != null) {
                        aClass.setName(classMap.get(SessionData.I().GetStudentsParent().get(i).getClassesId()).getName());
                        aClass.setSection(classMap.get(SessionData.I().GetStudentsParent().get(i).getClassesId()).getSection());
                    }
                    classArrayList.add(aClass);
                } else { //if array list has some value
                    boolean isClassAvail = false;
                    for (int j = 0; j < classArrayList.size(); j++) {
                        // Duplicate checking compares the id strings, so each class id is added at
                        // most once.
                        if (classArrayList.get(j).getId().equals(SessionData.I().GetStudentsParent().get(i).getClassesId())) {
                            isClassAvail = true;
                            break;
                        }
                    }
                    if (!isClassAvail) { //if class id not in array list
                        com.fennevan.schoolgoa.Datatypes.Class aClass = new com.fennevan.schoolgoa.Datatypes.Class();
                        aClass.setId(SessionData.I().GetStudentsParent().get(i).getClassesId());
                        Log.d("asdf", classMap.get(SessionData.I().GetStudentsParent().get(i).getClassesId()) + " " + SessionData.I().GetStudentsParent().get(i).getClassesId());
                        // A class id that is not in the map is skipped, except for the first one,
                        // which the branch above already added.
                        if (classMap.get(SessionData.I().GetStudentsParent().get(i).getClassesId()) == null) {
                            continue;
                        }
                        aClass.setName(classMap.get(SessionData.I().GetStudentsParent().get(i).getClassesId()).getName());
                        aClass.setSection(classMap.get(SessionData.I().GetStudentsParent().get(i).getClassesId()).getSection());
                        classArrayList.add(aClass);
                    }
                }

            }
            if (classArrayList.size() > 0) {
                // Sorts ascending by id parsed as an integer; a non-numeric id throws
                // NumberFormatException. The comparator never returns 0, so two equal ids would be
                // ordered arbitrarily.
                Collections.sort(classArrayList, new Comparator<com.fennevan.schoolgoa.Datatypes.Class>() {
                    @Override
                    public int compare(com.fennevan.schoolgoa.Datatypes.Class o1, com.fennevan.schoolgoa.Datatypes.Class o2) {
                        if (Integer.parseInt(o2.getId()) < Integer.parseInt(o1.getId()))
                            return 1;
                        else
                            return -1;
                    }
                });
            }
            // Stored even when the list is empty, which replaces any previous class list.
            SessionData.I().setClassListSpinner(classArrayList);
        }
    }

    /**
     * Shows a progress dialog that stays open across the chained student fetch in the parent app.
     * The response body is stored even when null. The teacher app closes the dialog and builds its
     * own class list at once, while the parent app leaves closing it to getStudent.
     */
    private void getClassesSections() {
        CommonUtilities.showProgressDialog(this);
        SessionData.I().apiInterface.getClassesSections(SessionData.I().GetUser().getToken()).enqueue(new Callback<HashMap<String, com.fennevan.schoolgoa.Datatypes.Class>>() {
            @Override
            public void onResponse(Call<HashMap<String, com.fennevan.schoolgoa.Datatypes.Class>> call, Response<HashMap<String, com.fennevan.schoolgoa.Datatypes.Class>> response) {
                SessionData.I().setClassesSectionsData(response.body());
                if (Constants.isTeacherApp()) {
                    CommonUtilities.cancelProgressDialog();
                    SessionData.I().setTeacherClassListSpinner();
                } else {
                    getStudent();
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, com.fennevan.schoolgoa.Datatypes.Class>> call, Throwable t) {
                Log.d(TAG, "on failure classes and sections");
                Toast.makeText(MainActivity.this, R.string.unable_to_fetch_data, Toast.LENGTH_SHORT).show();
                // On failure the dialog is cancelled here, since getStudent will not run to cancel
                // it.
                CommonUtilities.cancelProgressDialog();
            }
        });
    }

    /**
     * Looks up the views that setDashboard needs and creates the static dashboard fragment; it
     * must run after setContentView.
     */
    private void initialiseVariables() {
        navigationView = findViewById(R.id.nav_view);
        sdashboardFragment = new DashboardFragment();
        fragmentManager = getSupportFragmentManager();
        gvDashboard = findViewById(R.id.gv_dashboard);

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is closed does it fall through to
        // the default back behaviour.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dispatches on the item's visible title rather than its id, then closes the drawer; returning
     * true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        String title = item.getTitle().toString();
        navToActivity(title);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Matches the title against the current locale's strings, so drawer items and tiles must use
     * the same string resources; a title with no match does nothing. Attendance and homework open
     * a different screen depending on the app type.
     */
    public void navToActivity(String title) {
        if (title.equals(getString(R.string.school))) {
            Intent i = new Intent(this, SchoolDetailsActivity.class);
            startActivity(i);
        } else if (title.equals(getString(R.string.events))) {
            Intent i = new Intent(this, EventsActivity.class);
            startActivity(i);
        } else if (title.equals(getString(R.string.holidays))) {
            Intent i = new Intent(this, HolidaysActivity.class);
            startActivity(i);
        } else if (title.equals(getString(R.string.media))) {
            Intent i = new Intent(this, MediaActivity.class);
            startActivity(i);
        } else if (title.equals(getString(R.string.notice))) {
            Intent i = new Intent(this, NoticeActivity.class);
            startActivity(i);
        } else if (title.equals(getString(R.string.syllabus))) {
            Intent i = new Intent(this, SyllabusActivity.class);
            startActivity(i);
        } else if (title.equals(getString(R.string.assignment))) {
            Intent i = new Intent(this, AssignmentActivity.class);
            startActivity(i);
        } else if (title.equals(getString(R.string.attendance))) {
            Intent i = Constants.isParentApp() ? new Intent(this, AttendanceActivity.class) : new Intent(this, AttendanceTeacherActivity.class);
            startActivity(i);
        } else if (title.equals(getString(R.string.homework))) {
            Intent i = Constants.isParentApp() ? new Intent(this, HomeworkActivity.class) : new Intent(this, HomeworkTeacherActivity.class);
            startActivity(i);
        } else if (title.equals(getString(R.string.result))) {
            Intent i = new Intent(this, ResultActivity.class);
            startActivity(i);
        } else if (title.equals(getString(R.string.exam_routine))) {
            Intent i = new Intent(this, ExamRoutineActivity.class);
            startActivity(i);
        } else if (title.equals(getString(R.string.student))) {
            Intent i = new Intent(this, StudentListActivity.class);
            startActivity(i);
        } else if (title.equals(getString(R.string.time_table))) {
            Intent i = new Intent(this, TimeTableActivity.class);
            startActivity(i);
        } else if (title.equals(getString(R.string.web_login))) {
            String url = SessionData.I().localData.getSchoolCodeData().getValidFormattedUrl();
            // Removes every "/posapp" in the school URL to get the web address; for example
            // ".../posapp/home" becomes ".../home".
            url = url.replace("/posapp", "");
            openLinkInBrowser(url);
        } else if (title.equals(getString(R.string.logout))) {
            // Asks for confirmation first; only the yes button calls logout, and no does nothing.
            CommonUtilities.ShowPopUp(this, getString(R.string.logout_confirmation), R.string.confirm, R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logout();
                }
            }, R.string.no, null);
        } else if (title.equals(getString(R.string.videos))) {
            Intent i = new Intent(this, VideosActivity.class);
            startActivity(i);
        } else if (title.equals(getString(R.string.circulars))) {
            // Circulars and achievements share one document screen, which tells them apart by the
            // type extra "circular" or "achvt".
            Intent i = new Intent(this, BaseDocumentActivity.class);
            i.putExtra("KEY_DOCUMENT_TYPE", "circular");
            startActivity(i);
        } else if (title.equals(getString(R.string.achievements))) {
            Intent i = new Intent(this, BaseDocumentActivity.class);
            i.putExtra("KEY_DOCUMENT_TYPE", "achvt");
            startActivity(i);
        } else if (title.equals(getString(R.string.feedback))) {
            Intent i = new Intent(this, FeedbackListActivity.class);
            startActivity(i);
        } else if (title.equals(getString(R.string.live_tracking))) {
            Intent i = new Intent(this, TrackVehicleActivity.class);
            startActivity(i);
        }
    }

    /**
     * Any exception from starting the view intent, such as having no browser to handle the URL,
     * shows a toast instead of crashing.
     */
    private void openLinkInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.no_browser_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty token so the server stops sending notifications to this device. Both success
     * and failure go on to performLogout, so a network error never blocks logging out.
     */
    private void logout() {

        CommonUtilities.showProgressDialog(this, getString(R.string.logging_out_));
        ApiRegisterFcmTokenData apiRegisterFcmTokenData = new ApiRegisterFcmTokenData();
        apiRegisterFcmTokenData.setSecure_token("");
        SessionData.I().apiInterface.postToken(apiRegisterFcmTokenData, SessionData.I().GetUser().getToken()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                CommonUtilities.cancelProgressDialog();
                performLogout();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d(TAG, "token registrer onFailure");
                CommonUtilities.cancelProgressDialog();
                performLogout();
            }
        });

    }

    /**
     * Clears the session, opens the splash screen and finishes this activity so that Back cannot
     * return to the dashboard.
     */
    private void performLogout() {
        SessionData.I().LogOut();
        Intent i = new Intent(this, SplashActivity.class);
        startActivity(i);
        finish();
    }
}
