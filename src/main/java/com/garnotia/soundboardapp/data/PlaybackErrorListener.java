package com.garnotia.soundboardapp.data;

import android.media.MediaPlayer;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

    final SoundboardManager manager;

    public PlaybackErrorListener(SoundboardManager manager) {

        this.manager = manager;

    }

    @Override
    public final boolean onError(MediaPlayer player, int i, int i1) {

        manager.releasePlayer(player);
        // Returning true marks the error handled, so MediaPlayer does not also call its
        // OnCompletionListener.
        return true;
    }
}
