/*
 * Creates every InteractiveHelpFragment up front, one per map entry in the map's insertion order,
 * passing the key and value of that entry. getItem returns these instances rather than building
 * new ones.
 */
package com.obmeren.obd.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obmeren.obd.ui.fragments.applaunch.InteractiveHelpFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InteractiveHelpPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> interactiveHelpPagers;

    public InteractiveHelpPagerAdapter(FragmentManager fm, LinkedHashMap<Integer, String> interactiveHelpPagers) {
        super(fm);
        this.interactiveHelpPagers = new ArrayList<>(interactiveHelpPagers.size());
        for (Map.Entry<Integer, String> entry : interactiveHelpPagers.entrySet()) {
            this.interactiveHelpPagers
                    .add(InteractiveHelpFragment.getInstance(entry.getKey(), entry.getValue().toString()));
        }

    }

    @Override
    public int getCount() {
        return interactiveHelpPagers.size();
    }

    /**
     * Returns the same prebuilt fragment each time; i must be below the number of map entries.
     */
    @Override
    public Fragment getItem(int i) {
        return interactiveHelpPagers.get(i);
    }

}
