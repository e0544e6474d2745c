package com.garnotia.soundboardapp.data;

import android.media.MediaPlayer;

import com.garnotia.soundboardapp.activities.SoundboardActivity;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

    final SoundboardManager manager;
    final SoundboardActivity activity;

    public PlaybackErrorListener(SoundboardManager manager, SoundboardActivity activity) {

        this.manager = manager;
        this.activity = activity;

    }

    @Override
    public final boolean onError(MediaPlayer player, int i, int i1) {

        manager.releasePlayer(player);
        // Returning true marks the error handled, so MediaPlayer does not also call its
        // OnCompletionListener; the stop item is updated here instead.
        manager.updateStopMenuItem(activity);
        return true;
    }
}
