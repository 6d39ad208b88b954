/*
 * Builds a launch Intent carrying a category and a command id, and turns the returned Intent back
 * into a result holding the category, the matching ObdCommand and the raw Intent. The callback
 * from getResultCallback stores its manager before calling parseResult, so commands are resolved
 * only after that happens. Results are delivered only when a listener has been set through
 * setCallBackListener. getContract returns a generic contract whose ActivityResult output matches
 * that callback.
 */
package com.obmeren.obd.ui.activity.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.obmeren.obd.model.commands.model.CommandSortByCategoryManager;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.util.Log;

public class FullCommandActivityResultHelper
        extends ActivityResultContract<Pair<String, String>, FullCommandActivityResultHelper.DeviceParametersResult> {
    private static final String TAG = FullCommandActivityResultHelper.class.getName();

    public static final String EXTRA_CATEGORY = "extra_category";
    public static final String EXTRA_COMMAND_ID = "extra_command_id";

    private OnDashboardActivityResultCallBackListener callBackListener;
    /**
     * Written only inside the result callback and read by parseResult; it stays null until a
     * result arrives while a listener is set.
     */
    private CommandSortByCategoryManager currentCommandManager = null;

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Pair<String, String> params) {
        Intent intent = new Intent();
        // params must be non-null: first becomes the category extra and second the command id
        // extra.
        intent.putExtra(EXTRA_CATEGORY, params.first);
        intent.putExtra(EXTRA_COMMAND_ID, params.second);
        return intent;
    }

    /**
     * Unlike createIntent, this contract sends the caller's own Intent unchanged and yields the
     * raw ActivityResult rather than a parsed one.
     */
    public ActivityResultContracts.StartActivityForResult getContract() {
        return new ActivityResultContracts.StartActivityForResult();
    }

    public ActivityResultCallback<ActivityResult> getResultCallback(CommandSortByCategoryManager commandSortByCategoryManager) {
        return result -> {
            try {
                Intent data = result.getData();
                if (callBackListener != null) {
                    // Stored before parsing because parseResult has no manager parameter and finds
                    // commands only through this field.
                    currentCommandManager = commandSortByCategoryManager;
                    callBackListener.onCallBack(parseResult(result.getResultCode(), data));
                }
            } catch (Exception ex) {
                Log.e(TAG, "#onActivityResult -> result " + result + "\n" + "Exception: " + ex.getMessage());
                ex.printStackTrace();
            }
        };
    }

    @Override
    public DeviceParametersResult parseResult(int resultCode, @Nullable Intent intent) {
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String externalCategory = intent.getStringExtra(EXTRA_CATEGORY);
            String externalId = intent.getStringExtra(EXTRA_COMMAND_ID);
            // Without a manager no command can be resolved, so the result is null, the same as a
            // cancelled launch.
            if(currentCommandManager == null) return null;
            ObdCommand obdCommand = null;
            // Linear search by id where the first match wins; if the id "x" matches nothing, a
            // result is still returned with the category and a null command.
            for (ObdCommand command : currentCommandManager.getCommands()) {
                if (command.getId().equals(externalId)) {
                    obdCommand = command;
                    break;
                }
            }
            return new DeviceParametersResult(externalCategory, obdCommand, intent);
        } else {
            // Non-OK codes and a missing Intent both give null, and the listener receives that
            // null.
            return null;
        }
    }
	
	public void setCallBackListener(OnDashboardActivityResultCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * Holds the parsed values together with the whole returned Intent, so callers can read extras
     * this class does not parse.
     */
    public static class DeviceParametersResult {
        public final String category;
        public final ObdCommand obdCommand;
        public final Intent resultIntent;

        public DeviceParametersResult(String category, ObdCommand obdCommand, Intent resultIntent) {
            this.category = category;
            this.obdCommand = obdCommand;
            this.resultIntent = resultIntent;
        }
    }

    public interface OnDashboardActivityResultCallBackListener{
        void onCallBack(FullCommandActivityResultHelper.DeviceParametersResult result);
    }
}
