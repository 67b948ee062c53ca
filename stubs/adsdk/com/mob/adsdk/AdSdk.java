/*
 * Stand-in for the ad SDK, an outside ad service that is not rebuilt here; only the members the app
 * calls. A splash ad is a plain placeholder view put into the container, reported as loaded and shown
 * at once, as clicked on a tap, and as dismissed after DISPLAY_TIME.
 */
package com.mob.adsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdSdk {
    public static final int DISPLAY_TIME = 3000;
    private static final AdSdk INSTANCE = new AdSdk();

    public interface SplashAdListener {
        void onAdLoad(String slotId);

        void onAdShow(String slotId);

        void onAdClick(String slotId);

        void onAdDismiss(String slotId);

        void onError(String slotId, int code, String msg);
    }

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public void loadSplashAd(Activity activity, String slotId, ViewGroup container, int timeoutMs, SplashAdListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            TextView ad = new TextView(activity);
            ad.setText("AD");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.rgb(0xB0, 0x30, 0x60));
            ad.setOnClickListener(v -> listener.onAdClick(slotId));
            // The top three quarters of the screen, so the app's page shows below.
            container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, activity.getResources().getDisplayMetrics().heightPixels * 3 / 4);
            listener.onAdLoad(slotId);
            listener.onAdShow(slotId);
            handler.postDelayed(() -> {
                container.removeView(ad);
                listener.onAdDismiss(slotId);
            }, DISPLAY_TIME);
        });
    }
}
