// Stand-in for Google Play services (ads): error info as sent by the ad service; b() gives the ad error.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.a_2;

public final class gp {
    public final int a;
    public final String c;
    public final String d;

    public gp(int code, String message, String domain) {
        a = code;
        c = message;
        d = domain;
    }

    public a_2 b() {
        return new a_2(a, c, d);
    }
}
