/*
 * Links a command-picking screen to its caller through a category and command-id pair.
 * createIntent writes the pair into extras, and the callback from getResultCallback maps the
 * returned id back to an ObdCommand. getResultCallback saves the manager it is given into a shared
 * field just before calling parseResult, and parseResult reads that field to find the command.
 * getContract returns a plain StartActivityForResult, so results reach the listener only through
 * that callback.
 */
package com.obmeren.obd.activity.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.util.Pair;
import androidx.modyoIo.activity.result.ActivityResult;
import androidx.modyoIo.activity.result.ActivityResultCallback;
import androidx.modyoIo.activity.result.contract.ActivityResultContract;
import androidx.modyoIo.activity.result.contract.ActivityResultContracts;

import com.obmeren.obd.model.commands.model.CommandSortByCategoryManager;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.util.Log;

public class FullCommandActivityResultHelper
        extends ActivityResultContract<Pair<String, String>, Pair<String, ObdCommand>> {

    private static final String TAG = FullCommandActivityResultHelper.class.getName();

    public static final String EXTRA_CATEGORY = "extra_category";
    public static final String EXTRA_COMMAND_ID = "extra_command_id";

    /**
     * While null, the result callback does nothing, so the manager is never saved and no result is
     * parsed.
     */
    private OnDashboardActivityResultCallBackListener callBackListener;
    /**
     * Set only by the result callback. Until then parseResult returns null even for an OK result.
     */
    private CommandSortByCategoryManager currentCommandManager = null;

    public ActivityResultContracts.StartActivityForResult getContract() {
        return new ActivityResultContracts.StartActivityForResult();
    }

    public ActivityResultCallback<ActivityResult> getResultCallback(CommandSortByCategoryManager commandProvider) {

        // The lambda keeps commandProvider. Any exception from parsing or from the listener is
        // logged and swallowed, so the caller never sees it.
        return result -> {
            try {
                Intent intent = result.getData();

                if (callBackListener != null) {
                    // save current command provider
                    currentCommandManager = commandProvider;

                    // The listener gets null when the result is not RESULT_OK, when the data
                    // intent is missing, or when no manager is set.
                    callBackListener.onCallBack(parseResult(result.getResultCode(), intent));
                }

            } catch (Exception e) {
                Log.e(TAG, "#onActivityResult -> result " + result + "\nException: " + e.getMessage());
                e.printStackTrace();
            }
        };
    }

    public void setCallBackListener(OnDashboardActivityResultCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    @Override
    public Intent createIntent(Context context, Pair<String, String> categoryIdPair) {

        // The intent carries only the two extras and names no target.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CATEGORY, categoryIdPair.first);
        intent.putExtra(EXTRA_COMMAND_ID, categoryIdPair.second);

        return intent;
    }

    @Override
    public Pair<String, ObdCommand> parseResult(int resultCode, Intent intent) {
        Pair<String, ObdCommand> pair = null;

        // A cancelled result, or one without data, skips the lookup and returns null.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String selectedCategory = intent.getStringExtra(EXTRA_CATEGORY);
            String selectedCommandId = intent.getStringExtra(EXTRA_COMMAND_ID);

            if (currentCommandManager == null) {
                return null;
            }

            ObdCommand command = null;

            // This is a linear scan in which the first command with a matching id wins. If no id
            // matches, including when the extra was absent, the pair is still built, with the
            // category and a null command.
            for (ObdCommand commandItem : currentCommandManager.getCommands()) {
                if (commandItem.getId().equals(selectedCommandId)) {
                    command = commandItem;
                    break;
                }
            }

            pair = new Pair<>(selectedCategory, command);
        }

        return pair;
    }

    public interface OnDashboardActivityResultCallBackListener {
        void onCallBack(Pair<String, ObdCommand> pair);
    }
}
