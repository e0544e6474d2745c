package com.garnotia.soundboardapp.activities;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tabs.layout.helper.TabLayoutHelper;
import com.garnotia.soundboardapp.R;
import com.garnotia.soundboardapp.data.Clip;
import com.garnotia.soundboardapp.data.SoundboardManager;
import com.garnotia.soundboardapp.data.Tab;
import com.garnotia.soundboardapp.ui.GroupPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SoundboardActivity extends AppCompatActivity implements ComponentCallbacks2 {

    protected String appName;

    /*
    The title strip showing the tabs enabling jumping between
    different sections of the soundboard.
     */
    TabLayout tabLayout;
    ViewPager pager;
    GroupPagerAdapter pagerAdapter;

    /**
     * Null until onCreateOptionsMenu runs.
     */
    public Menu menu;

    // we have the clip which has just been clicked on (or "pending clip") and are getting permissions
    // to set it as a ringtone or notification etc.

    // the clip which has just been clicked on has not yet been set as a ringtone/notification, so keep it
    // in this field so that we can retrieve it in onRequestPermissionsResult
    public Clip pendingClip = null;
    // the same applies for whether we are making a ringtone or notification
    public boolean pendingIsRingtone = true;

    public SoundboardManager soundboard = null;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_soundboard);
        this.appName = getString(R.string.app_name_full);

        // Assumed non-null below, because tabs is iterated directly.
        this.soundboard = (SoundboardManager) getIntent().getSerializableExtra("Soundboard");

        // The first toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(this.appName);
            setSupportActionBar(toolbar);
        }


        // Reset the ViewPager, its adapter and the tab layout
        this.pager = null;
        this.pagerAdapter = null;
        tabLayout = null;


        // Initialise and set up the pager adapter for the ViewPager
        List<String> groupStringList = new ArrayList<>();
        // "all" is always the first page, and filterClips treats it as no filter. Each tab title
        // that follows acts as a group query.
        groupStringList.add("all");
        for (final Tab tab : this.soundboard.tabs) {
            groupStringList.add(tab.title);
        }

        this.pagerAdapter = new GroupPagerAdapter(getSupportFragmentManager(), groupStringList, groupStringList.size());

        // Get the ViewPager and the tab layout from the view
        this.pager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tabs);

        // Bind the ViewPager to its adapter, bind the TabStrip to the ViewPager, and enable tabs to be scrollable
        if (this.pager != null) {

            this.pager.setAdapter(this.pagerAdapter);

            // The limit equals the page count, so every page stays created instead of being
            // rebuilt on swipe.
            this.pager.setOffscreenPageLimit(groupStringList.size());

            tabLayout.setupWithViewPager(this.pager);

            this.pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            new TabLayoutHelper(tabLayout, this.pager).setup();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menuArg) {

        // Inflate this activity's Menu
        getMenuInflater().inflate(R.menu.menu, menuArg);
        this.menu = menuArg;

        // If the soundboard is loaded, show the stop menu item only while clips are playing
        if (this.soundboard != null) {
            // The menu only exists after inflation, so the stop item's visibility is synced here
            // as well.
            this.soundboard.updateStopMenuItem(this);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Menu item: stop
        final int id = item.getItemId();
        // Releases every player directly rather than through releasePlayer, then starts a fresh
        // empty list and hides the stop item.
        if (id == R.id.action_playstop) {

            // Stop all current clip playback
            final SoundboardManager sbRef = this.soundboard;
            for (int releaseClipIndex = 0; releaseClipIndex < sbRef.activePlayers.size(); releaseClipIndex++) {
                if (sbRef.activePlayers.get(releaseClipIndex) != null) {
                    sbRef.activePlayers.get(releaseClipIndex).release();
                }
            }
            sbRef.activePlayers = new ArrayList<>();
            this.menu.getItem(0).setVisible(false);
        }

        return true;
    }

    // Check if the request for the write external storage permission request has been made
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // This code must match the one used when write permission is requested. pendingClip
            // and pendingIsRingtone must already be set by then.
            case 19451: {
                // An empty result means the request was cancelled, so nothing is saved.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    // Once permission has been granted, save the pending clip for ringtone/notification use
                    SoundboardManager.saveAsRingtoneOrNotification(this, this.pendingClip, this.pendingIsRingtone);
                }
                return;
            }
            default: {
                return;
            }
        }

    }

    /* Call back methods for the trimming memory (an Android API) */

    @SuppressLint("SwitchIntDef")
    @Override
    public void onTrimMemory(final int level) {

        switch (level) {
            // Frees only one player per callback, the earliest still tracked in activePlayers.
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL: {
                final SoundboardManager sbRef = this.soundboard;
                if (sbRef != null && !sbRef.activePlayers.isEmpty()) {
                    sbRef.releasePlayer(sbRef.activePlayers.get(0));
                }
                break;
            }
        }
    }
}
