/*
 * Runs CarMoveAnim under Robolectric. It checks the bearing between two points, the animation
 * length derived from distance and speed with its limits, and the marker's path across the date
 * line. The listener helper records the marker's longitude on every progress tick and flags the
 * end callback. Animations only advance when the main looper is idled, so each test idles it for
 * longer than the expected duration.
 */
package com.fennevan.schoolgoa;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Looper;

import com.fennevan.schoolgoa.Anims.CarMoveAnim;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarMoveAnimTest {
    private static final LatLng START = new LatLng(15.5, 73.8);

    private static LatLng moved(double lat, double lng) {
        return new LatLng(START.latitude + lat, START.longitude + lng);
    }

    private static Marker marker(LatLng at) {
        return new Marker(new MarkerOptions().position(at));
    }

    private static CarMoveAnim.AnimatorListener listener(List<Double> longitudes, Marker car, boolean[] ended) {
        return new CarMoveAnim.AnimatorListener() {
            @Override
            public void onAnimationProgress(float t) {
                longitudes.add(car.getPosition().longitude);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ended[0] = true;
            }
        };
    }

    @Test
    public void bearingIsDegreesClockwiseFromNorth() {
        // Each row holds a latitude offset, a longitude offset and the expected bearing: north 0,
        // east 90, south 180 and west 270, within 0.1 degree.
        double[][] cases = {{0.01, 0, 0}, {0, 0.01, 90}, {-0.01, 0, 180}, {0, -0.01, 270}};
        for (double[] c : cases) {
            assertEquals(c[2], CarMoveAnim.bearingBetweenLocations(START, moved(c[0], c[1])), 0.1);
        }
    }

    /**
     * A null animator, returned when the step is too small to animate, is reported as -1.
     */
    private static long duration(double lat, boolean[] ended) {
        Marker car = marker(START);
        ValueAnimator a = CarMoveAnim.startCarAnimation(car, START, moved(lat, 0), 20f, listener(new ArrayList<>(), car, ended));
        return a == null ? -1 : a.getDuration();
    }

    @Test
    public void durationFollowsSpeedWithinHalfASecondToThreeAndATinyStepEndsAtOnce() {
        boolean[] ended = {false};
        // 0.0001 degree of latitude is 11.12 m: 2.0015 s at 20 km/h.
        assertEquals(2001, duration(0.0001, ended));
        // 0.001 degree is about 111 m, which takes about 20 s at 20 km/h, so the duration is
        // capped at 3000 ms.
        assertEquals(3000, duration(0.001, ended));
        // 0.00001 degree is about 1.1 m, which takes about 0.2 s, so the duration is raised to the
        // 500 ms floor.
        assertEquals(500, duration(0.00001, ended));
        // The looper has not been idled, so none of the started animations has ended yet.
        assertFalse(ended[0]);
        // 0.0000005 degree is about 5.6 cm, so no animator is returned and the end callback fires
        // at once.
        assertEquals(-1, duration(0.0000005, ended));
        assertTrue(ended[0]);
        // No listener is allowed.
        Marker car = marker(START);
        assertEquals(2001, CarMoveAnim.startCarAnimation(car, START, moved(0.0001, 0), 20f, null).getDuration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // After 2100 ms, just past the 2001 ms duration, the marker sits on the target.
        assertEquals(moved(0.0001, 0).latitude, car.getPosition().latitude, 1e-9);
    }

    @Test
    public void markerCrossesTheDateLineTheShortWayFacingEast() {
        // The two points are 0.0001 degree apart across the date line, about 11 m, which takes
        // about 1 s at 40 km/h, inside the 1500 ms idle.
        LatLng from = new LatLng(0, 179.99995), to = new LatLng(0, -179.99995);
        Marker car = marker(from);
        List<Double> longitudes = new ArrayList<>();
        boolean[] ended = {false};
        CarMoveAnim.startCarAnimation(car, from, to, 40f, listener(longitudes, car, ended));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(ended[0]);
        assertTrue(longitudes.size() > 2);
        for (double lng : longitudes) {
            // Every recorded longitude stays beyond 179.9999 in magnitude, so the marker never
            // swung back through longitude 0.
            assertTrue("went round the globe: " + lng, Math.abs(lng) > 179.9999);
        }
        assertEquals(to.longitude, car.getPosition().longitude, 1e-6);
        // Moving across the date line from +180 to -180 is travelling east, so the marker faces 90
        // degrees.
        assertEquals(90, car.getRotation(), 0.5);
    }
}
