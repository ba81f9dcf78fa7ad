/*
 * Builds its layout in code rather than from a resource: a black FrameLayout holding a centred
 * VideoView. Playback starts once the stream is prepared, pauses with the activity, and is stopped
 * before the activity is destroyed.
 */
package com.lorredex.navad.main;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the live stream whose URL comes in the "live" extra, full screen with the standard
 * controls. The end of the stream, or the OK of the player's own error dialog, closes the screen.
 */
public class MediaPlayerActivity extends Activity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        // The WRAP_CONTENT height with CENTER gravity places the video vertically in the middle,
        // with black above and below.
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        // setVideoURI below starts preparation asynchronously. Calling start() here means it waits
        // until the player is ready.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });

        // The caller must pass the "live" extra, because Uri.parse needs a non-null string.
        String live = getIntent().getStringExtra("live");
        videoView.setVideoURI(Uri.parse(live));
        videoView.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // stopPlayback runs before super.onDestroy(), while the view is still attached, so the
        // player is released before the activity is torn down.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
