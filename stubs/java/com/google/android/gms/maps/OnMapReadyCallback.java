// Stand-in for the Maps SDK's OnMapReadyCallback (needs Play services): told when the map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
