/*
 * Builds the dashboard card for a multi-ECU trouble-code command. It takes the card from
 * DtcItemAdapter, hides its single-code block and adds one inflated row per DTCModel. Each row
 * shows the code, the ECU id, a description, a status list and an icon, and gets a web-search
 * click handler. Free users without the diagnostics edition see masked codes and an upgrade notice
 * instead of the details. Any other command type yields null rather than a card.
 */
package com.obmeren.obd.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.commands.control.CustomTroubleCodesMultiCommand;
import com.obmeren.obd.obdcommands.model.DTCModel;
import com.obmeren.obd.obdcommands.model.TroubleStatus;

import java.util.Map;

public class CustomDtcItemAdapter extends DtcItemAdapter {


    public CustomDtcItemAdapter(Activity activity, int notifyingResourceId, LinearLayout gridView) {
        super(activity, notifyingResourceId, gridView);
    }

    /**
     * The parent inflates the card, and it adds its own rows to dtc_container only when the
     * command is also a BaseMultiTroubleCodesCommand. The rows built here are appended after
     * those.
     */
    @Override
    public View createItemView(ObdCommand cmd) {
        if (cmd instanceof CustomTroubleCodesMultiCommand) {
            View userMainInfoView = super.createItemView(cmd);
            View itemView = userMainInfoView.findViewById(R.id.cv_dtc_item);

            Map<String, DTCModel> dtcMap = ((CustomTroubleCodesMultiCommand) cmd).getTroublesMap();
            LinearLayout codeContainer = userMainInfoView.findViewById(R.id.dtc_container);
            // With no codes the card is returned untouched, so its single-code block stays
            // visible.
            if(dtcMap == null || dtcMap.isEmpty()){
                return userMainInfoView;
            }
            // Hidden as soon as the map has entries, even if every entry is later skipped for
            // being null or having no status.
            itemView.setVisibility(View.GONE);
            for (DTCModel code : dtcMap.values()) {
                if(code==null || code.getDTCStatus() == null)continue;
                View contentContainer = LayoutInflater.from(context).inflate(R.layout.item_dtc_container, codeContainer, false);
                codeContainer.addView(contentContainer);

                TextView tv_code = contentContainer.findViewById(R.id.tv_title);
                TextView tv_sub = contentContainer.findViewById(R.id.tv_subhead);
                TextView tv_description = contentContainer.findViewById(R.id.tv_description);
                String trouble = code.getCode();
                String description = code.getDescription();
                if (description != null) {
                    tv_sub.setText(description);
                } else {
                    String descriptionNotFound = context.getString(R.string.dtc_description_have_depends_on_vehicle);
                    tv_sub.setText(descriptionNotFound);
                }

                StringBuilder descriptionBuilder = new StringBuilder();
                // Each status becomes its own bullet line from its string resource, e.g. two
                // statuses give "- <first>\n- <second>\n".
                for (TroubleStatus troubleStatus : code.getDTCStatus()) {
                    descriptionBuilder.append("- ").append(context.getString(troubleStatus.getDescriptionRes())).append("\n");
                }

                if (Settings.getInstance(context).isFree() && !Settings.getInstance(context).isDiagnosticsEditionOwned()) {
                    // Keeps the first two characters, so "P0301" is shown as "P0**"; the code must
                    // be at least two characters long. This masked text is also what the click
                    // handler is built with.
                    trouble = trouble.substring(0, 2) + "**";
                    tv_sub.setText(context.getString(R.string.dtc_available_in_full_version));
                    tv_description.setVisibility(View.GONE);
                } else {
                    if (description != null) {
                        tv_sub.setText(description);
                    } else {
                        String descriptionNotFound = context.getString(R.string.dtc_description_have_depends_on_vehicle);
                        tv_sub.setText(descriptionNotFound);
                    }
                    tv_description.setText(descriptionBuilder.toString());
                    tv_description.setVisibility(View.VISIBLE);
                }
                // The title combines code and ECU, e.g. "P0301  [<ecu label> 7E8]".
                tv_code.setText(trouble + "  [" + context.getString(R.string.text_ecu) + " " +
                        code.getEcuId() + "]");

                ImageView iv_statusIcon = contentContainer.findViewById(R.id.iv_status_icon);
                // Copies the drawable from the card's inherited status icon so every row matches
                // it.
                iv_statusIcon.setImageDrawable(ivStatusIcon.getDrawable());

                setClickListenerItemCode(contentContainer, trouble);
            }
            return userMainInfoView;
        }else{
            return null;
        }
    }
}
