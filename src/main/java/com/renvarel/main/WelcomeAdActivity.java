/*
 * Shows a full-screen splash that pages a default welcome image behind the splash ad for slot
 * "s1", and closes itself when the ad is done. onCreate sets the layout and, on API 28+, lets the
 * window draw into display cutouts. loadDefaultView then posts a watchdog, and only after that
 * does loadAd request the ad. The ad listener sets mIsReady on load or show, which keeps the
 * watchdog from closing the screen. Dismissal, an ad error or a resume after a pause finishes the
 * activity, and back and home key events are consumed.
 */
package com.renvarel.main;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.mob.adsdk.AdSdk;
import com.renvarel.R;
import com.renvarel.util.PermissionUtils;

public class WelcomeAdActivity extends AppCompatActivity {
    private WelcomeVideoFragment mWelcomeFragment;
    /**
     * True from onPause until the next onResume; onResume uses it to detect a return from the
     * background, and onAdDismiss uses it to hold back a close while paused.
     */
    private boolean mPaused;
    /**
     * Written by the ad listener and read by the watchdog to decide whether the splash should
     * close.
     */
    private boolean mIsReady = false;

    private int mMis =  1;
    /**
     * Used both as the watchdog delay in milliseconds (8000 = 8 s) and as the load time passed to
     * loadSplashAd, so both give up at the same limit.
     */
    private int mAllowMaxLoadTime = 8000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_welcome);
        // Short-edge cutout mode plus the layout-fullscreen flags let the splash draw under a
        // notch and the status bar; older versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // The watchdog is posted before the ad is requested, so its countdown covers the whole
        // load.
        loadDefaultView();
        loadAd();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pause followed by a resume means the user left and came back, so the splash closes
        // instead of showing again; the first resume after onCreate sees false and stays.
        if (mPaused) {
            finish();
        }
        mPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
    }

    private void loadDefaultView() {
        final ViewPager2 vp = findViewById(R.id.vp);
        vp.setOffscreenPageLimit(2);         //保存当前页面左右两个页面
        vp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        // A null model makes WelcomeAdapter show a single page with the bundled welcome_bg image.
        vp.setAdapter(new WelcomeAdapter(WelcomeAdActivity.this, null));

        Handler mainHandler = new Handler(getMainLooper());

        // Close the splash if no ad became ready within the allowed load time
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if (!mIsReady) {
                    WelcomeAdActivity.this.finish();
                }
            }
        };
        // Example: if onAdLoad arrives at 3000 ms, mIsReady is already true when the check runs at
        // 8000 ms and the activity stays open; with no load or show callback by then, it finishes.
        mainHandler.postDelayed(myRunnable, mAllowMaxLoadTime);
    }

    /**
     * Returns true when every listed permission is held, or below API 23 where permissions are
     * granted at install; otherwise it requests them with code 123 and returns false, and the
     * answer arrives later through onRequestPermissionsResult.
     */
    private boolean checkPermissionForIfNeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permission = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
            };
            if (PermissionUtils.hasSelfPermissions(WelcomeAdActivity.this, permission)) {
                return true;
            } else {
                ActivityCompat.requestPermissions(WelcomeAdActivity.this, permission, 123);
                return false;
            }
        }
        return true;
    }

    private void loadAd() {
        ViewGroup container = findViewById(R.id.container);
        AdSdk sdk = AdSdk.getInstance();
        // Asks for the splash ad of slot "s1" to be rendered into the container view, with the
        // same limit the watchdog uses.
        sdk.loadSplashAd(this, "s1", container,mAllowMaxLoadTime, new AdSdk.SplashAdListener() {
            @Override
            public void onAdLoad(String slotId) {
                mIsReady = true;
            }

            @Override
            public void onAdShow(String slotId) {
                mIsReady = true;
            }

            @Override
            public void onAdClick(String slotId) {

            }

            @Override
            public void onAdDismiss(String slotId) {
                // While paused, the close is skipped here and happens in onResume when the user
                // returns.
                if (!mPaused) {
                    finish();
                }
            }

            @Override
            public void onError(String slotId, int code, String msg) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the event, so these keys do not leave the splash; every other
        // key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
