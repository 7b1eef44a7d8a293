// Stand-in for Google Play services (ads): the ad service's video controller, which takes the lifecycle callbacks.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface bt {
    void T2(iu callbacks) throws RemoteException;
}
