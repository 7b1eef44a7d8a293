// Stand-in for Google Play services (ads), an ad service that is not rebuilt: the banner base view shows a plain
// placeholder once loaded; state tells where its life cycle stands.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class k extends FrameLayout {
    public final Client c = new Client();
    public String state = "created";
    private AdSize adSize;

    public k(Context context, int format) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        TextView banner = new TextView(getContext());
        banner.setText("AD");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        float density = getResources().getDisplayMetrics().density;
        addView(banner, new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
        state = "loaded";
    }

    public void a() {
        removeAllViews();
        state = "destroyed";
    }

    public void c() {
        state = "paused";
    }

    public void d() {
        state = "resumed";
    }

    public static final class Client {
        private final u videoController = new u();

        public u w() {
            return videoController;
        }
    }
}
