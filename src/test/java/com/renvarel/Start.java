/*
 * Launches the app under Robolectric for inspection by hand rather than as a check. With no
 * fragment system property it starts the package's launcher activity; otherwise it hosts the named
 * fragment in a bare FragmentActivity and hooks its finish listener. It then advances the main
 * looper in 100 ms steps for up to 20 s, saves a PNG of the window at 500 ms, stops early once the
 * activity finishes or the listener fires, and prints which happened.
 */
package com.renvarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;

import cn.jzvd.Jzvd;

/** The start (README), outside the test suite. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Simulated milliseconds so far; the loop's only clock.
     */
    private int mTime;
    /**
     * Set by the listener injected into the fragment.
     */
    private boolean mFired;

    @Test
    public void start() throws Exception {
        // An empty value selects the launcher-activity path.
        String name = System.getProperty("fragment", "");
        Activity activity;
        if (name.isEmpty()) {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.renvarel");
            name = launch.getComponent().getClassName();
            // setup takes the activity through create, start and resume; the launch intent is
            // passed so the activity receives it as its intent.
            activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
        } else {
            activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // The fragment class needs a public no-argument constructor.
            Fragment fragment = Class.forName(name).asSubclass(Fragment.class).getConstructor().newInstance();
            // Needs a public field named mFinishListener; getField throws NoSuchFieldException
            // otherwise, which ends the run.
            fragment.getClass().getField("mFinishListener").set(fragment, (View.OnClickListener) v -> mFired = true);
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            // commitNow has already created the fragment's view, so getView is not null here.
            View video = fragment.getView().findViewById(R.id.videoView);
            // Only fragments with a view of that id get the surface and media length.
            if (video != null) {
                // The device's part: a surface, and the bundled clip's length of one second.
                ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
                ((Jzvd) video).mediaInterface.onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
            }
        }
        System.out.println("Started " + name);
        // Ends after at most 200 steps of 100 ms.
        while (mTime < 20000 && !activity.isFinishing() && !mFired) {
            mTime += 100;
            // Moves the paused main looper's clock forward and runs the tasks that fall due; work
            // on other threads is not waited for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Taken after five steps so layout has run; a window of zero width or height would
            // make createBitmap throw.
            if (mTime == 500) {
                View root = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // Written relative to the working directory, so a target folder must exist there.
                try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Screenshot: target/start.png");
            }
        }
        // A fired listener is reported ahead of a finished activity when both hold.
        System.out.println((mFired ? "mFinishListener fired" : activity.isFinishing() ? "The activity finished" : "Still open") + " by " + mTime + " ms");
    }
}
