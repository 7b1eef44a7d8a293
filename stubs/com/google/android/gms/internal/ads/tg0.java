// Stand-in for Google Play services (ads): logging.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class tg0 {
    public static void d(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
