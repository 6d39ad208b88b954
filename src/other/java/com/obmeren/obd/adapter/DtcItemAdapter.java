/*
 * Fills a trouble-code card on the dashboard. The first code of a BaseMultiTroubleCodesCommand
 * goes into the card's own title and subhead, and each further code gets an inflated row in
 * dtc_container. Every code view gets a listener: for paying users it runs a web search for the
 * code plus the active vehicle's brand, and for free users without the diagnostics edition it
 * opens a purchase dialog. Other command types get the plain card from MainItemAdapter.
 */
package com.obmeren.obd.adapter;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.dialog.DialogHelper;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.commands.control.BaseMultiTroubleCodesCommand;

import java.util.Map;

public class DtcItemAdapter extends MainItemAdapter {

    /**
     * Kept alongside the inherited context because the click handler needs an Activity to start
     * the search and, cast to AppCompatActivity, to show the purchase dialog.
     */
    private Activity activity;

    public DtcItemAdapter(Activity activity, int notifyingResourceId, LinearLayout gridView) {
        super(activity, notifyingResourceId, gridView);
        this.activity = activity;
    }

    @Override
    public View createItemView(ObdCommand cmd) {
        View userMainInfoView = super.createItemView(cmd);
        if (!(cmd instanceof BaseMultiTroubleCodesCommand)) {
            return userMainInfoView;
        }

        Map<String, String> mapCodes = ((BaseMultiTroubleCodesCommand) cmd).getCodesMap();
        LinearLayout codeContainer = userMainInfoView.findViewById(R.id.dtc_container);

        // Counts codes in the map's key order so the first one can reuse the card instead of a new
        // row.
        int codeNumber = 0;
        for (String trouble : mapCodes.keySet()) {
            codeNumber++;
            View contentContainer;
            String description = mapCodes.get(trouble);
            if (codeNumber == 1) {
                tvTitle.setText(trouble);
                // For free users only the subhead is replaced here; the title keeps the full code,
                // and the listener receives it unmasked.
                if (Settings.getInstance(context).isFree() && !Settings.getInstance(context).isDiagnosticsEditionOwned()) {
                    tvSubhead.setText(context.getString(R.string.dtc_available_in_full_version));
                } else {
                    if (description != null) {
                        tvSubhead.setText(description);
                    } else {
                        String descriptionNotFound = context.getString(R.string.dtc_description_have_depends_on_vehicle);
                        tvSubhead.setText(descriptionNotFound);
                    }
                }
                // The whole card then acts as the click target for the first code.
                contentContainer = userMainInfoView;

            } else {
                contentContainer = LayoutInflater.from(context).inflate(R.layout.item_dtc_container, codeContainer, false);
                codeContainer.addView(contentContainer);

                TextView tv_code = contentContainer.findViewById(R.id.tv_title);
                TextView tv_sub = contentContainer.findViewById(R.id.tv_subhead);
                if (Settings.getInstance(context).isFree() && !Settings.getInstance(context).isDiagnosticsEditionOwned()) {
                    // Masks after the first two characters, e.g. "P0420" becomes "P0**", and this
                    // masked code is also what the listener is built with.
                    trouble = trouble.substring(0, 2) + "**";
                    tv_sub.setText(context.getString(R.string.dtc_available_in_full_version));
                } else {
                    if (description != null) {
                        tv_sub.setText(description);
                    } else {
                        String descriptionNotFound = context.getString(R.string.dtc_description_have_depends_on_vehicle);
                        tv_sub.setText(descriptionNotFound);
                    }
                }
                tv_code.setText(trouble);

                ImageView iv_statusIcon = contentContainer.findViewById(R.id.iv_status_icon);
                iv_statusIcon.setImageDrawable(ivStatusIcon.getDrawable());
            }

            setClickListenerItemCode(contentContainer, trouble);
        }
        return userMainInfoView;
    }

    protected void setClickListenerItemCode(View view, String code) {
        // Adds the brand so the search is vehicle specific, e.g. "P0420" becomes "P0420 <brand>".
        // The profile is read when the row is built, not when it is clicked.
        String appendDriverStr = " " + ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getBrand();
        code = code + appendDriverStr;
        onClickListenerItemCode listener = new onClickListenerItemCode(code);
        view.setOnClickListener(listener);
    }

    private class onClickListenerItemCode implements View.OnClickListener {

        private final String dtcCodeSearch;

        onClickListenerItemCode(String code) {
            // The query text is fixed at creation by putting the code into the dtc_search_code
            // format string.
            this.dtcCodeSearch = context.getResources().getString(R.string.dtc_search_code, code);
        }

        @Override
        public void onClick(View view) {
            // The edition is checked on every click, so a purchase made after the card was built
            // takes effect without rebuilding it.
            if (Settings.getInstance(context).isFree() && !Settings.getInstance(context).isDiagnosticsEditionOwned()) {
                DialogHelper.showBuyAppDialog(activity.getResources().getString(R.string.dialog_message_buy_app),
                        ((AppCompatActivity) activity).getSupportFragmentManager());
            } else {
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                // Starts the search only when some activity can handle ACTION_WEB_SEARCH, since
                // startActivity would otherwise throw; in that case a short toast reports the
                // error.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    intent.putExtra(SearchManager.QUERY, dtcCodeSearch);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.error_dtc_search_code), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
