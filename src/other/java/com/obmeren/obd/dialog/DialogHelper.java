/*
 * Static entry points that build and show the app's dialogs. Most fragment-based helpers first
 * look up a dialog with the same tag, remove it with commitAllowingStateLoss and then show a fresh
 * one, so only one such dialog per tag is added at a time. Listeners are handed to the new
 * fragment through setters before show. The remaining helpers build framework AlertDialogs
 * directly on the given context.
 */
package com.obmeren.obd.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renbetix.dialog.IntentHelper;
import com.obmeren.obd.R;
import com.obmeren.obd.adapter.MenuListAdapter;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.model.menu.UserGuideMenu;

import java.util.Locale;

public class DialogHelper {

    private static final String TAG = DialogHelper.class.getCanonicalName();

    public static void showUserGuideMenu(final Context context) {
        // Tapping entry `which` opens the user guide dialog for that same index of the menu.
        final UserGuideMenu menuList = new UserGuideMenu(context);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setAdapter(new MenuListAdapter(context, menuList),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new UserGuideDialog(context, menuList, which).show();
                            }
                        })
                .create();
        dialog.show();
    }

    public static void showPromoDialog(final Context context, String message) {

        // Marked as shown before the dialog appears, so it counts as shown whichever button is
        // then pressed.
        Settings.getInstance(context).setThatPromoShowed();

        AlertDialog promoDialog = new AlertDialog.Builder(context)
                .setMessage(String.format(Locale.US, message, context.getString(R.string.developer_email)))
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setCancelable(false)
                .create();

        // The rate button is added only while the clock reads earlier than this fixed millisecond
        // timestamp; after that the dialog has just the cancel button. Because the dialog is not
        // cancelable, a button is the only way to close it.
        if (System.currentTimeMillis() < 1512064800000L) { // 30.11.2017
            promoDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    context.getString(R.string.promo_dialog_rate_app_btn),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Records the rating before leaving for the store page.
                            Settings.getInstance(context).setThatAppRated();
                            Intent intent = IntentHelper.createIntentForGooglePlay(context);
                            context.startActivity(intent);
                        }
                    });
        }

        promoDialog.show();
    }

    public static void showAcceptPrivacyPolicyDialog(FragmentManager fragmentManager) {
        // Creates a new fragment on every call, with no check for one already shown.
        PrivacyPolicyDialog privacyFragment = new PrivacyPolicyDialog();
        privacyFragment.show(fragmentManager, PrivacyPolicyDialog.DIALOG_FRAGMENT_TAG);
    }

    public static void showAutoProfileDialog(Context context, FragmentManager fragmentManager, boolean alertChooseCarBeforeSwitchingProfiles) {
        // When set, only a warning with no title and no OK action is shown, and the profile list
        // is not opened.
        if (alertChooseCarBeforeSwitchingProfiles) {
            showOkDialog(fragmentManager,
                    null,
                    context.getString(R.string.changing_auto_profile_warning_dialog_message),
                    null
            );
        } else {
            // Make sure there is only one instance of dialog fragment
            Fragment prev = fragmentManager.findFragmentByTag(AutoProfileDialogFragment.TAG);
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss();
            }

            // Create and commit the dialog fragment transaction
            AutoProfileDialogFragment mAutoProfileDialogFragment = AutoProfileDialogFragment.getInstance();
            mAutoProfileDialogFragment.show(fragmentManager, AutoProfileDialogFragment.TAG);
        }
    }

    public interface MenuClickListener {
        void onClick(int which);
    }

    public static void showRetryDialog(FragmentManager fragmentManager, String dialogMessage, DialogInterface.OnClickListener onPositiveClickListener) {
        // The removal is committed allowing state loss, so it does not throw after the activity
        // has saved its state. The listener is set on the new fragment before show.
        Fragment dialog = fragmentManager.findFragmentByTag(RetryDialogFragment.TAG);
        if (dialog != null) {
            fragmentManager.beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
        RetryDialogFragment retryDialogFragment = RetryDialogFragment.newInstance(dialogMessage);
        retryDialogFragment.setOnPositiveClickListener(onPositiveClickListener);
        retryDialogFragment.show(fragmentManager, RetryDialogFragment.TAG);
    }

    public static void showSettingsDialog(FragmentManager fragmentManager, String dialogMessage, DialogInterface.OnClickListener onPositiveClickListener) {
        // Same remove-then-show pattern as showRetryDialog.
        Fragment dialog = fragmentManager.findFragmentByTag(SettingsDialogFragment.TAG);
        if (dialog != null) {
            fragmentManager.beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
        SettingsDialogFragment settingsDialogFragment = SettingsDialogFragment.newInstance(dialogMessage);
        settingsDialogFragment.setOnPositiveClickListener(onPositiveClickListener);
        settingsDialogFragment.show(fragmentManager, SettingsDialogFragment.TAG);
    }

    public static void showChooseEcuDialog(
            FragmentManager fragmentManager,
            String message,
            String[] items,
            int selectedItem,
            DialogInterface.OnCancelListener onCancelListener,
            DialogInterface.OnClickListener onSelectListener
    ) {
        Fragment singleSelectionDialog = fragmentManager.findFragmentByTag(SingleSelectionDialog.TAG);
        if (singleSelectionDialog != null) {
            fragmentManager.beginTransaction().remove(singleSelectionDialog).commitAllowingStateLoss();
        }
        SingleSelectionDialog fragment = SingleSelectionDialog.newInstance(message, items, selectedItem);
        // Both listeners go through the same-named setter: first the cancel listener, then the
        // selection listener.
        fragment.setOnSelectItemListener(onCancelListener);
        fragment.setOnSelectItemListener(onSelectListener);
        fragment.show(fragmentManager, SingleSelectionDialog.TAG);
    }


    public static void showBuyAppDialog(String message, FragmentManager fragmentManager) {
        BuyAppDialog fragment = new BuyAppDialog();
        Bundle args = new Bundle();
        // KEY_MESSAGE is the key BuyAppDialog reads in onCreateDialog.
        args.putString("KEY_MESSAGE", message);
        fragment.setArguments(args);
        fragment.show(fragmentManager, BuyAppDialog.TAG);
    }

    public static void showOkDialog(
            FragmentManager fragmentManager,
            String title,
            String message,
            DialogInterface.OnClickListener onClickListener) {
        // Delegates with no cancel listener.
        showOkDialog(fragmentManager, title, message, onClickListener, null);
    }

    public static void showOkDialog(
            FragmentManager fragmentManager,
            String title,
            String message,
            DialogInterface.OnClickListener onClickListener,
            DialogInterface.OnCancelListener onCancelClickListener
    ) {
        Fragment dialog = fragmentManager.findFragmentByTag(OkDialog.TAG);
        if (dialog != null) {
            fragmentManager.beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
        OkDialog okDialog = OkDialog.newInstance(title, message);
        okDialog.setOnClickListener(onClickListener);
        okDialog.setOnCancelClickListener(onCancelClickListener);
        okDialog.show(fragmentManager, OkDialog.TAG);
    }

    public static void showDefaultDialog(
            String argsTitle,
            String argsMessage,
            FragmentManager fragmentManager,
            DialogInterface.OnClickListener onPositiveListener,
            DialogInterface.OnClickListener onNegativeListener) {
        DefaultDialog defaultDialog = new DefaultDialog();
        // Title and message travel in the arguments built by BaseDialogFragment.initArgs. Unlike
        // the remove-then-show helpers, this one does not remove an earlier instance first.
        defaultDialog.setArguments(BaseDialogFragment.initArgs(argsTitle, argsMessage));
        defaultDialog.setOnPositiveClickListener(onPositiveListener);
        defaultDialog.setOnNegativeClickListener(onNegativeListener);
        defaultDialog.show(fragmentManager, DefaultDialog.TAG);
    }

}
