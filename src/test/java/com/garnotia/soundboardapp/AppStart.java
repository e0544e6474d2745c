/*
 * Gives a manual look at the running app through the same launch path the tests use. It lets every
 * photo on the first page finish loading, then writes the toolbar title, tab titles and clip
 * labels to standard output and the whole window to a PNG file.
 */
package com.garnotia.soundboardapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garnotia.soundboardapp.activities.SoundboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, which stands in for the device: the launcher activity, then the
 * soundboard screen it asks for. Prints what the screen shows and saves a picture of it. Run by the
 * README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        final SoundboardActivity activity = Screens.openSoundboard();
        final RecyclerView grid = Screens.page(activity, 0);
        // Waiting for each photo here makes the saved picture show the images rather than empty
        // buttons; the returned drawable is not needed.
        for (int i = 0; i < grid.getChildCount(); i++) {
            Screens.photo(grid.getChildAt(i));
        }

        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        System.out.println("Tabs: " + String.join(", ", Screens.tabTitles(activity)));
        System.out.println("Clips: " + String.join(", ", Screens.labels(grid)));

        final View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha.
        final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is resolved against the working directory, and the target folder must already
        // exist, or FileOutputStream throws.
        final File picture = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The quality argument of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + picture);
    }
}
