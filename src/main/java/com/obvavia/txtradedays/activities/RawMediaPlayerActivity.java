/*
 * Plays a bundled raw video resource named "intro" with a MediaController and closes the screen
 * when the video finishes. The playback position is saved in the instance state and restored on
 * recreation. Lifecycle events are reported to LifecycleTracker.
 */
package com.obvavia.txtradedays.activities;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obvavia.tracking.LifecycleTracker;
import com.obvavia.txtradedays.R;

public class RawMediaPlayerActivity extends BaseFragmentActivity implements MediaPlayer.OnCompletionListener {
    private VideoView videoView;
    private MediaController mediaController;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        LifecycleTracker.trackCreate(this);
        setScreenName("Media Player");
        super.onCreate(icicle);
        setContentView(R.layout.media_player);

        videoView = (VideoView) findViewById(R.id.surface);
        Resources r = getResources();
        // The URI combines the package name with the resource id looked up by name; getIdentifier
        // returns 0 when no such raw resource exists.
        Uri mVideoURI = Uri.parse("android.resource://" + this.getPackageName() + "/" + r.getIdentifier("intro", "raw", this.getPackageName()));
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(this);
        videoView.setKeepScreenOn(true);
        videoView.setVideoURI(mVideoURI);

        // The seek is issued before start so a recreated screen resumes where it was instead of
        // restarting.
        if (icicle != null && icicle.containsKey("current_position")) {
            videoView.seekTo(icicle.getInt("current_position"));
        }
        videoView.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        LifecycleTracker.trackStop(this);
    }

    @Override
    public void onResume() {
        LifecycleTracker.trackResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LifecycleTracker.trackPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifecycleTracker.trackDestroy(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putInt("current_position", videoView.getCurrentPosition());
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Finishing here closes the player as soon as playback ends.
        finish();
    }

    @Override
    protected boolean usesSlidingMenu() {
        return false;
    }

    @Override
    protected boolean usesTabMenu() {
        return false;
    }

}
