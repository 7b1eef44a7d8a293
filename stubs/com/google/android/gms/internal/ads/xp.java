// Stand-in for Google Play services (ads): response info of one ad network, c adapter, d latency, e error, f credentials.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public final class xp {
    public final String c;
    public final long d;
    public final gp e;
    public final Bundle f;

    public xp(String adapter, long latency, gp error, Bundle credentials) {
        c = adapter;
        d = latency;
        e = error;
        f = credentials;
    }
}
