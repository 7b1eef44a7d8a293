// Stand-in for Google Play services (maps): B title, A snippet, q() position.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions B(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions A(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public LatLng q() {
        return position;
    }

    public MarkerOptions C(boolean draggable) {
        return this;
    }

    public MarkerOptions b(boolean flat) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
