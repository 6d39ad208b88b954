/*
 * Assembles a plain-text report from OBD commands grouped under two map keys. build writes a title
 * banner from the subclass's getTitleReport, then the app name and description. An optional
 * vehicle section follows, headed by the active profile's brand and enhanced profile name, then an
 * optional trouble-code section; each lists one command name and result per line. Two static
 * helpers supply the standard command lists a caller can place under each key. The map passed in
 * at construction is read but never changed here.
 */
package com.obmeren.obd.model.report;

import android.content.Context;

import com.obmeren.obd.R;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.control.CalIdCommand;
import com.obmeren.obd.obdcommands.commands.control.CvnCommand;
import com.obmeren.obd.obdcommands.commands.control.VinCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.AlcoholFuelPercentageCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.DistanceMILOnCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.DistanceSinceCCCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.DtcMilStatusCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.RequirementsForVehicleOrEngineCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.TimeRunWithMILCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.TimeSinceTroubleCodesClearedCommand;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.WarmUpsSinceCCCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.FindFuelTypeCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.FuelLevelCommand;
import com.obmeren.obd.obdcommands.commands.protocol.DescribeProtocolCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ReportBuilder {

    public static final String VEHICLE_INFORMATION_KEY = "VEHICLE_INFORMATION_KEY";

    public static final String DTC_INFORMATION_KEY = "DTC_INFORMATION_KEY";

    /**
     * Maps a section key to the commands whose results fill that section; build ignores any keys
     * other than the two constants.
     */
    protected final Map<String, List<ObdCommand<?, ?>>> commandsMap;

    protected ReportBuilder(Map<String, List<ObdCommand<?, ?>>> commandsMap) {
        this.commandsMap = commandsMap;
    }

    private String addAboutAppInformation(Context context) {
        StringBuilder builder = new StringBuilder();
        String versionName = "1.242";
        String appName = context.getString(R.string.app_name);
        String version = context.getString(R.string.about_app_dialog_version) + " " + versionName;
        String textAboutApp = context.getString(R.string.txt_about_app_dialog_description);

        builder.append(appName);
        builder.append("\n");
        builder.append(version);
        builder.append("\n");
        builder.append(textAboutApp);

        return builder.toString();
    }

    private String addCommandsInformation(Context context, List<ObdCommand<?, ?>> commandsList) {
        // Null or empty lists give an empty string, so a present key with no commands still prints
        // its heading but no rows.
        if (commandsList != null && !commandsList.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            String commandName;
            String readyCommandResult;
            String commandResult;
            int resultStatus;

            for (ObdCommand<?, ?> command : commandsList) {
                commandName = command.getCommandName(context);
                readyCommandResult = command.getCommandResult(context);
                resultStatus = command.getResultStatus();
                commandResult = getCurrentSubhead(context, readyCommandResult, resultStatus);

                // A row is the name, a tab-hyphen-tab separator, and the result with its first
                // hyphen removed by formatString.
                builder.append(commandName);
                builder.append("\t-\t");
                builder.append(formatString(commandResult));
                builder.append("\n");
            }

            return builder.toString();

        }

        return "";
    }

    private String getCurrentSubhead(Context context, String readyCommandResult, int resultStatus) {
        // A status of 0 marks a command the vehicle does not support
        if (resultStatus == 0) {
            return context.getString(R.string.unsupported_command_exception_result);
        }

        return readyCommandResult;
    }

    /**
     * Return profile in format "brand : enhanced profile name"
     * @return {@code String} a ready string with brand and enhanced profile name.
     */
    private String getEnhancedProfileForBrand() {
        // Reads the shared active vehicle profile singleton, so the section reflects whichever
        // profile is active when build runs.
        AutoProfile currentVehicle = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        String profileName = currentVehicle.getBrand();
        String enhancedProfileName = currentVehicle.getEnhancedProfileName();
        StringBuilder builder = new StringBuilder();

        builder.append(profileName);

        // The separator is added only when both parts are non-empty: brand "A" with enhanced "B"
        // gives "A\t:\tB", brand "A" with "" gives just "A", and "" with "B" gives just "B".
        if (builder.length() > 0 && !enhancedProfileName.isEmpty()) {
            builder.append("\t:\t");
        }

        builder.append(enhancedProfileName);

        return builder.toString();
    }

    /**
     * Subclasses supply the text placed between the *** markers at the top of the report.
     */
    public abstract String getTitleReport(Context context);

    protected String formatString(final String result) {
        // Removes only the first hyphen; as a regex the pattern matches a literal hyphen, so "-12"
        // becomes "12" and "a-b-c" becomes "ab-c".
        return result.replaceFirst("-", "");
    }

    public String build(Context context) {
        // Without any sections there is nothing to report, so null is returned rather than a
        // report holding only the banner and app text.
        if (commandsMap == null || commandsMap.isEmpty()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        String titleReport = getTitleReport(context);

        builder.append("***");
        builder.append(titleReport);
        builder.append("***\n\n");
        builder.append(addAboutAppInformation(context));
        builder.append("\n\n");

        // Presence of the key, not a non-empty list, decides whether the section and its heading
        // appear.
        if (commandsMap.containsKey(VEHICLE_INFORMATION_KEY)) {
            builder.append(context.getString(R.string.txt_auto_profile));
            builder.append("\t-\t");
            builder.append(getEnhancedProfileForBrand());
            builder.append("\n");
            builder.append(addCommandsInformation(context, commandsMap.get(VEHICLE_INFORMATION_KEY)));
            builder.append("\n");
        }

        // When both keys are present, the trouble-code section always follows the vehicle section,
        // since the order is fixed here and not by map iteration.
        if (commandsMap.containsKey(DTC_INFORMATION_KEY)) {
            builder.append("*");
            builder.append(context.getString(R.string.vehicle_info_dtc_headline));
            builder.append("*\n\n");
            builder.append(addCommandsInformation(context, commandsMap.get(DTC_INFORMATION_KEY)));
            builder.append("\n");
        }

        return builder.toString();
    }

    public static List<ObdCommand<?, ?>> getVehicleInformationCommands() {
        // Eight commands are added, matching the initial capacity; if this list is used as a
        // section, its order is the row order in the report.
        List<ObdCommand<?, ?>> vehicleInformationCommands = new ArrayList<>(8);

        vehicleInformationCommands.add(new RequirementsForVehicleOrEngineCommand());
        vehicleInformationCommands.add(new DescribeProtocolCommand());
        vehicleInformationCommands.add(new VinCommand());
        vehicleInformationCommands.add(new CalIdCommand());
        vehicleInformationCommands.add(new CvnCommand());
        vehicleInformationCommands.add(new FindFuelTypeCommand());
        vehicleInformationCommands.add(new FuelLevelCommand());
        vehicleInformationCommands.add(new AlcoholFuelPercentageCommand());

        return vehicleInformationCommands;
    }

    public static List<ObdCommand<?, ?>> getTroubleInformationCommands() {
        // Six commands are added, matching the initial capacity; each call returns a new list with
        // new command objects, so results from one report don't carry into another.
        List<ObdCommand<?, ?>> troubleInformationCommands = new ArrayList<>(6);

        troubleInformationCommands.add(new DtcMilStatusCommand());
        troubleInformationCommands.add(new DistanceMILOnCommand());
        troubleInformationCommands.add(new DistanceSinceCCCommand());
        troubleInformationCommands.add(new WarmUpsSinceCCCommand());
        troubleInformationCommands.add(new TimeRunWithMILCommand());
        troubleInformationCommands.add(new TimeSinceTroubleCodesClearedCommand());

        return troubleInformationCommands;
    }
}
