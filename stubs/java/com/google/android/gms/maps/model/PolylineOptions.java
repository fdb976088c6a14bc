// Stand-in for the Maps SDK's PolylineOptions (needs Play services): how a new polyline starts.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    int color;

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions startCap(SquareCap cap) {
        return this;
    }

    public PolylineOptions endCap(SquareCap cap) {
        return this;
    }

    public PolylineOptions jointType(int jointType) {
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        return this;
    }
}
