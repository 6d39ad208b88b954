/*
 * Stores the last clicked list position and checks a selection against two rules. First, a device
 * already on the current dashboard is refused. Second, the selection count is capped: by a
 * per-dashboard device limit in the full app, or by a checked-item limit in the free app. The
 * counts, lists, fragment manager and delegate must be set through setters before the checks run.
 * Each check returns the position or a negative sentinel. A refusal shows a dialog; in the free
 * app it shows a toast and asks the delegate to start a purchase instead.
 */
package com.obmeren.obd.model.fulllistlistener;

import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.fentevia.simplelist.listener.OnItemClickCallBackListener;
import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.ui.dialog.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ItemCommandClickListener implements OnItemClickCallBackListener, Serializable {

    /**
     * The sentinels are negative so they never collide with a real list position.
     */
    public static final int NUN = -1;
    public static final int LIMIT_POSITION = -2;
    public static final int EXISTS_DEVICE = -3;
    /**
     * Static, so every instance shares it and it is left out of serialization.
     */
    private static int currentSelectPosition = NUN;
    boolean isFreeApp = true;
    int maxCheckedItemsFull = 0;
    int maxCheckedItemsFree = 0;
    int checkedItemPositionsCount = 0;
    int deviceOnDashboardCount = 0;
    int selectedItemsCount = 0;
    private int dashboardLimitDeviceCount = 0;
    private ItemCommandClickListenerDelegate delegate;
    /**
     * Transient, so it is null after deserialization and dialogs are skipped until it is set
     * again.
     */
    private transient FragmentManager fragmentManager;
    private List<Integer> checkedItemPositions = new ArrayList<>();
    private List<Integer> checkedItemPositionsByCurrentDashboard = new ArrayList<>();
    /**
     * Resolved when the object is built, so App must already be set up.
     */
    private final String isFreeAppToastMessage = App.getInstance().getString(R.string.toast_limit_checked_commands_in_full_version);
    private final String isFullAppToastMessage = App.getInstance().getString(R.string.toast_limit_checked_commands);
    private final String deviceExistsMessage = App.getInstance().getString(R.string.txt_message_device_exists);

    @Override
    public void itemClickListener(int position) {
        currentSelectPosition = position;
    }

    private void showExistsDeviceDialog() {
        if (fragmentManager == null)
            return;

        DialogHelper.showOkDialog(fragmentManager, null, deviceExistsMessage, null);
    }

    private void showLimitDialog() {
        if (fragmentManager == null)
            return;

        // The null check above also blocks this toast and the purchase request. In the free branch
        // the delegate must be set, or a NullPointerException follows.
        if (isFreeApp) {
            String message = String.format(Locale.US, isFreeAppToastMessage, dashboardLimitDeviceCount);

            Toast.makeText(App.getInstance(), message, Toast.LENGTH_LONG).show();

            delegate.onStartPurchaseActivity();
        } else {
            String message = String.format(Locale.US, isFullAppToastMessage, dashboardLimitDeviceCount);
            DialogHelper.showOkDialog(fragmentManager, null, message, null);
        }
    }

    /**
     * Ограничение на размещение определенных устройств на одной странице
     * @return выбранная позиция или ошибка
     */
    public int checkExistsDevice(int checkedPosition){
        // Example: dashboard list [2, 5] with checkedPosition 5 gives EXISTS_DEVICE. With 3 it
        // returns the last clicked position, not 3.
        if(checkedItemPositionsByCurrentDashboard.contains(checkedPosition)) {
            showExistsDeviceDialog();
            return EXISTS_DEVICE;
        }
        return currentSelectPosition;
    }


    /**
     * Ограничение устройств на странице
     * @return выбранная позиция или ошибка
     */
    public int checkItemsLimit(int currentPosition) {
        /* Ограничение на версию full: лимит устройств на странице */
        if (!isFreeApp) {
            // Example: limit 6 with 4 devices already on the dashboard leaves 2 free slots.
            // Selecting 3 gives LIMIT_POSITION; selecting exactly 2 passes.
            if (selectedItemsCount > (dashboardLimitDeviceCount - deviceOnDashboardCount)) {
                showLimitDialog();
                return LIMIT_POSITION;
            }
        }
        /* Ограничение на версию demo: при переполнении возвращаем LIMIT_POSITION */
        else {
            // Example: maxCheckedItemsFree 5 with 3 already checked leaves room for 2. Selecting 3
            // is refused.
            if (selectedItemsCount > (maxCheckedItemsFree - checkedItemPositionsCount)) {
                showLimitDialog();
                return LIMIT_POSITION;
            }
        }

        return currentPosition;
    }

    public void setCheckedItemPositions(List<Integer> checkedItemPositions) {
        // The count is taken when this is called, so later changes to the list's size are not seen
        // by checkItemsLimit.
        this.checkedItemPositionsCount = checkedItemPositions.size();
        this.checkedItemPositions = checkedItemPositions;
    }

    public void setCheckedItemPositionsByByDashboard(List<Integer> checkedItemPositions) {
        this.checkedItemPositionsByCurrentDashboard = checkedItemPositions;
    }

    public void setDelegate(ItemCommandClickListenerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setDeviceOnDashboardCount(int deviceOnDashboardCount) {
        this.deviceOnDashboardCount = deviceOnDashboardCount;
    }

    public void setDashboardLimitDeviceCount(int dashboardLimitDeviceCount) {
        this.dashboardLimitDeviceCount = dashboardLimitDeviceCount;
    }

    public void setFreeApp(boolean freeApp) {
        isFreeApp = freeApp;
    }

    public void setMaxCheckedItemsFree(int maxCheckedItemsFree) {
        this.maxCheckedItemsFree = maxCheckedItemsFree;
    }

    public void setMaxCheckedItemsFull(int maxCheckedItemsFull) {
        this.maxCheckedItemsFull = maxCheckedItemsFull;
    }

    public void setSelectedItemsCount(int selectedItemsCount) {
        this.selectedItemsCount = selectedItemsCount;
    }

    public void setSupportFragmentManager(FragmentManager supportFragmentManager) {
        this.fragmentManager = supportFragmentManager;
    }

    public interface ItemCommandClickListenerDelegate {
        void onStartPurchaseActivity();
    }
}
