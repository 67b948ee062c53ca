/*
 * Plays WelcomeVideoFragment's clip to the end under Robolectric: every media source is declared
 * one second long, a surface is handed to the player to start it, and the main looper is advanced
 * while the player's own thread prepares. The finish listener records the view's animation at that
 * moment, which proves the fade was running before the host was told, and the video ends hidden.
 */
package com.renvarel.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import androidx.fragment.app.FragmentActivity;

import com.renvarel.R;
import com.renvarel.view.CustomVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** The welcome video; the test plays the device's part. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeVideoFragmentTest {
    private final FragmentActivity mHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void playsTheBundledVideoThenFadesOutAndTellsTheHost() throws InterruptedException {
        // Each data source reports a 1,000 ms duration and no preparation delay, so playback
        // completes after one simulated second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        WelcomeVideoFragment fragment = new WelcomeVideoFragment();
        mHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        CustomVideo video = fragment.getView().findViewById(R.id.videoView);
        Animation[] fadeAtFinish = {null};
        // Set after the view exists but before any surface is supplied.
        fragment.mFinishListener = v -> fadeAtFinish[0] = video.getAnimation();
        video.mediaInterface.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        // MediaPlayer runs on the player's own thread.
        for (int i = 0; i < 100 && fadeAtFinish[0] == null; i++) {
            // Up to 100 rounds of 100 ms looper time plus a 10 ms real sleep, giving the media
            // thread time to post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertNotNull(fadeAtFinish[0]);
        assertEquals(View.GONE, video.getVisibility());
    }
}
