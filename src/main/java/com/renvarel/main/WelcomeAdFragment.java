/*
 * Fragment form of the splash-ad screen: it inflates the same layout, shows one default welcome
 * page and requests splash slot "s1" into the container. Instead of finishing an activity, it
 * reports each close through mFinishListener. The 8-second watchdog and the ad listener share
 * mIsReady, while mPaused links onPause, onResume and onAdDismiss. The host must set
 * mFinishListener before any of these callbacks can fire. Every close path calls it without a null
 * check and passes a null view.
 */
package com.renvarel.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.mob.adsdk.AdSdk;
import com.renvarel.R;

public class WelcomeAdFragment extends Fragment {
    private WelcomeVideoFragment mWelcomeFragment;
    private boolean mPaused;
    private boolean mIsReady = false;
    
    private int mMis =  1;
    private int mAllowMaxLoadTime = 8000;
    /**
     * Host hook that performs the actual close; it is invoked on timeout, on ad dismissal, on an
     * ad error and on a resume after a pause.
     */
    public View.OnClickListener mFinishListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both helpers take the inflated view because getView() stays null until this method
        // returns.
        View view = inflater.inflate(R.layout.ac_welcome, container, false);
        loadDefaultView(view);
        loadAd(view);
        return view;
    }
    private void loadDefaultView(View view) {
        final ViewPager2 vp = view.findViewById(R.id.vp);
        vp.setOffscreenPageLimit(2);   //保存当前页面左右两个页面
        vp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        vp.setAdapter(new WelcomeAdapter(getContext(), null));

        // getContext() is available here because onCreateView runs only while the fragment is
        // attached.
        Handler mainHandler = new Handler(getContext().getMainLooper());

        // Finish if no ad became ready within the allowed load time
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // The close fires only while none of onAdLoad, onAdShow and onError has arrived
                // within mAllowMaxLoadTime.
                if (!mIsReady) {
                    mFinishListener.onClick(null);
                }
            }
        };
        mainHandler.postDelayed(myRunnable, mAllowMaxLoadTime);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Leaving and returning closes the splash; the first resume after creation sees false and
        // does nothing.
        if (mPaused) {
            mFinishListener.onClick(null);
        }
        mPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mPaused = true;
    }

    private void loadAd(View view) {
        ViewGroup container = view.findViewById(R.id.container);
        AdSdk sdk = AdSdk.getInstance();
        sdk.loadSplashAd(getActivity(), "s1", container,mAllowMaxLoadTime, new AdSdk.SplashAdListener() {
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
                // While paused, the close is deferred, and onResume fires it when the fragment
                // comes back.
                if (!mPaused) {
                    mFinishListener.onClick(null);
                }
            }

            @Override
            public void onError(String slotId, int code, String msg) {
                // Any load error closes at once, and only once: the timeout close is disarmed.
                mIsReady = true;
                mFinishListener.onClick(null);
            }
        });
    }
}
