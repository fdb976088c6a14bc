/*
 * Moves a map marker in a straight line between two points, with a duration set by distance and
 * speed, and turns it to face the bearing of the move. A ValueAnimator drives a fraction from 0 to
 * 1; each update places the marker by interpolation, sets the rotation and reports progress to the
 * optional listener. A distance of 0.1 or less skips the animation entirely.
 */
package com.fennevan.schoolgoa.Anims;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.fennevan.schoolgoa.Utils.SphericalUtil;

public class CarMoveAnim {

    /**
     * Empty defaults leave only onAnimationEnd and onAnimationProgress for implementers.
     */
    public interface AnimatorListener extends Animator.AnimatorListener {
        @Override
        default void onAnimationStart(Animator animation) {
        }

        @Override
        default void onAnimationCancel(Animator animation) {

        }

        @Override
        default void onAnimationRepeat(Animator animation) {

        }

        void onAnimationProgress(float t);
    }

    public static ValueAnimator startCarAnimation(final Marker carMarker, final LatLng curPosition,
                                                  final LatLng finalPosition, float speed,
                                                  final AnimatorListener listener) {

        double dist = SphericalUtil.computeDistanceBetween(curPosition, finalPosition);

        // The listener then gets onAnimationEnd with a null animator, and callers get null instead
        // of an animator.
        if (dist <= 0.1) {
            if (listener != null)
                listener.onAnimationEnd(null);
            return null;
        }

        final ValueAnimator carAnimation = ValueAnimator.ofFloat(0, 1);
        // For a distance of 500 and a speed of 30 this gives 0.5 / 30 * 3,600,000 = 60,000 ms,
        // clamped to 3000 below; a distance of 5 at speed 60 gives 300 ms, raised to 500.
        double duration = ((((dist / 1000) / speed) * 60) * 60) * 1000;

        if (duration == 0.0 || duration < 500)
            duration = 500;

        carAnimation.setDuration((long) (duration > 3000 ? 3000 : duration));
        final LatLngInterpolatorNew latLngInterpolator = new LatLngInterpolatorNew.LinearFixed();
        carAnimation.setInterpolator(new LinearInterpolator());
        // A null listener is not added, as the animator would call it.
        if (listener != null)
            carAnimation.addListener(listener);
        carAnimation.addUpdateListener((ValueAnimator valueAnimator) -> {
            float fraction = valueAnimator.getAnimatedFraction();
            LatLng newPos = latLngInterpolator.interpolate(fraction, curPosition, finalPosition);
            carMarker.setPosition(newPos);
            carMarker.setAnchor(0.5f, 0.5f);
            // The endpoints never change, so every frame gets the same rotation.
            float rotation = (float) bearingBetweenLocations(curPosition, finalPosition);
            carMarker.setRotation(rotation);
            if (listener != null)
                listener.onAnimationProgress(fraction);
        });

        carAnimation.start();

        return carAnimation;
    }

    /**
     * Returns the initial great-circle bearing in degrees from 0 to 360, measured from north. From
     * (0,0) to (0,1), y is positive and x is 0, so atan2 gives 90, which is east.
     */
    public static double bearingBetweenLocations(LatLng latLng1, LatLng latLng2) {
        double PI = 3.14159;
        double lat1 = latLng1.latitude * PI / 180;
        double long1 = latLng1.longitude * PI / 180;
        double lat2 = latLng2.latitude * PI / 180;
        double long2 = latLng2.longitude * PI / 180;

        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        // Maps atan2's -180 to 180 range onto 0 to 360; for example, -90 becomes 270.
        brng = (brng + 360) % 360;

        return brng;
    }

    public interface LatLngInterpolatorNew {
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        class LinearFixed implements LatLngInterpolatorNew {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                // Latitude is interpolated linearly; for longitude, going from 179 to -179 the
                // delta -358 becomes +2, so halfway gives 180.
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;
                // Take the shortest path across the 180th meridian.
                if (Math.abs(lngDelta) > 180) {
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }

}
