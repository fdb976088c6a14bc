// Stand-in for the Maps SDK's BitmapDescriptor (needs Play services): a marker image, which this map does not draw.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
