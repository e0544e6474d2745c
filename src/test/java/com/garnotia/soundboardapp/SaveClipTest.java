/*
 * Tests the long-press dialog that copies the first clip's mp3 into the public Ringtones or
 * Notifications folder as "<title>.mp3". The positive button chooses a ringtone and the negative
 * one a notification. Without storage permissions the activity keeps the choice in
 * pendingIsRingtone and pendingClip, asks for them and saves only once a later result arrives with
 * the permissions held. A successful copy is followed by a media-scan broadcast, a success dialog
 * and an analytics event; a missing source file gives a toast instead.
 */
package com.garnotia.soundboardapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garnotia.soundboardapp.activities.SoundboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SaveClipTest {

    /**
     * The permission names follow the order of the result arrays passed below, which match them by
     * index.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    private SoundboardActivity activity;
    private File clipFile;
    private File ringtones;
    private File notifications;

    @Before
    public void open() throws Exception {
        activity = Screens.openSoundboard();
        // The first clip of the "all" page is "High Beep".
        clipFile = new File(activity.getFilesDir(), "clips/highbeep.mp3");
        // A device has these public folders; made here where Robolectric has not.
        ringtones = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        notifications = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS);
        ringtones.mkdirs();
        notifications.mkdirs();
    }

    @Test
    public void ringtoneWaitsForPermissionsThenSaves() throws Exception {
        choose(AlertDialog.BUTTON_POSITIVE);
        // The results below reuse this request code so that the activity treats them as answers to
        // this request.
        assertEquals(19451, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(activity.pendingIsRingtone);
        assertEquals("High Beep", activity.pendingClip.title);

        final File saved = new File(ringtones, "High Beep.mp3");
        // An empty result array, which Android sends when the request is interrupted, and a double
        // denial must both leave nothing saved.
        activity.onRequestPermissionsResult(19451, STORAGE, new int[0]);
        activity.onRequestPermissionsResult(19451, STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(saved.exists());

        // Robolectric reports the permissions as held only after grantPermissions, so the grant
        // comes before the granted result.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(19451, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The saved file must be a byte-for-byte copy of the installed clip.
        assertArrayEquals(Files.readAllBytes(clipFile.toPath()), Files.readAllBytes(saved.toPath()));
        // The first broadcast must be the media scanner request for the new file's URI.
        final Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        // The success dialog's title is read from AppCompat's alertTitle view and begins with the
        // chosen kind, "Ringtone".
        final TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Ringtone " + activity.getString(R.string.ringtone_notification_set_success_dialog_title), title.getText().toString());
        assertTrue(Screens.logged("RINGTONE_MADE"));
    }

    @Test
    public void notificationSavesAtOnceWithPermissions() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        choose(AlertDialog.BUTTON_NEGATIVE);

        // With the permissions already held no request is made, and the copy happens inside
        // choose.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertArrayEquals(Files.readAllBytes(clipFile.toPath()),
                Files.readAllBytes(new File(notifications, "High Beep.mp3").toPath()));
        assertTrue(Screens.logged("NOTIFICATION_MADE"));
    }

    @Test
    public void missingClipFileShowsToastAndNoSuccess() {
        shadowOf(app).grantPermissions(STORAGE);
        // Removing the installed clip makes the copy fail.
        assertTrue(clipFile.delete());
        final AlertDialog choice = choose(AlertDialog.BUTTON_POSITIVE);

        // The toast appends the lowercase kind to the could_not_make text.
        assertEquals(activity.getString(R.string.could_not_make) + " ringtone", ShadowToast.getTextOfLatestToast());
        // No success dialog opened, so the choice dialog is still the latest one.
        assertSame(choice, ShadowDialog.getLatestDialog());
        assertFalse(new File(ringtones, "High Beep.mp3").exists());
    }

    /** Long-presses the first clip and presses one button of the dialog that opens. */
    private AlertDialog choose(final int button) {
        // The long press on the first item's button is what opens the choice dialog.
        Screens.page(activity, 0).getChildAt(0).findViewById(R.id.menuButtonImageButton).performLongClick();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Idling lets any work the click queued on the main thread run before the caller checks
        // files, toasts or dialogs.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
