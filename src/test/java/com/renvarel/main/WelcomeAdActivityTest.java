/*
 * Exercises WelcomeAdActivity and WelcomeAdFragment against the AdSdk class on the test classpath,
 * whose splash ad is added after one main-looper pass and dismissed after DISPLAY_TIME. The first
 * two tests use that class as it is; the third swaps getInstance for a Mockito mock during setup,
 * captures the listener handed to loadSplashAd and calls it by hand to drive the error,
 * dismiss-while-paused and timeout cases. mListener always holds the listener of the activity most
 * recently started that way.
 */
package com.renvarel.main;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.mob.adsdk.AdSdk;
import com.renvarel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The splash ad screen as an activity and as a fragment. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAdActivityTest {
    private AdSdk.SplashAdListener mListener;

    @Test
    public void activityShowsTheWelcomePageUnderTheAdAndFinishesWhenTheAdIsDismissed() {
        WelcomeAdActivity activity = Robolectric.buildActivity(WelcomeAdActivity.class).setup().get();
        // One page of welcome content sits behind the ad.
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.vp)).getAdapter().getItemCount());
        // Runs the posted task that puts the ad view into the container.
        idle(0);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
        // Advancing by DISPLAY_TIME runs the delayed dismiss, and the activity answers by
        // finishing.
        idle(AdSdk.DISPLAY_TIME);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fragmentReportsTheDismissToItsHost() {
        WelcomeAdFragment fragment = new WelcomeAdFragment();
        int[] closes = {0};
        // Set before the fragment is attached, so the single dismiss after DISPLAY_TIME is counted
        // exactly once.
        fragment.mFinishListener = v -> closes[0]++;
        Robolectric.buildActivity(FragmentActivity.class).setup().get()
                .getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle(AdSdk.DISPLAY_TIME);
        assertEquals(1, closes[0]);
    }

    @Test
    public void activityClosesOnErrorAfterTheTimeoutUnlessReadyAndOnReturnAfterADismissWhilePaused() {
        // Three activities start in turn, each with its own mock; mListener is overwritten on
        // every start, so each one is driven before the next is made.
        ActivityController<WelcomeAdActivity> failing = startWithMockSdk();
        // An error closes the activity at once, with no waiting.
        mListener.onError("s1", 1, "no fill");
        assertTrue(failing.get().isFinishing());
        ActivityController<WelcomeAdActivity> paused = startWithMockSdk();
        // Shown, then paused, then dismissed: the dismiss arrives while paused, so finishing waits
        // for resume, checked further down.
        mListener.onAdShow("s1");
        paused.pause();
        mListener.onAdDismiss("s1");
        // This one gets no callbacks at all, so only the timeout can close it.
        ActivityController<WelcomeAdActivity> waiting = startWithMockSdk();
        // At 7,000 ms it is still under the 8,000 ms timeout given to loadSplashAd; another 1,000
        // ms reaches it and the activity closes.
        idle(7000);
        assertFalse(waiting.get().isFinishing());
        idle(1000);
        assertTrue(waiting.get().isFinishing());
        // The time that passed did not close the paused activity; only resume does.
        assertFalse(paused.get().isFinishing());
        paused.resume();
        assertTrue(paused.get().isFinishing());
        // Back is reported as handled.
        assertTrue(paused.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity with the SDK replaced by a mock. */
    private ActivityController<WelcomeAdActivity> startWithMockSdk() {
        // A fresh mock per start, so verify counts only this activity's call.
        AdSdk sdk = mock(AdSdk.class);
        ActivityController<WelcomeAdActivity> controller = Robolectric.buildActivity(WelcomeAdActivity.class);
        // Static mocking lasts only for the try block, so getInstance returns the mock only during
        // setup; later calls reach the class itself.
        try (MockedStatic<AdSdk> sdkStatic = mockStatic(AdSdk.class)) {
            sdkStatic.when(AdSdk::getInstance).thenReturn(sdk);
            controller.setup();
        }
        ArgumentCaptor<AdSdk.SplashAdListener> listener = ArgumentCaptor.forClass(AdSdk.SplashAdListener.class);
        // Requires exactly one loadSplashAd call with slot s1, the container view and an 8,000 ms
        // timeout; any activity argument is accepted.
        verify(sdk).loadSplashAd(any(), eq("s1"), argThat(c -> c.getId() == R.id.container), eq(8000), listener.capture());
        mListener = listener.getValue();
        return controller;
    }
}
