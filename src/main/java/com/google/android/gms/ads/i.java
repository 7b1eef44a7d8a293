/*
 * Extends k, passing the context and a second argument of zero to its constructor, then rejects a
 * null context; e returns whatever c.w() yields.
 */
package com.google.android.gms.ads;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

public final class i extends k {
    public i(@RecentlyNonNull Context context) {
        super(context, 0);
        com.google.android.gms.common.internal.Preconditions.checkNotNull(context, "Context cannot be null");
    }

    @RecentlyNonNull
    public final u e() {
        return c.w();
    }
}
