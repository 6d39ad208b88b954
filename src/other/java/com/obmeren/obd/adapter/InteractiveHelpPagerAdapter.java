/*
 * Supplies a pager with one help fragment per entry of an insertion-ordered map. All fragments are
 * built up front in the constructor, so page N always shows the Nth map entry and the list never
 * changes afterwards.
 */
package com.obmeren.obd.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obmeren.obd.fragments.InteractiveHelpFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InteractiveHelpPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> interactiveHelpPagers;

    /**
     * Each key and value goes to InteractiveHelpFragment.getInstance in iteration order. An empty
     * map gives a pager with no pages, and a null value would throw at toString.
     */
    public InteractiveHelpPagerAdapter(FragmentManager fm, LinkedHashMap<Integer, String> data) {
        super(fm);
        interactiveHelpPagers = new ArrayList<>(data.size());
        for (Map.Entry<Integer, String> entry : data.entrySet()) {
            interactiveHelpPagers.add(
                    InteractiveHelpFragment.getInstance(entry.getKey(), entry.getValue().toString()));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return interactiveHelpPagers.get(position);
    }

    @Override
    public int getCount() {
        return interactiveHelpPagers.size();
    }
}
