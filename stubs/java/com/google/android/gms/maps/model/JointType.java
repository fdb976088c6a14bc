// Stand-in for the Maps SDK's JointType (needs Play services): polyline joint kinds.
package com.google.android.gms.maps.model;

public final class JointType {
    public static final int ROUND = 2;

    private JointType() {
    }
}
