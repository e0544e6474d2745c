/*
 * Checks the start-up path. The launcher activity passes a serialized SoundboardManager to
 * SoundboardActivity and finishes. The packed content is unzipped into the files directory only
 * when the recorded database version calls for it, and ZipTools.unzip reports a missing asset by
 * returning 1.
 */
package com.garnotia.soundboardapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.garnotia.soundboardapp.activities.SoundboardActivity;
import com.garnotia.soundboardapp.data.SoundboardManager;
import com.garnotia.soundboardapp.util.ZipTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherFinishesAndOpensSoundboardWithShippedContent() throws Exception {
        final Activity loading = Screens.launch();
        // nextStarted polls for about ten seconds, so a launcher that starts the soundboard only
        // after some work still passes.
        final Intent next = Screens.nextStarted(loading);

        assertTrue(loading.isFinishing());
        assertEquals(SoundboardActivity.class.getName(), next.getComponent().getClassName());
        // The manager arrives as a Serializable extra keyed "Soundboard"; its two tabs together
        // give the four clips listed under "all".
        final SoundboardManager manager = (SoundboardManager) next.getSerializableExtra("Soundboard");
        assertEquals(2, manager.tabs.size());
        assertEquals("Beeps", manager.tabs.get(0).title);
        assertEquals(4, manager.filterClips("all").size());
        assertTrue(Screens.logged("APP_LAUNCHED"));
    }

    @Test
    public void contentIsInstalledOncePerVersion() throws Exception {
        final File files = app.getFilesDir();
        // Constructing a manager is what triggers the install; no activity is started in this
        // test.
        new SoundboardManager(app);

        for (String name : new String[] {"tabs.json", "clips.json", "clips/bell.mp3", "photos/bell.png"}) {
            assertTrue(name, new File(files, name).isFile());
        }
        // getInt returns the default 0 when the key is absent, so the value 1 shows that the first
        // install recorded its version.
        assertEquals(1, app.getSharedPreferences("sbprefs", Context.MODE_PRIVATE).getInt("previousDatabaseVersion", 0));
        assertTrue(Screens.logged("CONTENT_UPDATED"));

        // The same version again unzips nothing, so removed files stay away; the tabs and clips
        // then load as empty lists.
        assertTrue(new File(files, "tabs.json").delete() && new File(files, "clips.json").delete());
        final SoundboardManager again = new SoundboardManager(app);
        assertFalse(new File(files, "tabs.json").exists());
        assertTrue(again.tabs.isEmpty());
        assertTrue(again.filterClips("all").isEmpty());
    }

    @Test
    public void unzipOfMissingAssetReturnsOne() {
        // No asset has this name; unzip returns 1 instead of throwing.
        assertEquals(1, ZipTools.unzip(app, "missing.xxi", app.getFilesDir().getPath()));
    }
}
