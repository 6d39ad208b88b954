/*
 * Static helpers that build and show the app's dialogs. Most of them show a DialogFragment on a
 * caller's FragmentManager; showPromoDialog and showUserGuideMenu instead show plain AlertDialogs
 * built on a Context. Several fragment helpers first look up a fragment under the tag they are
 * about to use and remove it with a state-loss-tolerant commit, then configure a new instance and
 * show it under that tag, so only one such dialog stays attached. showRetryDialog does the
 * opposite: it keeps an existing dialog and shows nothing new. Caller callbacks are handed
 * straight to the dialog objects and run from their button, cancel or selection handlers.
 */
package com.obmeren.obd.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renbetix.dialog.IntentHelper;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.model.menu.UserGuideMenu;
import com.obmeren.obd.ui.adapter.MenuListAdapter;

import java.util.Locale;

public class DialogHelper {

    private static final String TAG = DialogHelper.class.getName();

    public interface MenuClickListener {

        void onClick(final int position);
    }

    /**
     * Shows a fresh instance on every call, without first removing one already attached under
     * DIALOG_FRAGMENT_TAG.
     */
    public static void showAcceptPrivacyPolicyDialog(FragmentManager fragmentManager) {
        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog();
        privacyPolicyDialog.show(fragmentManager, PrivacyPolicyDialog.DIALOG_FRAGMENT_TAG);
    }

    /**
     * When connected, the user gets only an untitled OK warning with no callback, and the method
     * returns before touching any AutoProfileDialogFragment.
     */
    public static void showAutoProfileDialog(Context context, FragmentManager fragmentManager, boolean isConnected) {
        if (isConnected) {
            showOkDialog(fragmentManager, null,
                    context.getString(R.string.changing_auto_profile_warning_dialog_message), null);
            return;
        }

        // Removing first leaves a single fragment under this literal tag. commitAllowingStateLoss
        // lets the removal go through after the host has saved its state instead of throwing.
        Fragment instance = fragmentManager.findFragmentByTag("AutoProfileDialogFragment");
        if (instance != null) {
            fragmentManager.beginTransaction().remove(instance).commitAllowingStateLoss();
        }
        AutoProfileDialogFragment.getInstance().show(fragmentManager, "AutoProfileDialogFragment");
    }

    /**
     * Convenience overload that passes null for the negative, positive and cancel callbacks.
     */
    public static void showBuyAppDialog(String message, final FragmentManager fragmentManager) {
        showBuyAppDialog(message, fragmentManager, null, null, null);
    }

    /**
     * The argument order puts the negative listener before the positive one. The message travels
     * in the fragment arguments under KEY_MESSAGE, while the listeners are set through setters.
     */
    public static void showBuyAppDialog(String message, final FragmentManager fragmentManager, DialogInterface.OnClickListener onNegativeClickListener, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelClickListener) {
        BuyAppDialog buyAppDialog = new BuyAppDialog();

        Bundle args = new Bundle();
        args.putString("KEY_MESSAGE", message);
        buyAppDialog.setArguments(args);
        buyAppDialog.setOnClickListener(onClickListener);
        buyAppDialog.setOnNegativeClickListener(onNegativeClickListener);
        buyAppDialog.setOnCancelClickListener(onCancelClickListener);
        buyAppDialog.show(fragmentManager, BuyAppDialog.TAG);
    }

    /**
     * selectPosItem is the row index that starts out checked in the single-choice list.
     */
    public static void showChooseEcuDialog(FragmentManager fragmentManager, String title, String[] items, int selectPosItem,
        DialogInterface.OnCancelListener onCancelClickListener, final DialogInterface.OnClickListener onSelectItemListener) {
        Fragment instance = fragmentManager.findFragmentByTag(SingleSelectionDialog.TAG);
        if (instance != null) {
            fragmentManager.beginTransaction().remove(instance).commitAllowingStateLoss();
        }

        SingleSelectionDialog singleSelectionDialog = SingleSelectionDialog.newInstance(title, items, selectPosItem);
        // Both calls use the overloaded setOnSelectItemListener, and Java picks the overload by
        // argument type. This first call stores the cancel listener and the next one stores the
        // item-selection listener.
        singleSelectionDialog.setOnSelectItemListener(onCancelClickListener);
        singleSelectionDialog.setOnSelectItemListener(onSelectItemListener);
        singleSelectionDialog.show(fragmentManager, SingleSelectionDialog.TAG);
    }

    /**
     * Title and message are packed by BaseDialogFragment.initArgs. An earlier DefaultDialog under
     * the same tag is not removed first.
     */
    public static void showDefaultDialog(
        String title, String message,
        final FragmentManager fragmentManager,
        DialogInterface.OnClickListener onPositiveClickListener,
        DialogInterface.OnClickListener onNegativeClickListener) {
        DefaultDialog defaultDialog = new DefaultDialog();

        defaultDialog.setArguments(BaseDialogFragment.initArgs(title, message));
        defaultDialog.setOnPositiveClickListener(onPositiveClickListener);
        defaultDialog.setOnNegativeClickListener(onNegativeClickListener);
        defaultDialog.show(fragmentManager, DefaultDialog.TAG);
    }

    public static void showOkDialog(final FragmentManager fragmentManager,
                                    String title, String message, DialogInterface.OnClickListener onClickListener) {
        showOkDialog(fragmentManager, title, message, onClickListener, null);
    }

