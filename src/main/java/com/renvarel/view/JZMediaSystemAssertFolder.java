/*
 * Replaces the library's prepare step so the player reads its clip from the app's packaged assets.
 * prepare drops the old player state, starts a fresh media thread plus a handler for the calling
 * thread, and then, on the media thread, opens the asset, routes every MediaPlayer event to this
 * object, attaches the saved surface and starts asynchronous preparation.
 */
package com.renvarel.view;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.io.IOException;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * The library's MediaPlayer interface, with the data source's name opened as a file of the app's
 * assets. MediaPlayer runs on its own thread; it reports back to the player on the main thread.
 */
public class JZMediaSystemAssertFolder extends JZMediaSystem {

    public JZMediaSystemAssertFolder(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        release();
        mMediaHandlerThread = new HandlerThread("JZVD");
        mMediaHandlerThread.start();
        mMediaHandler = new Handler(mMediaHandlerThread.getLooper());
        // A Handler built without a Looper binds to the calling thread's looper, so prepare must
        // be called from a thread that has one.
        handler = new Handler();
        mMediaHandler.post(() -> {
            // The data source's current URL text is used as the asset path; openFd works only for
            // assets stored uncompressed, and the descriptor is closed when the block ends, which
            // is allowed once setDataSource has returned.
            try (AssetFileDescriptor fd = jzvd.getContext().getAssets().openFd(jzvd.jzDataSource.getCurrentUrl().toString())) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(jzvd.jzDataSource.looping);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnSeekCompleteListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnInfoListener(this);
                mediaPlayer.setOnVideoSizeChangedListener(this);
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                mediaPlayer.setSurface(new Surface(SAVED_SURFACE));
                // Returns at once; the onPrepared callback registered above runs when preparation
                // is done.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // Only IO errors, such as a missing or compressed asset, end up here, reported as
                // an unknown error with an IO extra; if openFd itself failed, no new MediaPlayer
                // was made, so the argument is whatever mediaPlayer held before.
                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        });
    }
}
