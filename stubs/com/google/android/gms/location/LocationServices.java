// Stand-in for Google Play services (location): the clients hand on to the platform's LocationManager, the device's own service.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    public static FusedLocationProviderClient a(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient b(Context context) {
        return new SettingsClient(context);
    }
}
