/*
 * A text view driven by a CountDownTimer: start shows the full count at once, ticks rewrite it
 * about once a second, and the finish callback shows 0 and then notifies the listener. Each call
 * to start makes a new timer.
 */
package com.renvarel.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renvarel.R;

/** Counts down from start(seconds), showing the seconds left with the skip word, then tells its listener. */
public class CountDownView extends AppCompatTextView {

    public interface OnLoadingFinishListener {
        void finish();
    }

    private OnLoadingFinishListener mListener;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadingFinishListener(OnLoadingFinishListener listener) {
        mListener = listener;
    }

    public void start(int seconds) {
        // Shown before the first tick so the full count appears without delay.
        show(seconds);
        // Computed as long, so a large seconds value does not overflow int.
        new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: with 4,300 ms left it shows 5, and with 4,000 ms it shows 4, so the
                // label never reads one less than the seconds still to wait.
                show((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                show(0);
                // With no listener set, the countdown simply stops at 0.
                if (mListener != null) {
                    mListener.finish();
                }
            }
        }.start();
    }

    private void show(int seconds) {
        setText(getContext().getString(R.string.count_down_skip, seconds));
    }
}
