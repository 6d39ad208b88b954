/*
 * Pages dashboard fragments from a list of page ids, where page index i shows the dashboard with
 * id dashboardIdPagers[i]. Two pages, located through the default gauge and default trip gauge
 * creators, also receive a flag for whether their default gauges are being created. addPage and
 * removePage edit the id list, record startPage, and call notifyDataSetChanged. Because
 * getItemPosition returns POSITION_NONE, every page fragment is rebuilt after each change.
 */
package com.obmeren.obd.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obmeren.obd.model.defaultgauge.DefaultGaugesCreator;
import com.obmeren.obd.model.defaultgauge.DefaultPagePosition;
import com.obmeren.obd.model.defaultgauge.DefaultTripGaugesCreator;
import com.test.dash.dashtest.fragment.DashboardFragment;

import java.util.List;

public class DashboardPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * This is the caller's list reference, so addPage and removePage also change the list the
     * caller holds.
     */
    private final List<Integer> dashboardIdPagers; // Pages identifiers for Dashboard
    private final DefaultPagePosition defaultGaugesPagePosition;
    private final DefaultPagePosition defaultTripGaugesPagePosition;
    /**
     * Page index the caller should show after the most recent add or remove.
     */
    private int startPage;

    public DashboardPagerAdapter(FragmentManager fm, List<Integer> dashboardIdPagers,
                                 DefaultGaugesCreator defaultGaugesPagePosition,
                                 DefaultTripGaugesCreator defaultTripGaugesPagePosition) {
        super(fm);
        this.dashboardIdPagers = dashboardIdPagers;
        this.defaultGaugesPagePosition = defaultGaugesPagePosition;
        this.defaultTripGaugesPagePosition = defaultTripGaugesPagePosition;
        startPage = 0;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            if (position == defaultGaugesPagePosition.getPagePosition()) {
                boolean isDefaultDashboard = DefaultGaugesCreator.isCreatingDefaultGauges();
                return DashboardFragment.getInstance(dashboardIdPagers.get(position), isDefaultDashboard);
            } else if (position == defaultTripGaugesPagePosition.getPagePosition()) {
                boolean isDefaultTripDashboard = DefaultTripGaugesCreator.isCreatingDefaultTripGauges();
                return DashboardFragment.getInstance(dashboardIdPagers.get(position), isDefaultTripDashboard);
            }
            return DashboardFragment.getInstance(dashboardIdPagers.get(position));
        } catch (Exception e) {
            throw new RuntimeException((getClass().getName() + "#getItem = " + position +
                    " dashboardPagersIndex.size() = " + dashboardIdPagers.size() + "\n" +
                    "Exception: " + e.getMessage()));
        }
    }

    @Override
    public int getCount() {
        return dashboardIdPagers.size();
    }

    public void addPage(boolean notifyClipboardDatachanged, int startPage) {
        // The new id is one more than the largest existing id, for example [1, 4, 2] gives 5. The
        // list must not be empty, because get(0) throws on an empty list.
        int newIdForPage = dashboardIdPagers.get(0);
        for (Integer value : dashboardIdPagers) {
            if (value > newIdForPage) {
                newIdForPage = value;
            }
        }
        newIdForPage++;
        // With the flag set, the page goes in after startPage, so startPage 2 inserts at index 3
        // and records 3. Otherwise it goes in at startPage, pushing the current page one to the
        // right.
        if (notifyClipboardDatachanged) {
            startPage++;
            dashboardIdPagers.add(startPage, newIdForPage);
            this.startPage = startPage;
        } else {
            dashboardIdPagers.add(startPage, newIdForPage);
        }
        this.startPage = startPage;
        notifyDataSetChanged();
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public List<Integer> getDashboardIdPagers() {
        return dashboardIdPagers;
    }

    public int getStartPage() {
        return startPage;
    }

    public void removePage(int position) {
        this.dashboardIdPagers.remove(position);
        this.notifyDataSetChanged();
        // The removed index now holds the next page, or points past the end if the last page was
        // removed.
        this.startPage = position;
    }

    public boolean hasOnlyPage() {
        return dashboardIdPagers.size() == 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every fragment as gone makes the pager recreate all pages after
        // notifyDataSetChanged, so they pick up the edited id list.
        return POSITION_NONE;
    }
}
