// Stand-in for Google Play services (ads): the banner view.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends k {
    public AdView(Context context) {
        super(context, 1);
    }
}
