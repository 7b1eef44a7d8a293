// Stand-in for Google Play services (maps): b() title, a() snippet; the info window itself is drawn by the renderer.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String b() {
        return options.title;
    }

    public String a() {
        return options.snippet;
    }

    public void c() {
    }
}
