/*
 * Backs a ViewPager with a fixed list of titled fragment pages and pushes the latest trip list
 * into each of them. setData only stores the list; each page receives it when the pager calls
 * getItemPosition for it, so every page fragment must implement OnTripLoaderListener or the cast
 * fails. The returned position is kept unchanged, so pages are refreshed in place rather than
 * recreated.
 */
package com.obmeren.obd.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obmeren.obd.model.trip.TripModel;

import java.util.ArrayList;
import java.util.List;

public class TripsPagerAdapter extends FragmentPagerAdapter {

    /**
     * List order is page order; getItem, getPageTitle and getCount all index this list.
     */
    private ArrayList<TripPage> tripsPagers;
    private List<TripModel> data;

    public static class TripPage {
        public final String title;
        public final Fragment fragment;

        public TripPage(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }

    public TripsPagerAdapter(FragmentManager childFragmentManager, ArrayList<TripPage> tripsPagers) {
        super(childFragmentManager);
        this.tripsPagers = tripsPagers;
    }

    @Override
    public Fragment getItem(int position) {
        return tripsPagers.get(position).fragment;
    }

    @Override
    public int getCount() {
        return tripsPagers.size();
    }

    // Pushes the current data to each page whenever the pager re-evaluates item positions
    @Override
    public int getItemPosition(Object object) {
        ((OnTripLoaderListener) object).updateView(data);
        // The default result is POSITION_UNCHANGED, so the fragment stays where it is after being
        // updated.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tripsPagers.get(position).title;
    }

    /**
     * Notifies nothing; pages see the new list only on their next getItemPosition call.
     */
    public void setData(List<TripModel> data) {
        this.data = data;
    }

    /**
     * The data of the last load, null before the first one. A page created after it takes it.
     */
    public List<TripModel> getData() {
        return data;
    }

    /**
     * Builds a new list holding the page fragments in page order.
     */
    public List<Fragment> getTripsPagers() {
        List<Fragment> fragments = new ArrayList<>();
        for (TripPage tripPage : tripsPagers) {
            fragments.add(tripPage.fragment);
        }
        return fragments;
    }

    public interface OnTripLoaderListener {
        void updateView(List<TripModel> data);
    }
}
