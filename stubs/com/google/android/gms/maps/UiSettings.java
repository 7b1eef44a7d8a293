// Stand-in for Google Play services (maps): the map's control flags.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;
    private boolean myLocationButtonEnabled;

    public void c(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void a(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
