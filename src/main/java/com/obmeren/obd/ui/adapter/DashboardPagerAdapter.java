/*
 * Pages a list of dashboard ids, giving one DashboardFragment per id at its list position. The
 * positions reported by the two default-page objects also pass a flag saying whether default
 * gauges or default trip gauges are being created. addPage and removePage change the id list and
 * record startPage, the page to show next. getItemPosition returns POSITION_NONE, so every page is
 * rebuilt after notifyDataSetChanged.
 */
package com.obmeren.obd.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obmeren.obd.model.defaultgauge.DefaultGaugesCreator;
import com.obmeren.obd.model.defaultgauge.DefaultPagePosition;
import com.obmeren.obd.model.defaultgauge.DefaultTripGaugesCreator;
import com.test.dash.dashtest.fragment.DashboardFragment;
import com.test.dash.dashtest.util.ads.DashboardAds;

import java.util.List;

public class DashboardPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Integer> dashboardIdPagers;
    private final DefaultPagePosition defaultGaugesPagePosition;
    private final DefaultPagePosition defaultTripGaugesPagePosition;
    private int startPage;
    private DashboardAds dashboardAds;

    public DashboardPagerAdapter(FragmentManager fm, List<Integer> dashboardIdPagers,
                                 DefaultGaugesCreator defaultGaugesPagePosition,
                                 DefaultTripGaugesCreator defaultTripGaugesPagePosition) {
        super(fm);
        this.dashboardIdPagers = dashboardIdPagers;
        this.defaultGaugesPagePosition = defaultGaugesPagePosition;
        this.defaultTripGaugesPagePosition = defaultTripGaugesPagePosition;
        startPage = 0;
    }

    /**
     * The new id is the largest existing id plus one; the list must not be empty, because get(0)
     * throws on an empty list. Example: ids [1, 4, 2], currentPage 1, right side gives new id 5 at
     * index 2, so [1, 4, 5, 2] with startPage 2. On the left side the id goes in at currentPage,
     * which pushes the current page one step right.
     */
    public void addPage(boolean isRightSide, int currentPage) {
        int newIndex = dashboardIdPagers.get(0);
        for (Integer dashboardPageId : dashboardIdPagers) {
            if (dashboardPageId > newIndex) {
                newIndex = dashboardPageId;
            }
        }
        newIndex += 1;// has new max

        if (isRightSide) {
            //add to right side
            currentPage++;
            dashboardIdPagers.add(currentPage, Integer.valueOf(newIndex));
            startPage = currentPage;

        } else {
            dashboardIdPagers.add(currentPage, Integer.valueOf(newIndex));

        }
        startPage = currentPage;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return dashboardIdPagers.size();
    }

    public List<Integer> getDashboardIdPagers() {
        return dashboardIdPagers;
    }

    /**
     * Any exception, such as an index out of range, is rethrown as a RuntimeException with the
     * position and list size. Only the message of the first exception is carried over.
     */
    @Override
    public Fragment getItem(int i) {
        try {

            if (i == defaultGaugesPagePosition.getPagePosition()) {
                boolean isCreateDefaultGauge = DefaultGaugesCreator.isCreatingDefaultGauges();
                return DashboardFragment.getInstance(dashboardIdPagers.get(i), isCreateDefaultGauge, dashboardAds);
            } else if (i == defaultTripGaugesPagePosition.getPagePosition()) {
                boolean isCreateDefaultGauge = DefaultTripGaugesCreator.isCreatingDefaultTripGauges();
                return DashboardFragment.getInstance(dashboardIdPagers.get(i), isCreateDefaultGauge, dashboardAds);
            }
            return DashboardFragment.getInstance(dashboardIdPagers.get(i), dashboardAds);
        }catch (Exception e){
            String message = this.getClass().getName()
                                    + "#getItem" + " = " + i
                                    + " dashboardPagersIndex.size() = " + dashboardIdPagers.size()
                                    + "\nException: " + e.getMessage();
            throw new RuntimeException(message);
        }
    }

    /**
     * Ids shift position when pages are added or removed, so every fragment is marked stale and
     * rebuilt rather than reused by position.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public int getStartPage() {
        return startPage;
    }

    public boolean hasOnlyPage() {
        return dashboardIdPagers.size() == 1;
    }

    /**
     * After removal, startPage points at the page that now sits at the removed index.
     */
    public void removePage(int position) {
        dashboardIdPagers.remove(position);
        notifyDataSetChanged();
        startPage = position;
    }

    public void setDashboardAds(DashboardAds dashboardAds) {
        this.dashboardAds = dashboardAds;
    }

    public void setStartPage(int startSwitchError) {
        this.startPage = startSwitchError;
    }
}
