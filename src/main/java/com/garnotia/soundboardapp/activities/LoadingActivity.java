/*
 * Shows a loading screen while a background thread builds the SoundboardManager, which may unpack
 * bundled content and reads the tab and clip data, then opens SoundboardActivity. Building the
 * manager runs off the UI thread; only the switch to the next activity is posted back to it. The
 * manager is passed as a serializable intent extra under the key "Soundboard", and
 * SoundboardActivity reads it back under that same key.
 */
package com.garnotia.soundboardapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garnotia.soundboardapp.R;
import com.garnotia.soundboardapp.data.SoundboardManager;
import com.garnotia.soundboardapp.util.AnalyticsEvent;

// update stuff
// load stuff
// end mission

public class LoadingActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
    }

    @Override
    public void onStart() {
        super.onStart();

        final Activity activity = this;

        new Thread(new Runnable() {
            @Override
            public void run() {

                final SoundboardManager manager = new SoundboardManager(activity);
                SoundboardManager.logEvent(activity, AnalyticsEvent.APP_LAUNCHED, null);

                // The activity switch is posted back to the UI thread only after the manager has
                // been fully built.
                LoadingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, SoundboardActivity.class);
                        intent.putExtra("Soundboard", manager);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        LoadingActivity.this.startActivity(intent);
                        LoadingActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        // Finishing here removes the loading screen from the back stack, so
                        // pressing Back on the soundboard does not return to it.
                        activity.finish();
                    }
                });
            }
        }).start();
    }
}
