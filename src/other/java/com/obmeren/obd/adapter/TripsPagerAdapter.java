/*
 * Pages through a caller-supplied list of fragments and hands the latest trip list to each one
 * whenever the pager asks for its position. setData only stores the list; getItemPosition delivers
 * it. setData must therefore come before notifyDataSetChanged for the pages to see new data.
 */
package com.obmeren.obd.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obmeren.obd.model.trip.TripModel;

import java.util.ArrayList;
import java.util.List;

public class TripsPagerAdapter extends FragmentPagerAdapter {

    private List<TripModel> data;
    private ArrayList<Fragment> tripsPagers;

    public TripsPagerAdapter(FragmentManager fm, ArrayList<Fragment> tripsPagers) {
        super(fm);
        this.tripsPagers = tripsPagers;
    }

    @Override
    public Fragment getItem(int position) {
        return tripsPagers.get(position);
    }

    @Override
    public int getCount() {
        return tripsPagers.size();
    }

    /**
     * Every fragment in the list must implement OnTripLoaderListener, or this cast throws. data is
     * null until setData is called. The inherited result keeps each page where it is, so pages are
     * updated in place rather than recreated.
     */
    @Override
    public int getItemPosition(Object object) {
        ((OnTripLoaderListener)object).updateView(data);
        return super.getItemPosition(object);
    }

    public void setData(List<TripModel> data) {
        this.data = data;
    }

    public ArrayList<Fragment> getTripsPagers() {
        return tripsPagers;
    }

    public interface OnTripLoaderListener {
        void updateView(List<TripModel> TripModelList);
    }
}
