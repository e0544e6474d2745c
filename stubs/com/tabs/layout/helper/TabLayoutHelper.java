/*
 * Small replacement for a TabLayoutHelper library that no registry reached here serves. The
 * TabLayout is already bound to the ViewPager by the caller; setup() makes its tab strip
 * scrollable, so that any number of tabs fits.
 */
package com.tabs.layout.helper;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class TabLayoutHelper {

    private final TabLayout tabLayout;

    public TabLayoutHelper(final TabLayout tabLayout, final ViewPager viewPager) {
        this.tabLayout = tabLayout;
    }

    public void setup() {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }
}
