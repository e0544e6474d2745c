/*
 * Loads and owns the soundboard's content. On construction it compares the version in the bundled
 * versions.json with the one stored in SharedPreferences. When the bundled version is newer, it
 * unpacks the bundled archive into internal storage, and in every case it then parses tabs.json
 * and clips.json from there. The manager is Serializable so it can travel in an intent between
 * activities. activePlayers tracks the playing MediaPlayers: releasePlayer removes them, and
 * updateStopMenuItem reads the list to show or hide the stop item. Static helpers copy a clip to
 * the public ringtone or notification folder and send analytics events on their own threads.
 */
package com.garnotia.soundboardapp.data;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnotia.soundboardapp.R;
import com.garnotia.soundboardapp.activities.SoundboardActivity;
import com.garnotia.soundboardapp.util.AnalyticsEvent;
import com.garnotia.soundboardapp.util.FileUtils;
import com.garnotia.soundboardapp.util.ZipTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SoundboardManager implements Serializable {

    /**
     * Built from the app's internal files directory and always ends in a slash, e.g.
     * .../files/clips/.
     */
    public String clipDirectory;

    // the tabs (as in "tabs" view) which govern specific groups of clips
    public List<Tab> tabs;

    // the clips in this soundboard
    private List<Clip> clips;

    // all clips which are currently playing
    public List<MediaPlayer> activePlayers = new ArrayList<>();

    public SoundboardManager(Context context) {

        // initialise clip directory
        clipDirectory = context.getFilesDir() + "/clips/";

        // update data if the bundled version is newer than the installed one
        int version = readDatabaseVersion(context);
        // A missing preference reads as 0, so on a first run the content is unpacked whenever
        // versions.json yields a version above 0.
        int previousVersion = context.getSharedPreferences("sbprefs", Context.MODE_PRIVATE).getInt("previousDatabaseVersion", 0);
        // The test is strictly greater: bundled 3 against stored 2 unpacks and stores 3, while 3
        // against 3, or a lower bundled number, skips the update.
        if (version > previousVersion) {

            // new version detected
            Log.d("Logger", "Update detected, version number " + version);
            Log.d("Logger", "(Old version is " + previousVersion + ")");

            // unzip data
            ZipTools.unzip(context, "data.xxi", context.getFilesDir().getPath());

            // store latest version
            SharedPreferences.Editor editor = context.getSharedPreferences("sbprefs", Context.MODE_PRIVATE).edit();
            // The new version is recorded after the unzip call, so the next launch compares
            // against it and skips unpacking.
            editor.putInt("previousDatabaseVersion", version);
            editor.apply();

            // easy event logging
            Log.d("Logger", "Updated content has been installed.");
            // logEvent returns at once; the event itself is sent on a separate thread.
            logEvent(context, AnalyticsEvent.CONTENT_UPDATED, null);
        }

        // log if there's no update
        else {
            Log.d("Logger", "No update found.");
            Log.d("Logger", "Currently on version number " + previousVersion);
            Log.d("Logger", "No update applied.");
        }

        // load soundboard data (tab and clip data)
        tabs = SoundboardManager.loadTabs(context);
        // Both loaders return an empty list on any exception, so a missing or unreadable file
        // leaves the soundboard without tabs or clips rather than stopping the constructor.
        clips = SoundboardManager.loadClips(context);

    }

    private static int readDatabaseVersion(final Context context) {

        // read json formatted data from assets as strings
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("versions.json")))) {

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // Lines are joined with no separator, which JSON tolerates because line breaks between
            // tokens are only whitespace.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            String json = stringBuilder.toString();

            // cast the json string into a list, and get the latest entry's version field
            Type listType = new TypeToken<List<VersionEntry>>() {}.getType();
            List<VersionEntry> list = new Gson().fromJson(json, listType);
            // The last array entry counts as current, e.g. [{"number":1},{"number":2}] gives 2. An
            // empty array throws on get(-1) and ends up in the catch.
            int version = list.get(list.size() - 1).number;
            Log.d("Logger", "Current version: " + version);
            return version;
        }
        catch (Exception exception) {
            Log.d("Logger", "Could not read version: " + exception.getLocalizedMessage());
        }
        // A failed read gives 0, which never exceeds the stored version (that starts at 0 and only
        // grows), so nothing is unpacked.
        return 0;
    }

    // flag for if the clip will be set to ringtone or notification when saved

    public static void saveAsRingtoneOrNotification(final Context context, final Clip clip, final boolean isRingtone) {

        // type is the lowercase word used in messages and to choose the folder; typeTitle begins
        // the success dialog title.
        String type;
        String typeTitle;
        if (isRingtone) {
            type = "ringtone";
            typeTitle = "Ringtone";
        }
        else {
            type = "notification";
            typeTitle = "Notification";
        }

        // write the given clip's mp3 to a ringtone file of the given type, and notify MediaScanner
        try {
            // write the given clip's mp3 to a ringtone file and notify MediaScanner
            byte[] buffer = new byte[1024];
            // Parameters sent with the analytics event: the clip's title and id.
            Bundle bundle = new Bundle();
            bundle.putString("clip_name", clip.title);
            bundle.putInt("clip_id", clip.id);
            File outFile;
            AnalyticsEvent analyticsEvent;
            if (type.equals("ringtone")) {
                // The output file is named after the clip title, e.g. Hello becomes Hello.mp3 in
                // the public Ringtones folder; FileOutputStream overwrites an existing file of
                // that name.
                outFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), clip.title + ".mp3");
                analyticsEvent = AnalyticsEvent.RINGTONE_MADE;
            }
            else {
                outFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS), clip.title + ".mp3");
                analyticsEvent = AnalyticsEvent.NOTIFICATION_MADE;
            }
            // The event is logged before the copy starts, so it is sent even if the copy then
            // fails.
            logEvent(context, analyticsEvent, bundle);
            // The source path uses clipTitle in lower case, e.g. Boom maps to
            // files/clips/boom.mp3. A missing file raises FileNotFoundException, an IOException
            // that is handled below.
            try (FileInputStream in = new FileInputStream(context.getFilesDir() + "/clips/" + clip.clipTitle.toLowerCase() + ".mp3");
                 FileOutputStream out = new FileOutputStream(outFile.getPath())) {
                int len;
                // read returns -1 at end of stream, and the last chunk may be shorter than 1024
                // bytes, so only len bytes are written.
                while ((len = in.read(buffer)) != -1){
                    out.write(buffer, 0, len);
                }
            }
            Uri outFileUri = Uri.fromFile(outFile);
            // Asks the media scanner to index the new file so the system's media store picks it
            // up.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outFileUri));
        }
        catch (IOException exception) {
            Log.d("Logger", "Could not get file for ringtone/notification.");
            exception.printStackTrace();
            // The toast ends with the type word, e.g. the could_not_make text followed by
            // "ringtone".
            Toast.makeText(context, context.getString(R.string.could_not_make) + " " + type, Toast.LENGTH_SHORT).show();
            // Returning here skips the success dialog.
            return;
        }

        // notify success
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(typeTitle + " " + context.getResources().getString(R.string.ringtone_notification_set_success_dialog_title))
                .setMessage(context.getResources().getString(R.string.ringtone_notification_set_success_dialog_message_1) + " '" + clip.title + "' " + context.getResources().getString(R.string.ringtone_notification_set_success_dialog_message_2) + " " + type + ".")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int id) {
                    }
                })
                .show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // Buttons are looked up after show(), because AlertDialog only creates its buttons once it
        // is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

    }

    /**
     * Each call starts a new thread that sends the event under its toString name, with an optional
     * parameter bundle; callers pass null when there are none.
     */
    public static void logEvent(final Context context, final AnalyticsEvent event, final Bundle bundle) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                FirebaseAnalytics.getInstance(context).logEvent(event.toString(), bundle);
            }
        }).start();

    }

    private static List<Tab> loadTabs(final Context context) {

        try {

            // load json file and cast to a tab list
            String json = FileUtils.readFile(context.getFilesDir() + "/tabs.json");
            Type tabsListType = new TypeToken<List<Tab>>(){}.getType();
            // Tabs keep the order they have in the file; SoundboardActivity adds their titles to
            // the pager in that order after its own "all" page.
            return new Gson().fromJson(json, tabsListType);
        }
        catch (Exception exception) {
            Log.d("Logger", "Couldn't load tabs from local JSON: " + exception.getLocalizedMessage());
        }
        // Any failure, such as tabs.json being absent, gives an empty list.
        return new ArrayList<>();
    }

    private static List<Clip> loadClips(final Context context) {

        try {

            // load json file and cast to a clip list
            String json = FileUtils.readFile(context.getFilesDir() + "/clips.json");
            Type clipsListType = new TypeToken<List<Clip>>(){}.getType();
            return new Gson().fromJson(json, clipsListType);
        }
        catch (Exception exception) {
            Log.d("Logger", "Couldn't load tabs from local JSON: " + exception.getLocalizedMessage());
        }
        // Any failure, such as clips.json being absent, gives an empty list.
        return new ArrayList<>();
    }

    public final ArrayList<Clip> filterClips(String query) {

        ArrayList<Clip> filteredClips = new ArrayList<>();
        // The query "all", in any letter case, turns filtering off and keeps every clip.
        boolean noGroup = query.equalsIgnoreCase("all");

        // filter clips by their group
        for (Clip clip : clips) {
            // Matching is a case-insensitive substring test on the group, e.g. query Fun matches
            // groups fun and Funny; an empty query matches every clip.
            if (noGroup || clip.group.toLowerCase().contains(query.toLowerCase())) {
                filteredClips.add(clip);
            }
        }

        // Sorts by orderInMenu through Clip.compareTo; the sort is stable, so clips with equal
        // order keep their file order.
        Collections.sort(filteredClips);
        return filteredClips;
    }

    public final void releasePlayer(MediaPlayer player) {

        if (player == null) return;

        // Stopping and resetting before release returns the player to an idle state; after release
        // the player cannot be used again.
        player.stop();
        player.reset();
        player.release();
        // Removing the player is what lets updateStopMenuItem hide the stop item once the last
        // clip has ended.
        activePlayers.remove(player);

    }

    public final void updateStopMenuItem(SoundboardActivity activity) {

        if (activity.menu != null) {
            // Menu item 0 is treated as the stop item and is visible exactly while activePlayers
            // is non-empty. A null menu means onCreateOptionsMenu has not run yet, and that method
            // calls this itself.
            activity.menu.getItem(0).setVisible(!activePlayers.isEmpty());
        }

    }

}
