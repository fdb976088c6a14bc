/*
 * Follows the live tracking screen for a parent. After the bus is placed at a first point, the map
 * is caught through getMapAsync, and its marker, the speed label and the last-update label are
 * checked. Speed and position then change on the server, and the marker and the polyline's last
 * point must follow to the second point. Choosing the second child must show the no-transport
 * dialog.
 */
package com.fennevan.schoolgoa;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennevan.schoolgoa.Activities.TrackVehicleActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TrackVehicleTest extends AppTestCase {

    @Test
    public void busMarkerFollowsThePollsAndAChildWithoutBusGetsThePopup() throws Exception {
        JsonObject bus = server.state().getAsJsonArray("vehicles").get(0).getAsJsonObject();
        LatLng first = new LatLng(15.4989, 73.8278), second = new LatLng(15.4995, 73.8301);
        server.moveVehicle("GA07F1234", first.latitude, first.longitude);
        loginAsParent();
        Intent intent = tapTile(R.string.live_tracking);
        ActivityController<TrackVehicleActivity> screen = Robolectric.buildActivity(TrackVehicleActivity.class, intent).setup();
        TrackVehicleActivity track = screen.get();
        // A one-element array lets the callback hand the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) track.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        Marker marker = map[0].getMarkers().get(0);
        assertEquals(first, marker.getPosition());
        TextView speed = track.findViewById(R.id.tv_info_sub_title_atv);
        assertEquals("24.0 Km/h", speed.getText().toString());
        assertEquals(track.getString(R.string.just_now), ((TextView) track.findViewById(R.id.tv_last_update_value_atv)).getText().toString());

        // Both edits are made under the server's lock so no reply can carry the new speed with the
        // old position or the other way round.
        synchronized (server) {
            bus.addProperty("speed", 31.5);
            server.moveVehicle("GA07F1234", second.latitude, second.longitude);
        }
        waitFor(() -> "31.5 Km/h".equals(speed.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(second, marker.getPosition());
        List<LatLng> path = map[0].getPolylines().get(0).getPoints();
        assertEquals(second, path.get(path.size() - 1));

        ((Spinner) track.findViewById(R.id.sp_student_atv)).setSelection(1);
        idle(50);
        assertEquals(track.getString(R.string.transport_services_unavailable_for_selected_student),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        screen.pause();
    }
}
