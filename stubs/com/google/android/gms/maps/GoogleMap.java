// Stand-in for Google Play services (maps): keeps markers, camera, UI settings and listeners; the drawing renderer is not
// rebuilt. click and clickInfoWindow deliver the user's touches to the listeners.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int REASON_DEVELOPER_ANIMATION = 3;

    public interface a {
        void onFinish();
    }

    public interface b {
        void z();
    }

    public interface c {
        void onCameraMoveStarted(int reason);
    }

    public interface d {
        void m(Marker marker);
    }

    public interface e {
        void w(LatLng latLng);
    }

    public interface f {
        void x(LatLng latLng);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0f, 0f);
    private b cameraIdle;
    private c cameraMoveStarted;
    private d infoWindowClick;
    private e mapClick;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void e() {
        markers.clear();
    }

    public CameraPosition f() {
        return camera;
    }

    public UiSettings g() {
        return uiSettings;
    }

    public void h(CameraUpdate update) {
        move(update);
    }

    public void i(boolean enabled) {
    }

    public void animateCamera(CameraUpdate update, int durationMs, a callback) {
        move(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void j(b listener) {
        cameraIdle = listener;
    }

    public void k(c listener) {
        cameraMoveStarted = listener;
    }

    public void l(d listener) {
        infoWindowClick = listener;
    }

    public void m(e listener) {
        mapClick = listener;
    }

    public void n(f listener) {
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public void click(LatLng point) {
        mapClick.w(point);
    }

    public void clickInfoWindow(Marker marker) {
        infoWindowClick.m(marker);
    }

    private void move(CameraUpdate update) {
        if (cameraMoveStarted != null) {
            cameraMoveStarted.onCameraMoveStarted(REASON_DEVELOPER_ANIMATION);
        }
        if (update.position != null) {
            camera = update.position;
        } else {
            LatLngBounds bounds = update.bounds;
            LatLng centre = new LatLng((bounds.southwest.c + bounds.northeast.c) / 2,
                    (bounds.southwest.d + bounds.northeast.d) / 2);
            camera = new CameraPosition(centre, camera.zoom, camera.bearing);
        }
        if (cameraIdle != null) {
            cameraIdle.z();
        }
    }
}
