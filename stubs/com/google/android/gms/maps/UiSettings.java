// Stand-in for Google Play services (maps): the map's controls, drawn by the renderer.
package com.google.android.gms.maps;

public final class UiSettings {
    public void c(boolean enabled) {
    }

    public void a(boolean enabled) {
    }
}
