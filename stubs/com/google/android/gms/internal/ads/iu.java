// Stand-in for Google Play services (ads): hands the video controller's events on to the app's lifecycle callbacks.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.u;

public final class iu {
    private final u.a_2 callbacks;

    public iu(u.a_2 callbacks) {
        this.callbacks = callbacks;
    }

    public void a() {
        callbacks.a();
    }

    public void b(boolean muted) {
        callbacks.b(muted);
    }

    public void c() {
        callbacks.c();
    }

    public void d() {
        callbacks.d();
    }

    public void e() {
        callbacks.e();
    }
}
