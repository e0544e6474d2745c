package com.garnotia.soundboardapp.data;

import android.media.MediaPlayer;

import com.garnotia.soundboardapp.activities.SoundboardActivity;

/**
 * Releases each finished player and hides the stop item once no players remain.
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final SoundboardManager manager;
    final SoundboardActivity activity;

    public PlaybackCompletionListener(SoundboardManager manager, SoundboardActivity activity) {

        this.manager = manager;
        this.activity = activity;

    }

    @Override
    public final void onCompletion(MediaPlayer player) {

        // if the clip has finished playing, we shall release it
        // and ensure the stop menu button is visible/invisible
        // accordingly

        manager.releasePlayer(player);
        // Runs after the release, so the finished player is no longer counted.
        manager.updateStopMenuItem(activity);
    }
}
