/*
 * Links a video controller with lifecycle callbacks. Either one may arrive first: each is stored
 * under lock, and once both are present the callbacks are passed to the controller. Calling a or b
 * again repeats the handoff with the latest values.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.ads.bt;
import com.google.android.gms.internal.ads.iu;
import com.google.android.gms.internal.ads.tg0;

import javax.annotation.concurrent.GuardedBy;

public final class u {
    @GuardedBy("lock")
    private bt controller;
    @GuardedBy("lock")
    private a_2 callbacks;
    private final Object lock = new Object();

    public void a(@RecentlyNonNull a_2 callbacks) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(callbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.lock) {
            this.callbacks = callbacks;
            if (controller != null) {
                // Remote failures are logged and dropped, so the callbacks stay stored even when
                // forwarding fails.
                try {
                    controller.T2(new iu(callbacks));
                } catch (RemoteException e) {
                    tg0.d("Unable to call setVideoLifecycleCallbacks on video controller.", e);
                }
            }
        }
    }

    public final void b(bt controller) {
        synchronized (this.lock) {
            this.controller = controller;
            if (callbacks != null) {
                // Re-enters a while holding lock, which Java monitors allow. This passes the
                // earlier callbacks on to the new controller.
                a(callbacks);
            }
        }
    }

    public final bt c() {
        synchronized (this.lock) {
            return this.controller;
        }
    }

    /**
     * All methods do nothing by default, so a subclass overrides only the events it needs.
     */
    public abstract static class a_2 {
        public void a() {
        }

        public void b(boolean z) {
        }

        public void c() {
        }

        public void d() {
        }

        public void e() {
        }
    }
}
