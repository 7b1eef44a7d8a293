// Stand-in for Google Play services (location).
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
