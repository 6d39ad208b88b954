/*
 * Stores and reads dashboard pages in the Dashboard table as pairs of position and dashboard id,
 * and clears that table and the gauge tables on reset. Each public call gets the shared DBManager
 * through getInstance, runs its inserts, query or deletes, and calls closeConnect before it
 * returns. Page creation goes through initDefaultPage, and lookups go through loadPages, which
 * maps each stored position to its dashboard id. getAllDashboard chains the two so that new pages
 * follow the highest existing position.
 */
package com.test.dash.dashtest.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.test.dash.dashtest.database.Table.Dashboard;
import com.test.dash.dashtest.database.Table.Gauge;
import com.test.dash.dashtest.database.Table.GaugeStyleTemplate;
import com.test.dash.dashtest.database.Table.TemplateProgressRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashboardDBManager {

    /**
     * Used only to obtain the DBManager instance in each method.
     */
    private final Context mContext;

    public DashboardDBManager(Context context) {
        mContext = context;
    }

    /**
     * Inserts pageCount rows at positions minValue+1 through minValue+pageCount and returns the
     * ids whose insert result was above zero; for example, minValue 3 and pageCount 2 write
     * positions 4 and 5. A pageCount of zero or below inserts nothing and returns an empty list.
     */
    private List<Integer> initDefaultPage(int minValue, int pageCount) {
        List<Integer> list = new ArrayList<>();
        DBManager dbManager = DBManager.getInstance(mContext);
        int i = 1;
        while (pageCount-- > 0) {
            ContentValues values = new ContentValues();
            values.put(Dashboard.FIELD_POSITION, minValue +  i++);
            // Dashboard_id is left out, so its INTEGER PRIMARY KEY column takes a value assigned
            // by SQLite.
            int id = (int) dbManager.insert(Dashboard.NAME, values);
            if (id > 0) {
                list.add(id);
            }
        }
        dbManager.closeConnect();
        return list;
    }

    /**
     * Keys are positions and values are dashboard ids; if rows share a position, only the last one
     * read in position order is kept.
     */
    private Map<Integer,Integer> loadPages() {
        DBManager dbManager = DBManager.getInstance(mContext);
        Map<Integer,Integer> result = new HashMap<>();
        Cursor cursor = dbManager.query(Dashboard.NAME, null, null, null, Dashboard.FIELD_POSITION, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                int pageIdIndex = cursor.getColumnIndex(Dashboard.FIELD_DASHBOARD_ID);
                result.put(cursor.getInt(cursor.getColumnIndex(Dashboard.FIELD_POSITION)), cursor.getInt(pageIdIndex));
            }
            while (cursor.moveToNext());
        }
        dbManager.closeConnect();
        return result;
    }

    /**
     * Each list element is written as a dashboard id, with its list index as the position: [7, 3]
     * gives id 7 at position 0 and id 3 at position 1.
     */
    public void addDashboardPositions(List<Integer> positions) {
        DBManager dbManager = DBManager.getInstance(mContext);
        for (int i = 0; i < positions.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(Dashboard.FIELD_DASHBOARD_ID, positions.get(i));
            values.put(Dashboard.FIELD_POSITION, i);
            dbManager.insert(Dashboard.NAME, values);
        }
        dbManager.closeConnect();
    }

    /**
     * create default dashboard pages records and add it into database
     *
     * @param maxPages amount of pages which will be created
     */
    public Map<Integer, Integer> createDefaultPages(int maxPages) {
        // Positions start at 1 here. The method throws when no insert succeeds, which includes a
        // maxPages of zero or below.
        List < Integer > newPages = initDefaultPage(0, maxPages);
        if (newPages.isEmpty()) {
            throw new RuntimeException(getClass().getName() + " #addMigrationDashboard Can't add pages");
        }
        // Returns every stored page, not only the ones just added.
        return loadPages();
    }

    /**
     * Returns a list of dashboards saved in database, followed by newly created ones
     *
     * @param maxPages amount of pages which will be created
     * @return list of dashboards
     */
    public List<Integer> getAllDashboard(int maxPages) {
        Map<Integer, Integer> existPages = loadPages();
        if (maxPages == 0 && existPages.isEmpty()) {
            return new ArrayList<>();
        }
        // Existing ids come out in the HashMap's iteration order over positions.
        List<Integer> result = new ArrayList<>(existPages.values());
        // New positions continue after the highest stored one: stored positions {1, 2, 5} with
        // maxPages 2 add pages at positions 6 and 7.
        int startIndex = existPages.isEmpty() ? 0 : Collections.max(existPages.keySet());
        result.addAll(initDefaultPage(startIndex, maxPages));
        return result;
    }

    public List<Integer> migrationDefaultPages(int maxPages) {
        Map<Integer, Integer> existPages = createDefaultPages(maxPages);
        // Returns the positions, which are the map keys, not the dashboard ids.
        return new ArrayList<>(existPages.keySet());
    }

    public int resetDashboard() {
        DBManager dbManager = DBManager.getInstance(mContext);
        // A null selection is passed, and the method returns whatever count delete reports.
        int result = dbManager.delete(Dashboard.NAME, null, null);
        dbManager.closeConnect();
        return result;
    }

    public int resetDashboard(boolean removeGauges) {
        // The result counts only the Dashboard delete; the deletes from the three gauge tables
        // below are not added to it.
        int result = resetDashboard();
        if (removeGauges) {
            DBManager dbManager = DBManager.getInstance(mContext);
            dbManager.delete(Gauge.NAME, null, null);
            dbManager.delete(GaugeStyleTemplate.NAME, null, null);
            dbManager.delete(TemplateProgressRange.NAME, null, null);
            dbManager.closeConnect();
        }
        return result;
    }
}
