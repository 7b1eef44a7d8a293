// Stand-in for Google Play services (maps): a marker image, drawn by the renderer.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
