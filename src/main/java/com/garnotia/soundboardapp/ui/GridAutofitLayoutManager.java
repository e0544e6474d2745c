package com.garnotia.soundboardapp.ui;

import android.content.Context;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView GridLayoutManager that automatically adjusts the number of columns to fit the space available. */
public class GridAutofitLayoutManager extends GridLayoutManager {
    // Indicates whether the span count needs to be recalculated.
    private boolean needsRecalculation = true;
    // Width of the column.
    private int columnWidth;

    /**
     * Constructor.
     * @param context context
     * @param columnWidth size of columns
     */
    public GridAutofitLayoutManager(final Context context, final int columnWidth) {
        super(context, 1);
        int autoWidth = columnWidth;

        // A zero or negative width falls back to 48dp converted to pixels for this display.
        if (autoWidth <= 0) {
            autoWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
        }
        // needsRecalculation already starts true, so the first layout always computes the span
        // count.
        if (autoWidth > 0 && autoWidth != this.columnWidth) {
            this.columnWidth = autoWidth;
            needsRecalculation = true;
        }
    }

    /**
     * Layout children as a layoutmanager is supposed to do.
     * @param recycler enables recycling of layout objects
     * @param state RecyclerView state
     */
    @Override
    public final void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        final int gridWidth = getWidth();
        final int gridHeight = getHeight();
        // Until the grid has a nonzero size the flag stays set, so the count is computed on a
        // later pass instead of from an empty size.
        if (needsRecalculation && (columnWidth > 0) && (gridWidth > 0) && (gridHeight > 0)) {
            final int totalSpace;
            if (getOrientation() == VERTICAL) {
                totalSpace = gridWidth - getPaddingRight() - getPaddingLeft(); //Padding
            } else {
                totalSpace = gridHeight - getPaddingTop() - getPaddingBottom(); //Padding
            }
            // Integer division of the usable space by the column width. For example, 1000 px over
            // 360 px columns gives 2 spans, and space narrower than one column still gives 1.
            final int spanCount = Math.max(1, totalSpace / columnWidth);
            setSpanCount(spanCount);
            // The count is worked out once per instance. Later layouts, including size changes,
            // keep it.
            needsRecalculation = false;
        }
        super.onLayoutChildren(recycler, state);
    }
}
