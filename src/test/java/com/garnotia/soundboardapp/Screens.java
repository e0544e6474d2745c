/*
 * Shared Robolectric helpers for the tests. launch starts the manifest's launcher activity,
 * nextStarted waits for the activity it starts, and openSoundboard builds SoundboardActivity from
 * that intent. The other helpers read pager pages, tab titles, clip labels, loaded photos and
 * logged analytics events. Several of them poll in a bounded loop, idling the main looper and
 * sleeping, because some work finishes on other threads. openSoundboard depends on launch and
 * nextStarted in that order.
 */
package com.garnotia.soundboardapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnotia.soundboardapp.activities.SoundboardActivity;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Test helpers that start the app the way a device does and read what its screens show. */
public final class Screens {

    /**
     * Starts the launcher activity that the manifest names, after installing the content providers
     * that it declares, as a device does before the app runs (Robolectric leaves them out).
     */
    public static Activity launch() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // GET_PROVIDERS fills in the manifest's providers; each class is loaded by name and
        // attached under its declared authority.
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(
                    Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        // The launch intent names the launcher activity, and its class is loaded by name so that
        // no activity is hard-coded here.
        final Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Runs the main looper until the activity has started another one, and returns its intent. */
    public static Intent nextStarted(final Activity activity) throws InterruptedException {
        // Up to 1000 rounds of idling plus a 10 ms sleep, about ten seconds, before the
        // AssertionError.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so a second call for the same
            // start gives null.
            final Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no activity was started");
    }

    /** Launches the app and opens the soundboard screen that the loading screen asks for. */
    public static SoundboardActivity openSoundboard() throws Exception {
        final Intent intent = nextStarted(launch());
        final ActivityController<SoundboardActivity> controller =
                Robolectric.buildActivity(SoundboardActivity.class, intent).setup();
        // Idling after setup runs what the new activity queued on the main looper before callers
        // look up pages or views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The grid of page {@code position} of the soundboard's pager. */
    public static RecyclerView page(final SoundboardActivity activity, final int position) {
        // The tag follows FragmentPagerAdapter's naming from the pager id and item id; a page the
        // pager has not created has no such fragment, so getView is then called on null.
        return (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /** The titles of the soundboard's tabs, in order. */
    public static List<String> tabTitles(final SoundboardActivity activity) {
        final TabLayout tabs = activity.findViewById(R.id.tabs);
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** A grid item's photo, once Picasso has loaded it on its own threads and handed it over. */
    public static BitmapDrawable photo(final View item) throws InterruptedException {
        final ImageButton button = item.findViewById(R.id.menuButtonImageButton);
        // Up to 200 rounds of a 20 ms sleep plus 250 ms of looper time; after that the drawable is
        // cast as it is, a null stays null and any other drawable type throws ClassCastException.
        for (int i = 0; i < 200 && !(button.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            // The sleep gives the loading threads time to decode, and idling then delivers the
            // result handed back to the main looper.
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        }
        return (BitmapDrawable) button.getDrawable();
    }

    /** The clip labels a grid shows, in order. */
    public static List<String> labels(final RecyclerView grid) {
        final List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            final TextView label = grid.getChildAt(i).findViewById(R.id.menuButtonTextView);
            labels.add(label.getText().toString());
        }
        return labels;
    }

    /** Waits until the analytics stand-in has logged an event whose text starts with {@code event}. */
    public static boolean logged(final String event) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, and returns false instead of
        // throwing, so that callers assert on the result.
        for (int i = 0; i < 500; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
                // The trailing space stops an event name from matching a longer name that starts
                // with it, so "CLIP" would not match "CLIP_PLAYED"; FirebaseAnalytics.logEvent
                // writes the name, a space, then the bundle.
                if (item.msg.startsWith(event + " ")) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }
}
