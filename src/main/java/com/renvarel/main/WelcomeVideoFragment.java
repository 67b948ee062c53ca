/*
 * Plays a bundled intro video full screen as soon as the view is created. When the player calls
 * its finish hook, the video fades out and is hidden, and the event is passed on to the host
 * through mFinishListener. The host may leave mFinishListener null, in which case the video is
 * only hidden.
 */
package com.renvarel.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import cn.jzvd.Jzvd;

import com.renvarel.R;
import com.renvarel.view.CustomVideo;
import com.renvarel.view.JZMediaSystemAssertFolder;

public class WelcomeVideoFragment extends Fragment {

    private CustomVideo mCustomView;
    public View.OnClickListener mFinishListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome_video, container, false);

        // This is a static Jzvd setting, so it changes the display type for every Jzvd player in
        // the process, not just this one.
        Jzvd.VIDEO_IMAGE_DISPLAY_TYPE = Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT;
        mCustomView = view.findViewById(R.id.videoView);
        mCustomView.setUp("wc_video.mp4", "Play Assert Video", 0, JZMediaSystemAssertFolder.class);
        mCustomView.startVideo();

        mCustomView.mFinishListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video is hidden before the host is notified, so it disappears even when no
                // host listener is set.
                hideVideoView();
                if (mFinishListener != null) {
                    mFinishListener.onClick(null);
                }
            }
        };
        return view;
    }

    private void hideVideoView() {
        Animation fadeMiss = AnimationUtils.loadAnimation(getContext(), R.anim.fade_miss);

        mCustomView.startAnimation(fadeMiss);
        mCustomView.setVisibility(View.GONE);
    }
}