    /**
     * Replacing any attached OkDialog means a second call shows the new message instead of
     * stacking two dialogs.
     */
    public static void showOkDialog(final FragmentManager fragmentManager,
            String title, String message, DialogInterface.OnClickListener onClickListener,
            DialogInterface.OnCancelListener onCancelClickListener) {
        Fragment deleteFragment = fragmentManager.findFragmentByTag(OkDialog.TAG);
        if (deleteFragment != null) {
            fragmentManager.beginTransaction().remove(deleteFragment).commitAllowingStateLoss();
        }

        OkDialog okDialog = OkDialog.newInstance(title, message);
        okDialog.setOnClickListener(onClickListener);
        okDialog.setOnCancelClickListener(onCancelClickListener);
        okDialog.show(fragmentManager, OkDialog.TAG);
    }

    /**
     * The promo is recorded as shown before anything is displayed, so the flag is set even if the
     * user closes the dialog at once.
     */
    public static void showPromoDialog(final Context context, String promoString) {

        Settings.getInstance(context).setThatPromoShowed();

        // promoString is used as a format pattern whose placeholder receives the developer e-mail
        // string, with Locale.US so formatting does not follow the device locale.
        // setCancelable(false) leaves the buttons as the only way to close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(String.format(Locale.US, promoString, context.getString(R.string.developer_email)))
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);

        // The dialog is created first so that the optional positive button can be added to it with
        // setButton before show().
        AlertDialog dialog = builder.create();

        /*The rate button is only added before the promo end date*/
        if (System.currentTimeMillis() < 1512064800000L) {
            // The rated flag is saved before the store intent starts. An AlertDialog button click
            // closes the dialog by itself, so no dismiss is needed here.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.promo_dialog_rate_app_btn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Settings.getInstance(context).setThatAppRated();
                    Intent intent = IntentHelper.createIntentForGooglePlay(context);
                    context.startActivity(intent);
                }
            });
        }
        dialog.show();
    }

    public static void showRetryDialog(
            FragmentManager fragmentManager, String message,
            DialogInterface.OnClickListener onPositiveClickListener) {

        // An existing RetryDialogFragment is left in place. In that case the new message and
        // listener are dropped and nothing is shown.
        Fragment instance = fragmentManager.findFragmentByTag(RetryDialogFragment.TAG);
        if (instance == null) {
            RetryDialogFragment retryDialogFragment = RetryDialogFragment.newInstance(message);
            retryDialogFragment.setOnPositiveClickListener(onPositiveClickListener);
            retryDialogFragment.show(fragmentManager, RetryDialogFragment.TAG);
        }
    }

    /**
     * Same replace-then-show pattern as showOkDialog. The argument bundle comes from initArguments
     * called on the new instance, and the caller's TextWatcher is attached before show.
     */
    public static void showSaveUnitsTemplateDialogFragment(FragmentManager fragmentManager, String
            message, String fileName, DialogInterface.OnClickListener listener, TextWatcher watcher) {

        Fragment saveTemplateFragment = fragmentManager.findFragmentByTag("SaveUnitsTemplateDialogFragment");
        if (saveTemplateFragment != null) {
            fragmentManager.beginTransaction().remove(saveTemplateFragment).commitAllowingStateLoss();
        }

        SaveUnitsTemplateDialogFragment saveUnitsTemplateDialogFragment = new SaveUnitsTemplateDialogFragment();
        saveUnitsTemplateDialogFragment.setArguments(saveUnitsTemplateDialogFragment.initArguments(message, fileName));
        saveUnitsTemplateDialogFragment.setOnPositiveClickListener(listener);
        saveUnitsTemplateDialogFragment.addTextWatcher(watcher);
        saveUnitsTemplateDialogFragment.show(fragmentManager, "SaveUnitsTemplateDialogFragment");
    }

    /**
     * Replaces any dialog under SettingsDialogFragment.TAG, so the newest message and listener
     * win.
     */
    public static void showSettingsDialog(
            FragmentManager fragmentManager, String message,
            DialogInterface.OnClickListener onSettingsClickListener) {
        Fragment instance = fragmentManager.findFragmentByTag(SettingsDialogFragment.TAG);
        if (instance != null) {
            fragmentManager.beginTransaction().remove(instance).commitAllowingStateLoss();
        }

        SettingsDialogFragment settingsDialogFragment = SettingsDialogFragment.newInstance(message);
        settingsDialogFragment.setOnPositiveClickListener(onSettingsClickListener);
        settingsDialogFragment.show(fragmentManager, SettingsDialogFragment.TAG);
    }
    public static void showUpdateCrackedAppDialog(FragmentManager fragmentManager) {
        UpdateCrackedAppDialog updateCrackedAppDialog = new UpdateCrackedAppDialog();
        updateCrackedAppDialog.show(fragmentManager, "UpdateCrackedAppDialog");
    }

    /**
     * One UserGuideMenu instance feeds both the adapter and UserGuideDialog, so a tapped row index
     * points at the same entry in both. For example, tapping the third row opens UserGuideDialog
     * with position 2.
     */
    public static void showUserGuideMenu(final Context context) {
        final UserGuideMenu menuList = new UserGuideMenu(context);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setAdapter(new MenuListAdapter(context, menuList), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserGuideDialog userGuideDialog = new UserGuideDialog(context, menuList, which);
                        userGuideDialog.show();
                    }
                })
                .create();

        dialog.show();
    }
}
