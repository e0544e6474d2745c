package com.garnotia.soundboardapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnotia.soundboardapp.R;
import com.garnotia.soundboardapp.activities.SoundboardActivity;
import com.garnotia.soundboardapp.ui.GridAutofitLayoutManager;
import com.garnotia.soundboardapp.ui.SoundboardAdapter;

/* a fragment showing the soundboard clips of one group. contains a soundboard adapter. */
public final class SoundboardFragment extends Fragment {
    /* Build the fragment-- creates an adapter and uses a grid autofit layout! */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        String group = getArguments().getString("GROUP").toLowerCase();

        if (group == null) {
            group = "all";
        }
        // Build the fragment view and set up a recyclerview in it
        final View view = inflater.inflate(R.layout.fragment_soundboard, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.soundboardRecyclerView);
        // Item changes never resize the RecyclerView itself, so it can skip a full relayout of its
        // parent when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // densityDpi / 160 is pixels per dp. At 480 dpi the scale is 3, so the 120dp column below
        // becomes 360 px.
        final float scale = getActivity().getResources().getDisplayMetrics().densityDpi / 160f;
        float columnWidth = 120 * scale;

        // autofit the grid's columns to a width of 120dp
        recyclerView.setLayoutManager(new GridAutofitLayoutManager(getActivity(), Math.round(columnWidth)));

        // only a SoundboardActivity holds the clips to build the adapter from
        if (getActivity() instanceof SoundboardActivity) {
            // Only clips matching the lowercased "GROUP" value set by GroupPagerAdapter are shown.
            recyclerView.setAdapter(new SoundboardAdapter((SoundboardActivity)getActivity(),
                    ((SoundboardActivity) getActivity()).soundboard.filterClips(group)));
        }
        return view;
    }
}
