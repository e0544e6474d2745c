/*
 * Tests clip playback by tapping items on the "all" page and inspecting the MediaPlayer objects in
 * the soundboard's activePlayers list through Robolectric's ShadowMediaPlayer. Setup gives every
 * clip file a 400 ms duration so that the players can prepare and complete. The tests cover
 * overlapping playback and completion, the stop menu item, memory trimming that releases the
 * oldest player, and logging of an unreadable file. The first menu item is expected to be visible
 * exactly while any player is active.
 */
package com.garnotia.soundboardapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.media.MediaPlayer;

import androidx.recyclerview.widget.RecyclerView;

import com.garnotia.soundboardapp.activities.SoundboardActivity;
import com.garnotia.soundboardapp.data.Clip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Both fields are rebuilt before every test, so each test starts from a fresh launch.
     */
    private SoundboardActivity activity;
    private RecyclerView grid;

    @Before
    public void openAndDescribeClips() throws Exception {
        activity = Screens.openSoundboard();
        grid = Screens.page(activity, 0);
        // A device decodes the mp3 files; Robolectric is told how long each one plays.
        for (Clip clip : activity.soundboard.filterClips("all")) {
            // MediaInfo(400, 0) means a 400 ms duration with no preparation delay;
            // ShadowMediaPlayer refuses a data source that has no registered info, so every clip
            // path needs an entry.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path(clip)),
                    new ShadowMediaPlayer.MediaInfo(400, 0));
        }
    }

    @Test
    public void tapsPlayOverlappingClipsUntilTheyComplete() throws Exception {
        // The second tap does not stop the first player, so two players run at once.
        final List<MediaPlayer> players = tapFirstTwo();

        assertEquals(2, activity.soundboard.activePlayers.size());
        assertEquals(State.STARTED, state(players.get(0)));
        assertTrue(activity.menu.getItem(0).isVisible());
        assertTrue(Screens.logged("CLIP_PLAYED"));

        // 500 ms of looper time passes the 400 ms duration, so both players complete and leave the
        // list; END shows that each one was released.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(activity.soundboard.activePlayers.isEmpty());
        assertEquals(State.END, state(players.get(1)));
        assertFalse(activity.menu.getItem(0).isVisible());
    }

    @Test
    public void stopReleasesEveryPlayer() {
        final List<MediaPlayer> players = tapFirstTwo();

        // clickMenuItem goes through the activity's menu handling, with the item visible after the
        // two taps.
        shadowOf(activity).clickMenuItem(R.id.action_playstop);
        assertTrue(activity.soundboard.activePlayers.isEmpty());
        assertEquals(State.END, state(players.get(0)));
        assertEquals(State.END, state(players.get(1)));
        assertFalse(activity.menu.getItem(0).isVisible());
    }

    @Test
    public void criticalMemoryReleasesOnlyTheOldestPlayer() {
        final List<MediaPlayer> players = tapFirstTwo();

        // RUNNING_LOW releases nothing; only RUNNING_CRITICAL drops a player.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(2, activity.soundboard.activePlayers.size());
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        // The first player tapped is the one released, which leaves the second as the only entry.
        assertEquals(players.subList(1, 2), activity.soundboard.activePlayers);
        assertEquals(State.END, state(players.get(0)));
    }

    @Test
    public void unreadableClipIsLoggedNotPlayed() {
        final Clip clip = activity.soundboard.filterClips("all").get(0);
        // addException makes setDataSource throw this IOException for that one path.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path(clip)), new IOException("unreadable"));

        grid.getChildAt(0).findViewById(R.id.menuButtonImageButton).performClick();
        // The failing player is still added to activePlayers but never reaches STARTED.
        assertNotEquals(State.STARTED, state(activity.soundboard.activePlayers.get(0)));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Logger")) {
            // Using |= scans every "Logger" entry, and any entry that starts with the message and
            // the path counts.
            logged |= item.msg.startsWith("Clip loading failed: " + path(clip));
        }
        assertTrue(logged);
    }

    private List<MediaPlayer> tapFirstTwo() {
        grid.getChildAt(0).findViewById(R.id.menuButtonImageButton).performClick();
        grid.getChildAt(1).findViewById(R.id.menuButtonImageButton).performClick();
        // The copy keeps the original order even after releases shrink activePlayers.
        return new ArrayList<>(activity.soundboard.activePlayers);
    }

    private String path(final Clip clip) {
        // This must equal the path the app hands to MediaPlayer character for character, or the
        // info and exceptions registered for it never apply.
        return activity.getFilesDir() + "/clips/" + clip.clipTitle.toLowerCase() + ".mp3";
    }

    private static State state(final MediaPlayer player) {
        // Shadow.extract returns the Robolectric shadow that tracks the player's state.
        return ((ShadowMediaPlayer) Shadow.extract(player)).getState();
    }
}
