/*
 * Shows on a Google map where the vehicle assigned to a parent's selected child is, and animates
 * it along the points reported since. Picking a student in the spinner activates that vehicle's
 * TrackingData, redraws and fetches at once; while the screen is resumed a Timer polls again every
 * 5 seconds. Each Retrofit response adds a point to the per-vehicle history in vechileTrackState,
 * and refreshUI then moves the single shared marker toward each point not yet reached, extending
 * the covered-path polyline as it goes. An info panel shows the latest address, speed and time
 * since the last report. Drawing waits for onMapReady; refreshes before it only update the panel.
 */
package com.fennevan.schoolgoa.Activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.SquareCap;
import com.fennevan.schoolgoa.Anims.CarMoveAnim;
import com.fennevan.schoolgoa.Datatypes.BaseApiResponse;
import com.fennevan.schoolgoa.Datatypes.LoconavVehicleData;
import com.fennevan.schoolgoa.Datatypes.Student;
import com.fennevan.schoolgoa.R;
import com.fennevan.schoolgoa.Utils.CommonUtilities;
import com.fennevan.schoolgoa.Utils.DateTimeUtils;
import com.fennevan.schoolgoa.Utils.SessionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackVehicleActivity extends BasePermissionActivity implements OnMapReadyCallback {

    private GoogleMap mGoogleMap;
    /**
     * Path already travelled by the selected vehicle; created in onMapReady and rewritten by
     * activate, movementProgress and refreshMarkers.
     */
    private Polyline mPathCovered;
    private Polyline mActualPath;
    /**
     * One marker for all vehicles, created on first data and moved or hidden when the selection
     * changes.
     */
    private Marker mBusMarker;
    /**
     * Point shown in the info panel; null hides the panel.
     */
    private LoconavVehicleData mCurrentInfoData;

    private Timer mTimer;
    /**
     * At most one marker animation at a time; startMovement starts a new one only when none is
     * running.
     */
    private ValueAnimator mCurrentAnimation;

    Spinner spStudent;
    /**
     * History per vehicle number, kept while the activity lives, so switching back to a vehicle
     * restores its points.
     */
    private HashMap<String, TrackingData> vechileTrackState = new HashMap<>();
    private ArrayList<Student> parentStudents = new ArrayList<>();

    private SupportMapFragment mMapView;

    View mapTypeLyt;
    ImageView ivMapType;
    TextView tvMapType;

    TextView tvInfoTitle;
    TextView tvInfoSubTitle;
    TextView tvLastUpdateValue;
    View infoLyt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_vehicle);

        spStudent = findViewById(R.id.sp_student_atv);
        mapTypeLyt = findViewById(R.id.lyt_map_type_atv);
        ivMapType = findViewById(R.id.iv_map_type_atv);
        tvMapType = findViewById(R.id.tv_map_type_atv);
        tvInfoTitle = findViewById(R.id.tv_info_title_atv);
        tvInfoSubTitle = findViewById(R.id.tv_info_sub_title_atv);
        tvLastUpdateValue = findViewById(R.id.tv_last_update_value_atv);
        infoLyt = findViewById(R.id.lyt_info_window_atv);


        // Hidden until onMapReady, which shows it and wires the map type toggle.
        mapTypeLyt.setVisibility(View.GONE);
        setUpStudentSpinner();


        setUpMap();

        // Runs before the map is ready and before any selection, so in effect it only hides the
        // info panel.
        refreshUI();
    }

    private void setUpMap() {
        mMapView = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mMapView.getMapAsync(this);
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();

        // Cancelling first means repeated resumes never leave two timers polling.
        cancelTimer();
        startNewTimer();
    }

    /**
     * First poll comes 5000 ms after the start, then every 5000 ms, handed from the Timer's own
     * thread to the UI thread.
     */
    private void startNewTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> refreshData());
            }
        }, 5000, 5000);
    }

    /**
     * Can be called from several lifecycle methods in a row; a null timer is skipped.
     */
    private void cancelTimer(){
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        cancelTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        cancelTimer();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    private void setUpStudentSpinner() {
        parentStudents.clear();
        parentStudents.addAll(SessionData.I().GetStudentsParent());

        // With no students the popup's OK closes the screen, and the spinner gets no adapter, so
        // getSelectedVehicleNumber returns null.
        if (parentStudents.size() <= 0) {
            showNoChildPopUp();
            return;
        }

        ArrayList<String> names = new ArrayList<String>();

        int vehiclePresentIndex = -1;
        int selectedInd = 0;
        for (int i = 0; i < parentStudents.size(); i++) {
            names.add(parentStudents.get(i).getFullName());
            // The chained assignment keeps the first student with a vehicle number. For example,
            // students A (none), B and C (both with numbers) select index 1; with no numbers at
            // all the index stays 0.
            if (vehiclePresentIndex == -1 && !TextUtils.isEmpty(parentStudents.get(i).getVechicleNumber()))
                selectedInd =
                        vehiclePresentIndex = i;
        }

        selectedInd = (vehiclePresentIndex != -1) ? vehiclePresentIndex : selectedInd;
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, names);
        arrayAdapter.setDropDownViewResource
                (R.layout.spinner_drop_down_item);

        spStudent.setAdapter(arrayAdapter);

        spStudent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Activating first sets the path and index for the new vehicle before refreshUI
                // draws it.
                getDataForSelectedVehicle().activate();
                runOnUiThread(() -> refreshUI());
                refreshData();

                // For a student without a vehicle, refreshData returns at once, so this popup is
                // the only feedback.
                if (TextUtils.isEmpty( getSelectedVehicleNumber()))
                    showNoDataPopUp();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Selecting an item fires the listener above, which does the first fetch.
        spStudent.setSelection(selectedInd);
    }

    final void showNoDataPopUp() {
        CommonUtilities.ShowPopUp(this, this.getString(R.string.transport_services_unavailable_for_selected_student),
                R.string.data_unavailable, R.string.ok, null, -1, null);
    }

    private void showNoChildPopUp() {
        CommonUtilities.ShowPopUp(this, this.getString(R.string.no_student_assigned),
                R.string.error, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        TrackVehicleActivity.this.finish();
                    }
                }, -1, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelTimer();
    }

    /**
     * Creates an entry on first use. HashMap accepts a null key, so students without a vehicle
     * number share one entry.
     */
    final TrackingData getDataForVehicleNumber(String vehicleNumber) {
        TrackingData trackingData = vechileTrackState.get(vehicleNumber);
        if (trackingData == null) {
            trackingData = new TrackingData();
            vechileTrackState.put(vehicleNumber, trackingData);
        }
        return trackingData;
    }

    final TrackingData getDataForSelectedVehicle() {
        return getDataForVehicleNumber(getSelectedVehicleNumber());
    }

    /**
     * Cleared in both Retrofit callbacks.
     */
    boolean isRefreshingData = false;

    /**
     * Runs on the UI thread, for the Timer's polls too. The isRefreshingData flag keeps at most one
     * request in flight.
     */
    final void refreshData() {
        if (TextUtils.isEmpty(getSelectedVehicleNumber()))
            return;
        if (isRefreshingData)
            return;

        // The progress dialog appears only while nothing is stored for this vehicle; later polls
        // run silently.
        if (this.getDataForSelectedVehicle().vhData.size() <= 0)
            CommonUtilities.showProgressDialog(this, this.getString(R.string.fetching_data));
        isRefreshingData = true;

        String vNumber = getSelectedVehicleNumber();

        Call<BaseApiResponse<LoconavVehicleData>> call = SessionData.I().apiInterface.getVehicleTrackDetails(vNumber, "YOUR_LOCONAV_API_KEY");
        call.enqueue(new Callback<BaseApiResponse<LoconavVehicleData>>() {
            @Override
            public void onResponse(@NonNull Call<BaseApiResponse<LoconavVehicleData>> call, @NonNull Response<BaseApiResponse<LoconavVehicleData>> response) {
                isRefreshingData = false;
                CommonUtilities.cancelProgressDialog();

                if (response.isSuccessful() && response.body() != null) {
                    LoconavVehicleData data = response.body().getData();
                    // Stored under the number the response names, not vNumber, so a reply that
                    // arrives after the selection changed lands in its own vehicle's history, and
                    // refreshUI draws whatever is selected now.
                    if (data != null)
                        getDataForVehicleNumber(data.getVehicleNumber()).newData(data);
                }

                // Unsuccessful or empty replies still refresh the screen, which updates the time
                // since the last report.
                runOnUiThread(() -> refreshUI());
            }

            @Override
            public void onFailure(@NonNull Call<BaseApiResponse<LoconavVehicleData>> call, @NonNull Throwable t) {
                isRefreshingData = false;
                CommonUtilities.cancelProgressDialog();

                // On failure the stored points and drawing stay as they were; the next poll tries
                // again.
                Toast.makeText(TrackVehicleActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();

            }
        });
    }

    final void refreshUI(){
        try {
            refreshMarkers();
            refreshInfoData();
        } catch (Exception e){
            e.printStackTrace();
        }

        // Outside the try, so the toggle label and path colour update even if the drawing above
        // throws.
        refreshMapType();
    }

    private void refreshInfoData(){
        if(mCurrentInfoData != null){
            infoLyt.setVisibility(View.VISIBLE);
            // Both values are in seconds. For example, now at 1000 s and a report at 940 s give
            // 60; a report stamped in the future is shown as 0.
            long diff = System.currentTimeMillis()/1000 - mCurrentInfoData.getLastReceivedAt();
            if(diff<=0l)diff = 0l;

            String since = DateTimeUtils.getTimeSinceFormatted(diff, this);
            if(!TextUtils.isEmpty(since))
                tvLastUpdateValue.setText(since);

            String address = mCurrentInfoData.getAddress();
            if (address != null) {
                SpannableString amenitySpannableString = new SpannableString(address);
                amenitySpannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, amenitySpannableString.length(), 0);
                tvInfoTitle.setText(amenitySpannableString);
            }
            else
                tvInfoTitle.setText("");
            String speed = getString(R.string.speed_s_kmph, mCurrentInfoData.getSpeed() + " ");
            if (!TextUtils.isEmpty(speed)) {
                tvInfoSubTitle.setVisibility(View.VISIBLE);

                SpannableString speedMsg = new SpannableString(speed);
                // The text is split at the first "Km/h": everything before the character preceding
                // it is magenta, and "Km/h" to the end is blue.
                speedMsg.setSpan(new ForegroundColorSpan(Color.MAGENTA), 0, speed.indexOf("Km/h") - 1, 0);
                speedMsg.setSpan(new ForegroundColorSpan(Color.BLUE), speed.indexOf("Km/h"), speed.length(), 0);

                tvInfoSubTitle.setText(speedMsg);
            } else{
                tvInfoSubTitle.setText("");
                tvInfoSubTitle.setVisibility(View.GONE);
            }
        } else
            infoLyt.setVisibility(View.GONE);
    }

    private void refreshMarkers() {
        if(mGoogleMap == null)
            return;
        TrackingData ti = getDataForSelectedVehicle();
        CameraUpdate update;

        if (ti.vhData.size() > 0) {

            // The marker starts at the first stored point; startMovement then puts it at the
            // current destination or animates it there.
            if (mBusMarker == null) {
                LatLng initialDest = ti.vhData.get(0).getLatLng();
                mBusMarker = mGoogleMap.addMarker(new MarkerOptions()
                        .position(initialDest)
                        .flat(true)
                        .draggable(false)
                        .anchor(0.5F, 0.5F)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_vehicle_top_view)));
            }
            mBusMarker.setVisible(true);

            // The camera follows where the marker is now, not the destination, so during an
            // animation each refresh centres the map on the moving marker.
            update = CameraUpdateFactory.newLatLng(mBusMarker.getPosition());
            mGoogleMap.animateCamera(update);

            startMovement();
        } else {
            // The resource holds the default centre as "latitude,longitude".
            String[] pointsI = this.getString(R.string.defaultLocationForMap).split(",");
            LatLng defaultLocation = new LatLng(Double.parseDouble(pointsI[0]), Double.parseDouble(pointsI[1]));
            update = CameraUpdateFactory.newLatLng(defaultLocation);
            mGoogleMap.animateCamera(update);

            mPathCovered.setPoints(new ArrayList<>());
            if(mBusMarker != null)
            mBusMarker.setVisible(false);
            // With no point, refreshInfoData, called next by refreshUI, hides the panel.
            mCurrentInfoData = null;
        }
    }

    /**
     * Drives the marker for the selected vehicle. If no point is pending, it puts the marker on
     * the destination and turns it to the bearing. Otherwise it animates toward the next point,
     * and the end callback advances the index and calls this method again, so pending points play
     * one after another. For example, with 4 points and index 4, a poll adding a fifth animates to
     * index 4; at the end the index becomes 5 and the marker settles there, turned by the bearing
     * between points 3 and 4.
     */
    private void startMovement(){
        TrackingData ti = getDataForSelectedVehicle();
        mCurrentInfoData = ti.getDestination();
        refreshInfoData();
        if (!ti.isVehicleMoving()) {
            if (mCurrentInfoData != null)
                mBusMarker.setPosition(mCurrentInfoData.getLatLng());
            mBusMarker.setRotation((float) ti.getBearing());
        } else {
            // A running animation is left alone; its end callback will pick up points added
            // meanwhile.
            if (mCurrentAnimation == null || !mCurrentAnimation.isRunning()) {
                mCurrentAnimation = CarMoveAnim.startCarAnimation(mBusMarker, mBusMarker.getPosition(),
                        mCurrentInfoData.getLatLng(), 40f, new CarMoveAnim.AnimatorListener() {
                            @Override
                            public void onAnimationProgress(float percentage) {
                                ti.movementProgress(mBusMarker.getPosition());
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The destination point is added to the path before the index
                                // moves, so the path ends exactly on it even if the last progress
                                // tick fell short.
                                ti.reachedDestination();
                                startMovement();
                            }
                        });
            }
        }
    }

    /**
     * Points reported for one vehicle in arrival order, plus how far the marker has travelled
     * along them.
     */
    class TrackingData {
        /**
         * Index in vhData of the next point to animate to; points below it are on the drawn path.
         * activate sets it when the vehicle is selected.
         */
        int nextDestIndex = 1;
        ArrayList<LoconavVehicleData> vhData = new ArrayList<>();

        /**
         * Called when a vehicle is selected in the spinner. Any running animation is ended first,
         * without its end callback, which would advance the old vehicle and start animating the
         * new one before its index is set. nextDestIndex is then set to the size, so the whole
         * known history is drawn at once and only points that arrive later are animated. For
         * example, 4 stored points give an index of 4 and a path of 4 points. Before the map is
         * ready there is no path to draw.
         */
        void activate() {
            if (mCurrentAnimation != null && mCurrentAnimation.isRunning()) {
                mCurrentAnimation.removeAllListeners();
                mCurrentAnimation.end();
            }
            nextDestIndex = vhData.size();
            List<LatLng> points = new ArrayList<>();
            for (int i = 0; i < vhData.size(); i++)
                points.add(vhData.get(i).getLatLng());
            if (mPathCovered != null)
                mPathCovered.setPoints(points);
        }

        void reachedDestination() {
            movementProgress(vhData.get(nextDestIndex).getLatLng());
            nextDestIndex++;
        }

        /**
         * With one point, the reported orientation is used; with two or more, the direction from
         * the second-last to the last point. No points or an orientation that will not parse give
         * 0.
         */
        double getBearing() {
            try {
                if (vhData.size() > 0)
                    if (vhData.size() == 1)
                        return Float.parseFloat(vhData.get(0).getOrientation());
                    else
                        return CarMoveAnim.bearingBetweenLocations(vhData.get(vhData.size() - 2).getLatLng(), vhData.get(vhData.size() - 1).getLatLng());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0D;
        }

        @Nullable
        LoconavVehicleData getDestination() {
            if (vhData.size() > 0)
                if (vhData.size() == 1) {
                    return vhData.get(0);
                } else if (vhData.size() > nextDestIndex)
                    return vhData.get(nextDestIndex);
                else
                    return vhData.get(vhData.size() - 1);
            return null;
        }

        /**
         * The appended list is written back with setPoints so the map draws the new vertex.
         */
        void movementProgress(LatLng currentPosition) {
            List<LatLng> points = mPathCovered.getPoints();
            points.add(currentPosition);
            mPathCovered.setPoints(points);
        }

        /**
         * True while stored points lie at or beyond nextDestIndex, i.e. have not been animated to
         * yet.
         */
        boolean isVehicleMoving() {
            return vhData.size() > nextDestIndex;
        }

        /**
         * Equality comes from the data type's equals, so a poll returning an entry equal to a
         * stored one adds nothing and the marker does not move.
         */
        void newData(@NonNull LoconavVehicleData data) {
            if (!vhData.contains(data))
                vhData.add(data);
        }
    }

    final String getSelectedVehicleNumber() {
        int position = spStudent.getSelectedItemPosition();
        // Nothing selected, e.g. when the parent has no students
        if (position < 0 || position >= parentStudents.size())
            return null;
        return parentStudents.get(position).getVechicleNumber();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // Zoom is limited to levels 12 to 20.
        mGoogleMap.setMinZoomPreference(12);
        mGoogleMap.setMaxZoomPreference(20);

        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(this.getResources().getColor(R.color.colorPrimary));
        polylineOptions.width(10f);
        polylineOptions.startCap(new SquareCap());
        polylineOptions.endCap(new SquareCap());
        polylineOptions.jointType(JointType.ROUND);
        polylineOptions.zIndex(2f);
        // The path must exist before refreshUI below, since refreshMarkers and refreshMapType
        // write to it.
        mPathCovered = mGoogleMap.addPolyline(polylineOptions);

        mGoogleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);

        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mapTypeLyt.setVisibility(View.VISIBLE);
        // Each tap switches between normal and satellite, then relabels the button and recolours
        // the path.
        mapTypeLyt.setOnClickListener(v -> {
            mGoogleMap.setMapType(mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
            refreshMapType();
        });

        // Draws any data that arrived before the map was ready.
        refreshUI();
    }

    private void refreshMapType(){
        if(mGoogleMap == null)
            return;
        // The button names the type a tap switches to, and the path turns white on satellite
        // imagery and primary colour on the normal map.
        if (mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE){
            ivMapType.setImageResource(R.drawable.ic_normal_map_view);
            tvMapType.setText(R.string.map);
            mPathCovered.setColor(this.getResources().getColor(R.color.colorWhite));
        } else {
            ivMapType.setImageResource(R.drawable.ic_satelite_map_view);
            tvMapType.setText(R.string.satelite);
            mPathCovered.setColor(this.getResources().getColor(R.color.colorPrimary));
        }
    }


    /**
     * Renders a marker's title in red and its snippet with the same speed colouring as the info
     * panel. Both views are inflated once and reused for every marker.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View mWindow;

        private final View mContents;

        CustomInfoWindowAdapter() {
            mWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
            mContents = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        }

        /**
         * Under the Maps API, a non-null view here replaces the whole info window, so
         * getInfoContents is asked only when this returns null.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            render(marker, mWindow);
            return mWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            render(marker, mContents);
            return mContents;
        }

        private void render(Marker marker, View view) {

            String title = marker.getTitle();
            TextView tvTitle = view.findViewById(R.id.title);
            if (title != null) {
                SpannableString titleText = new SpannableString(title);
                titleText.setSpan(new ForegroundColorSpan(Color.RED), 0, titleText.length(), 0);
                tvTitle.setText(titleText);
            } else {
                tvTitle.setText("");
            }

            String snippetStr = marker.getSnippet();
            TextView snippet = view.findViewById(R.id.snippet);
            if (!TextUtils.isEmpty(snippetStr)) {
                snippet.setVisibility(View.VISIBLE);

                SpannableString speedMsg = new SpannableString(snippetStr);
                // Same split as the info panel: text before the character preceding "Km/h" is
                // magenta, and "Km/h" onward is blue.
                speedMsg.setSpan(new ForegroundColorSpan(Color.MAGENTA), 0, snippetStr.indexOf("Km/h") - 1, 0);
                speedMsg.setSpan(new ForegroundColorSpan(Color.BLUE), snippetStr.indexOf("Km/h"), snippetStr.length(), 0);

                snippet.setText(speedMsg);
            } else{
                snippet.setText("");
                snippet.setVisibility(View.GONE);
            }
        }
    }
}
