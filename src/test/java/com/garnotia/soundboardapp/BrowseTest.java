/*
 * Robolectric tests of what the soundboard screen shows: the toolbar title, the tab order with the
 * extra "all" tab first, each page's clip labels and the pixels of loaded photos. They also test
 * SoundboardManager's clip filter and the number of columns GridAutofitLayoutManager picks for a
 * width. Screens does the launching and the waiting for photos that load off the main thread.
 */
package com.garnotia.soundboardapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnotia.soundboardapp.activities.SoundboardActivity;
import com.garnotia.soundboardapp.data.Clip;
import com.garnotia.soundboardapp.data.SoundboardManager;
import com.garnotia.soundboardapp.ui.GridAutofitLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics mode makes Robolectric really decode and draw bitmaps, which the pixel checks in
 * the first test need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pagesShowTabsInOrderAndTheirClipsWithPhotos() throws Exception {
        // Install the content first, then take one photo away: the launch unzips nothing again.
        new SoundboardManager(app);
        // The launch finds the content already installed, so this photo stays missing, and the
        // Gong item is later expected to show an image whose centre pixel differs from the first
        // item's.
        new File(app.getFilesDir(), "photos/gong.png").delete();
        final SoundboardActivity activity = Screens.openSoundboard();

        assertEquals("Garnotia Soundboard", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // The manager holds two tabs, Beeps and Chimes, but the pager shows three, with "all" in
        // front of them.
        assertEquals(Arrays.asList("all", "Beeps", "Chimes"), Screens.tabTitles(activity));
        final RecyclerView all = Screens.page(activity, 0);
        assertEquals(Arrays.asList("High Beep", "Low Beep", "Bell", "Gong"), Screens.labels(all));
        // Page 2 is Chimes, so only the clips of that group appear there.
        assertEquals(Arrays.asList("Bell", "Gong"), Screens.labels(Screens.page(activity, 2)));

        // Item 0 is High Beep and item 3 is Gong, the clip whose photo was deleted above.
        assertEquals(0xFFFFC107, centre(all.getChildAt(0)));
        assertEquals(0xFFC62828, centre(all.getChildAt(3)));
    }

    @Test
    public void filterClipsMatchesGroupsIgnoringCaseInMenuOrder() {
        final SoundboardManager manager = new SoundboardManager(app);

        // "ALL" in capitals still returns every clip in menu order.
        assertEquals(Arrays.asList("High Beep", "Low Beep", "Bell", "Gong"), clipTitles(manager.filterClips("ALL")));
        // A mixed-case fragment of "Beeps" selects just that group, so the match ignores case and
        // needs only part of the name.
        assertEquals(Arrays.asList("High Beep", "Low Beep"), clipTitles(manager.filterClips("eEp")));
        // An unknown group gives an empty list rather than an error.
        assertEquals(0, manager.filterClips("whistles").size());
    }

    @Test
    public void gridSpanCountFollowsWidthLessPadding() throws Exception {
        final RecyclerView grid = Screens.page(Screens.openSoundboard(), 0);
        // Under the default test screen the first page is 320 pixels wide and gets two columns.
        assertEquals(320, grid.getWidth());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // With 30 pixels of padding on each side, 260 pixels remain: 100-pixel columns fit twice,
        // and 1000-pixel columns do not fit even once, yet one column is still expected.
        grid.setPadding(30, 0, 30, 0);
        assertEquals(2, relaidSpanCount(grid, 100));
        assertEquals(1, relaidSpanCount(grid, 1000));
    }

    /**
     * Installs a fresh GridAutofitLayoutManager and runs a measure and layout pass before reading
     * the span count; the manager stays on the grid for the rest of the test.
     */
    private static int relaidSpanCount(final RecyclerView grid, final int columnWidth) {
        final GridAutofitLayoutManager layoutManager = new GridAutofitLayoutManager(grid.getContext(), columnWidth);
        grid.setLayoutManager(layoutManager);
        // The exact specs repeat the grid's current size, so only the column width and the padding
        // change between passes.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        return layoutManager.getSpanCount();
    }

    /** The centre pixel of an item's photo. */
    private static int centre(final View item) throws InterruptedException {
        final BitmapDrawable image = Screens.photo(item);
        // Integer division picks the lower of the two middle pixels on an even side; for example,
        // a width of 64 gives x = 32.
        return image.getBitmap().getPixel(image.getBitmap().getWidth() / 2, image.getBitmap().getHeight() / 2);
    }

    private static List<String> clipTitles(final List<Clip> clips) {
        final List<String> titles = new ArrayList<>();
        for (Clip clip : clips) {
            titles.add(clip.title);
        }
        return titles;
    }
}
