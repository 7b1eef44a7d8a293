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
    public interface CancelableCallback {
        void onFinish();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0f, 0f);
    private OnCameraIdleListener cameraIdle;
    private OnCameraMoveStartedListener cameraMoveStarted;
    private OnInfoWindowClickListener infoWindowClick;
    private OnMapClickListener mapClick;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        move(update);
    }

    /**
     * Does nothing here; Play services turns on its location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * Moves at once and calls onFinish before returning, ignoring the duration; Play services
     * animates and reports later.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        move(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdle = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStarted = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClick = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClick = listener;
    }

    /**
     * The listener is dropped, so long clicks never reach it.
     */
    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public void click(LatLng point) {
        mapClick.onMapClick(point);
    }

    public void clickInfoWindow(Marker marker) {
        infoWindowClick.onInfoWindowClick(marker);
    }

    /**
     * Both listeners run synchronously inside the call; for bounds the camera only recentres,
     * keeping zoom and bearing, where Play services fits the box.
     */
    private void move(CameraUpdate update) {
        if (cameraMoveStarted != null) {
            cameraMoveStarted.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        if (update.position != null) {
            camera = update.position;
        } else {
            LatLngBounds bounds = update.bounds;
            LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            camera = new CameraPosition(centre, camera.zoom, camera.bearing);
        }
        if (cameraIdle != null) {
            cameraIdle.onCameraIdle();
        }
    }
}
