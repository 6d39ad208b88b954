/*
 * Fills a trouble-code row for the active ECU, extending the row the main item adapter builds.
 * Without a session or an active ECU, the row is left as the parent built it. The command must be
 * a multi trouble-codes command, or the cast fails.
 */
package com.obmeren.obd.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.commands.control.BaseMultiTroubleCodesCommand;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;

import java.util.Map;

public class FreezeDtcItemAdapter extends MainItemAdapter {

    public FreezeDtcItemAdapter(Context context, int itemLayoutRef, LinearLayout layoutRef) {
        super(context, itemLayoutRef, layoutRef);
    }

    @Override
    public View createItemView(ObdCommand command) {
        View view = super.createItemView(command);
        if (Session.getInstance() != null && Session.getInstance().getActiveEcu() != null) {
            Ecu ecu = Session.getInstance().getActiveEcu();
            Map<String, String> codesMap = ((BaseMultiTroubleCodesCommand) command).getCodesMap(ecu.getId());
            // Each pass overwrites the same title and subhead, so with several codes the row ends
            // up showing only the last one in the map's iteration order.
            for (String code : codesMap.keySet()) {
                String value = codesMap.get(code);
                if (Settings.getInstance(context).isFree() && !Settings.getInstance(context).isFreezeFrameUnlocked() && !Settings.getInstance(context).isDiagnosticsEditionOwned()) {
                    // Keeps the first two characters and masks the rest, so P0301 shows as P0**.
                    code = code.substring(0, 2) + "**";
                    tvSubhead.setText(context.getString(R.string.dtc_available_in_full_version));
                } else {
                    if (value != null) {
                        tvSubhead.setText(value);
                    } else {
                        tvSubhead.setText(context.getString(R.string.dtc_description_have_depends_on_vehicle));
                    }
                }
                tvTitle.setText(code);
            }
        }
        return view;
    }
}
