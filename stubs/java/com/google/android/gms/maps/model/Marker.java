// Stand-in for the Maps SDK's Marker (needs Play services): keeps its position, rotation and visibility.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private float rotation;
    private boolean visible = true;

    public Marker(MarkerOptions options) {
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setAnchor(float u, float v) {
    }

    /**
     * Always null here, where the Maps SDK gives the title set on the marker.
     */
    public String getTitle() {
        return null;
    }

    public String getSnippet() {
        return null;
    }
}
