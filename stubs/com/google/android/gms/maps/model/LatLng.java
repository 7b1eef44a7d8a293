// Stand-in for Google Play services (maps): c latitude, d longitude.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double c;
    public final double d;

    public LatLng(double latitude, double longitude) {
        c = latitude;
        d = longitude;
    }
}
