package com.garnotia.soundboardapp.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garnotia.soundboardapp.fragments.SoundboardFragment;

import java.util.List;

/** Pages through the soundboard groups, one fragment per group. */
public final class GroupPagerAdapter extends FragmentPagerAdapter {
    private String[] groupNames;
    private int groupCount;

    /**
     * Constructor.
     * @param fm fragmentmanager
     * @param groups list of group names
     * @param count number of pages
     */
    public GroupPagerAdapter(final FragmentManager fm, final List<String> groups, final int count) {
        super(fm);
        // The names are copied into a new array here, so later changes to the list do not reach
        // the pager.
        groupNames = groups.toArray(new String[0]);
        // count is kept separately from the names. getItem and getPageTitle index groupNames, so a
        // count above groups.size() throws ArrayIndexOutOfBoundsException.
        groupCount = count;
    }

    /**
     * Get a fragment at the given position.
     * @param position int
     * @return Fragment
     */
    @Override
    public final Fragment getItem(final int position) {
        // Create the fragment and hand it the group bundle
        final Fragment fragment = new SoundboardFragment();
        final Bundle bundle = new Bundle(1);
        // SoundboardFragment lowercases this value to filter clips. String.valueOf turns a null
        // name into "null".
        bundle.putString("GROUP", String.valueOf(groupNames[position]));
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Get the title at the given position.
     * @param position int
     * @return CharSequence title
     */
    @Override
    public final CharSequence getPageTitle(final int position) {
        return groupNames[position];
    }

    /**
     * Get the fragment count.
     * @return int
     */
    @Override
    public final int getCount() {
        return groupCount;
    }
}
