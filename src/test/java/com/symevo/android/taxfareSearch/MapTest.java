/*
 * Robolectric tests of InputActivity's map: device location, permission handling, address lookup
 * on a tap, nearby taxi markers, the company dialog and the banner's lifecycle. FixedGeocoder
 * replaces the platform Geocoder for the whole class, and geocodes sets its answer before a test
 * acts. map obtains the map through getMapAsync, locationManager grants fine location with only
 * GPS on, and deviceFix delivers one GPS fix. Tests that need web answers call TestApp.startWeb
 * first, and the redirect property one test sets is cleared in its finally block.
 */
package com.symevo.android.taxfareSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import web.request.WebClient;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapTest.FixedGeocoder.class)
public class MapTest {

    /** The platform Geocoder, answering with the addresses a test sets. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * The list is static, so a value from an earlier test remains until geocodes replaces it.
         */
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The answer is trimmed to maxResults, and an empty list means no address at all.
            return addresses.subList(0, Math.min(maxResults, addresses.size()));
        }
    }

    private static void geocodes(String prefecture, String locality) {
        Address address = new Address(Locale.JAPAN);
        address.setAdminArea(prefecture);
        address.setLocality(locality);
        // A null locality gives no address, which the tap test uses to get a marker titled with
        // the raw position.
        FixedGeocoder.addresses = locality == null ? new ArrayList<>() : Collections.singletonList(address);
    }

    private static GoogleMap map(InputActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static LocationManager locationManager(boolean gpsEnabled) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only GPS can be enabled and network is always off, so gpsEnabled false leaves no
        // provider at all.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsEnabled);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        return manager;
    }

    private static void deviceFix(LocationManager manager) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.69);
        fix.setLongitude(139.70);
        shadowOf(manager).simulateLocation(fix);
        // Idling runs whatever the fix posts on the main looper before the test reads the map.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceFixMovesCameraAndFillsFrom() throws Exception {
        LocationManager manager = locationManager(true);
        geocodes("東京都", "新宿区");
        InputActivity activity = TestApp.start();
        deviceFix(manager);
        assertEquals(35.69, map(activity).getCameraPosition().target.latitude, 1e-9);
        // The from field joins prefecture and locality with no space, and focus moves on to the
        // destination field.
        assertEquals("東京都新宿区", ((EditText) activity.findViewById(R.id.taxi_from)).getText().toString());
        assertTrue(activity.findViewById(R.id.taxi_to).hasFocus());
    }

    @Test
    public void noEnabledProviderIsReported() throws Exception {
        locationManager(false);
        TestApp.start();
        // With every provider off, the activity reports it in a toast at start.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Location settings are inadequate"));
    }

    @Test
    public void withoutPermissionThePresetPositionIsUsedUntilTheGrant() throws Exception {
        InputActivity activity = TestApp.start();
        // Without the permission the camera stays on the preset position, and a request with code
        // 34 goes out.
        assertEquals(35.681382, map(activity).getCameraPosition().target.latitude, 1e-9);
        assertEquals(34, shadowOf(activity).getLastRequestedPermission().requestCode);

        LocationManager manager = locationManager(true);
        // The grant is delivered with the same code 34, and the fix that follows must move the
        // camera.
        activity.onRequestPermissionsResult(34, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        deviceFix(manager);
        assertEquals(35.69, map(activity).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void rationaleSnackbarAsksForPermissionOnItsAction() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        InputActivity activity = TestApp.start();
        // When a rationale is due, no request is made until the snackbar's action is clicked.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.permission_rationale_location), text.getText().toString());
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(34, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void mapTapWritesTheAddressOrMarksTheRawPosition() throws Exception {
        InputActivity activity = TestApp.start();
        GoogleMap map = map(activity);
        geocodes("東京都", "港区");
        map.click(new LatLng(35.66, 139.75));
        assertEquals("東京都港区", ((EditText) activity.findViewById(R.id.taxi_from)).getText().toString());
        // A tap that resolves to an address fills the from field and titles the marker with that
        // address.
        assertEquals("東京都港区", map.getMarkers().get(0).getTitle());
        geocodes("東京都", null);
        map.click(new LatLng(35.5, 139.5));
        // The second tap must replace the marker rather than add one. Without an address its title
        // is latitude/longitude, here 35.5/139.5.
        assertEquals(1, map.getMarkers().size());
        assertEquals("35.5/139.5", map.getMarkers().get(0).getTitle());
    }

    @Test
    public void nearbyTaxisBecomeMarkersAndTheCameraFitsThem() throws Exception {
        TestApp.startWeb();
        InputActivity activity = TestApp.start();
        GoogleMap map = map(activity);
        activity.findViewById(R.id.address_swap).performClick();
        shadowOf(activity).clickMenuItem(R.id.call_taxi);
        // The taxi answer arrives from another thread, so the test waits until the map has seven
        // markers in all.
        TestApp.waitFor(() -> map.getMarkers().size() == 7);
        assertEquals("丸の内交通", map.getMarkers().get(1).getTitle());
        assertEquals("TEL: 03-5555-0101", map.getMarkers().get(1).getSnippet());
        // The camera fits the markers' bounds, so its centre is their midpoint: (35.6700 +
        // 35.7120) / 2 = 35.691 north and (139.7000 + 139.7960) / 2 = 139.748 east.
        assertEquals((35.6700 + 35.7120) / 2, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals((139.7000 + 139.7960) / 2, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void noTaxiNearbyOrUnreachableServiceGivesNoMarkers() throws Exception {
        TestApp.startWeb();
        geocodes("東京都", null);
        InputActivity far = TestApp.start();
        geocodes("北海道", "札幌市");
        // From this tapped position, calling taxis must add nothing to the single tapped marker.
        map(far).click(new LatLng(43.06, 141.35));
        shadowOf(far).clickMenuItem(R.id.call_taxi);
        // The sleep gives the request thread time to finish, and the idle then runs anything it
        // posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map(far).getMarkers().size());

        // Every request is redirected to port 1 on the local host, where the test expects no
        // server. post must return the empty string there, and a taxi call must add no marker.
        System.setProperty("web.request.base", "http://127.0.0.1:1");
        try {
            assertEquals("", WebClient.getInstance().post("https://example.org/x", new HashMap<>()));
            InputActivity activity = TestApp.start();
            shadowOf(activity).clickMenuItem(R.id.call_taxi);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, map(activity).getMarkers().size());
        } finally {
            // Clearing the property in finally keeps the redirect out of later tests.
            System.clearProperty("web.request.base");
        }
    }

    @Test
    public void companyMarkerDialogCallsAndSavesAfterRecreation() throws Exception {
        TestApp.forgetFareDb();
        ActivityController<InputActivity> controller = Robolectric.buildActivity(InputActivity.class).setup();
        InputActivity activity = controller.get();
        GoogleMap map = map(activity);
        // The info window of the marker already on the map opens no company dialog.
        map.clickInfoWindow(map.getMarkers().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("show taxi company"));
        Marker company = map.addMarker(new MarkerOptions().title("丸の内交通").snippet("TEL: 03-5555-0101"));
        map.clickInfoWindow(company);
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating the activity checks that the company dialog survives a configuration change.
        activity = controller.recreate().get();
        Dialog dialog = ((CompanyDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("show taxi company")).getDialog();
        // The dialog shows the snippet after "TEL:", keeping its leading space, while the call
        // uses the bare number.
        assertEquals(" 03-5555-0101", ((TextView) dialog.findViewById(R.id.telephone_no)).getText().toString());
        dialog.findViewById(R.id.telephone_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:03-5555-0101", call.getDataString());
        dialog.findViewById(R.id.telephone_save).performClick();
        TaxiCompany saved = new TaxiCompanyDbHelper(activity, "taxi_company", null, 1).queryCompanies().get(0);
        // Saving stores the marker's title and its whole snippet, "TEL:" prefix included.
        assertEquals("丸の内交通 TEL: 03-5555-0101", saved.getName() + " " + saved.getTel());
    }

    @Test
    public void bannerIsLoadedAndFollowsTheActivity() {
        ActivityController<InputActivity> controller = Robolectric.buildActivity(InputActivity.class).setup();
        AdView banner = (AdView) ((ViewGroup) controller.get().findViewById(R.id.ad_area)).getChildAt(0);
        // The banner is the first child of ad_area and holds one child while alive. Its state
        // follows pause, resume and destroy, and destroy also removes that child.
        assertEquals(1, banner.getChildCount());
        assertEquals("resumed", banner.state);
        controller.pause();
        assertEquals("paused", banner.state);
        controller.resume();
        assertEquals("resumed", banner.state);
        controller.pause().stop().destroy();
        assertEquals("destroyed", banner.state);
        assertEquals(0, banner.getChildCount());
    }
}
