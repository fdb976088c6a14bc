// Stand-in for the Maps SDK's SquareCap (needs Play services): a square line end.
package com.google.android.gms.maps.model;

public final class SquareCap {
}
