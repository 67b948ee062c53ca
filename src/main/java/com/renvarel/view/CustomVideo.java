/*
 * Extends the library's standard player only to pass its completion state on to an optional click
 * listener, with the player itself as the view.
 */
package com.renvarel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

/** A JzvdStd that calls mFinishListener when playback completes. */
public class CustomVideo extends JzvdStd {
    /**
     * Assigned directly by callers; left null, completion is not reported.
     */
    public View.OnClickListener mFinishListener;

    public CustomVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStateAutoComplete() {
        // The library's own completion handling runs first, then the listener.
        super.onStateAutoComplete();
        if (mFinishListener != null) {
            mFinishListener.onClick(this);
        }
    }
}
