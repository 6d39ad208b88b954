/*
 * Builds the catalogue of OBD commands that this live-data screen offers, and turns the user's
 * checked positions into running command wrappers. createLiveDataCommandList fills allCommands and
 * supportedByCarCommands from three sources: fixed standard commands, custom commands parsed from
 * the active vehicle profile, and trip statistics commands. It then removes duplicates and seeds
 * adapterList, but only if adapterList is still empty. getUiObdCommandWrapperList maps checked
 * indices into that adapterList. All wrappers share one Handler and the view container set by
 * initViews. Settings stores the checked positions and decides the free-edition gating that
 * selects between the limits of 3 and 10.
 */
package com.obmeren.obd.activity.oldactivity;

import android.os.Handler;
import android.widget.LinearLayout;

import com.obmeren.obd.R;
import com.obmeren.obd.adapter.MainItemAdapter;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.profilecommands.CustomCommandsCreator;
import com.obmeren.obd.model.profilecommands.ParserPID;
import com.obmeren.obd.model.trip.TripCommands;
import com.obmeren.obd.obdcommands.commands.ObdCommand;
import com.obmeren.obd.obdcommands.commands.SpeedCommand;
import com.obmeren.obd.obdcommands.commands.control.EquivalentRatioCommand;
import com.obmeren.obd.obdcommands.commands.control.ModuleVoltageCommand;
import com.obmeren.obd.obdcommands.commands.custcommands.CustomCommand;
import com.obmeren.obd.obdcommands.commands.engine.AbsoluteLoadCommand;
import com.obmeren.obd.obdcommands.commands.engine.AuxiliaryInputStatusCommand;
import com.obmeren.obd.obdcommands.commands.engine.LoadCommand;
import com.obmeren.obd.obdcommands.commands.engine.MassAirFlowCommand;
import com.obmeren.obd.obdcommands.commands.engine.OilTempCommand;
import com.obmeren.obd.obdcommands.commands.engine.RPMCommand;
import com.obmeren.obd.obdcommands.commands.engine.RuntimeCommand;
import com.obmeren.obd.obdcommands.commands.engine.ThrottlePositionCommand;
import com.obmeren.obd.obdcommands.commands.engine.TimingAdvanceCommand;
import com.obmeren.obd.obdcommands.commands.fuel.CatalystTemperatureCommand;
import com.obmeren.obd.obdcommands.commands.fuel.CommandedAirFuelRatioCommand;
import com.obmeren.obd.obdcommands.commands.fuel.CommandedEgrCommand;
import com.obmeren.obd.obdcommands.commands.fuel.CommandedEvaporativePurgeCommand;
import com.obmeren.obd.obdcommands.commands.fuel.DistanceFuelConsumptionCommand;
import com.obmeren.obd.obdcommands.commands.fuel.EgrErrorCommand;
import com.obmeren.obd.obdcommands.commands.fuel.EvapSystemVaporPressureCommand;
import com.obmeren.obd.obdcommands.commands.fuel.FuelSystemStatusCommand;
import com.obmeren.obd.obdcommands.commands.fuel.FuelTrimCommand;
import com.obmeren.obd.obdcommands.commands.fuel.TimeFuelConsumptionCommand;
import com.obmeren.obd.obdcommands.commands.oxygen.CommandedSecondaryAirStatusCommand;
import com.obmeren.obd.obdcommands.commands.oxygen.OxygenSensor15Command;
import com.obmeren.obd.obdcommands.commands.oxygen.OxygenSensor24Command;
import com.obmeren.obd.obdcommands.commands.oxygen.OxygenSensor34Command;
import com.obmeren.obd.obdcommands.commands.oxygen.OxygenSensorsPresentIn2BanksCommand;
import com.obmeren.obd.obdcommands.commands.oxygen.OxygenSensorsPresentIn4BanksCommand;
import com.obmeren.obd.obdcommands.commands.pressure.BarometricPressureCommand;
import com.obmeren.obd.obdcommands.commands.pressure.FuelPressureCommand;
import com.obmeren.obd.obdcommands.commands.pressure.FuelRailPressure22Command;
import com.obmeren.obd.obdcommands.commands.pressure.FuelRailPressureCommand;
import com.obmeren.obd.obdcommands.commands.pressure.IntakeManifoldPressureCommand;
import com.obmeren.obd.obdcommands.commands.protocol.ObdVoltageCommand;
import com.obmeren.obd.obdcommands.commands.temperature.AirIntakeTemperatureCommand;
import com.obmeren.obd.obdcommands.commands.temperature.AmbientAirTemperatureCommand;
import com.obmeren.obd.obdcommands.commands.temperature.EngineCoolantTemperatureCommand;
import com.obmeren.obd.obdcommands.enums.CatalystTemperature;
import com.obmeren.obd.obdcommands.enums.FuelTrim;
import com.obmeren.obd.obdcommands.enums.OxygenSensor15_1B;
import com.obmeren.obd.obdcommands.enums.OxygenSensor24_2B;
import com.obmeren.obd.obdcommands.enums.OxygenSensor34_3B;
import com.obmeren.obd.service.UiObdCommandWrapper;
import com.obmeren.obd.util.tripstatistics.TripStatisticsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class NotUsedLiveDataActivity extends BaseCommandListActivity {

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * activity. Every wrapper built below posts its updates through this one Handler.
	 */
	private Handler mHandler = new Handler();

	@Override
	public String getActivityTitle() {
		 return getResources().getString(R.string.txt_btn_main_menu_dynamic_data);
	}

	@Override
	public void migrationKeys() {}
	
	@Override
	public String getSelectedParamPositions() {
		// The checked positions are kept as a single String in the shared Settings instance, not
		// in this activity.
		return Settings.getInstance(getApplicationContext()).getSelectedParamPositions();
	}

	@Override
	public void setSelectedParamPositions(String array) {
		 Settings.getInstance(getApplicationContext()).setSelectedParamPositions(array);
	}

	@Override
	public void initViews() {
		// This must run before getUiObdCommandWrapperList, because every MainItemAdapter created
		// there draws into viewContainer.
		viewContainer = (LinearLayout) findViewById(R.id.ll_info);
	}
	
	@Override
	public List<UiObdCommandWrapper> getUiObdCommandWrapperList(
			List<Integer> checkedItems) {
		
		List<UiObdCommandWrapper> commandsList = new ArrayList<UiObdCommandWrapper>();
		for (Integer index : checkedItems) {
			// Indices at or beyond the current adapterList size are skipped rather than causing an
			// exception. For example, a stored index 12 against a 10-item list produces no
			// wrapper.
			if (index < adapterList.size()) {
				ObdCommand command = adapterList.get(index);
				// Each checked command gets its own MainItemAdapter, but all of them render into
				// the same container and post through the same Handler.
				commandsList.add(new UiObdCommandWrapper(this, command, mHandler, new MainItemAdapter(getApplicationContext(), R.layout.item_main, (LinearLayout) viewContainer)));
			}
		}
		return commandsList;
	}

	@Override
	protected void createLiveDataCommandList(Map<String, Boolean> pids) {

	 	// The profile must be non-null here. Its fuel type, capacity, air-fuel ratio, density and
	 	// correction factor feed both fuel consumption commands at the end of the list.
	 	AutoProfile profile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
	 	
	 	// The adapter-voltage command goes into obdAdapterCommands and is copied into allCommands
	 	// first, so it leads the standard commands until trip commands are prepended.
	 	Collections.addAll(obdAdapterCommands, new ObdVoltageCommand());
		
		allCommands.addAll(obdAdapterCommands);
		
		// The order of the arguments here becomes the display order of allCommands after the trip
		// commands. The sensor and bank variants are separate instances of the same command class.
		Collections.addAll(allCommands,
				new FuelSystemStatusCommand(), new LoadCommand(),
				new EngineCoolantTemperatureCommand(),
				new FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_1),
				new FuelTrimCommand(FuelTrim.LONG_TERM_BANK_1),
				new FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_2),
				new FuelTrimCommand(FuelTrim.LONG_TERM_BANK_2),
				new FuelPressureCommand(), new IntakeManifoldPressureCommand(),
				new RPMCommand(), new SpeedCommand(),
				new TimingAdvanceCommand(), new AirIntakeTemperatureCommand(),
				new MassAirFlowCommand(), new ThrottlePositionCommand(),
				new CommandedSecondaryAirStatusCommand(),
				new OxygenSensorsPresentIn2BanksCommand(),
				new OxygenSensor15Command(OxygenSensor15_1B.SENSOR_1),
				new OxygenSensor15Command(OxygenSensor15_1B.SENSOR_2),
				new OxygenSensor15Command(OxygenSensor15_1B.SENSOR_3),
				new OxygenSensor15Command(OxygenSensor15_1B.SENSOR_4),
				new OxygenSensor15Command(OxygenSensor15_1B.SENSOR_5),
				new OxygenSensor15Command(OxygenSensor15_1B.SENSOR_6),
				new OxygenSensor15Command(OxygenSensor15_1B.SENSOR_7),
				new OxygenSensor15Command(OxygenSensor15_1B.SENSOR_8),
				new OxygenSensorsPresentIn4BanksCommand(),
				new AuxiliaryInputStatusCommand(), new RuntimeCommand(),
				new FuelRailPressure22Command(), new FuelRailPressureCommand(),
				new OxygenSensor24Command(OxygenSensor24_2B.SENSOR_1),
				new OxygenSensor24Command(OxygenSensor24_2B.SENSOR_2),
				new OxygenSensor24Command(OxygenSensor24_2B.SENSOR_3),
				new OxygenSensor24Command(OxygenSensor24_2B.SENSOR_4),
				new OxygenSensor24Command(OxygenSensor24_2B.SENSOR_5),
				new OxygenSensor24Command(OxygenSensor24_2B.SENSOR_6),
				new OxygenSensor24Command(OxygenSensor24_2B.SENSOR_7),
				new OxygenSensor24Command(OxygenSensor24_2B.SENSOR_8),
				new CommandedEgrCommand(), new EgrErrorCommand(),
				new CommandedEvaporativePurgeCommand(),
				new EvapSystemVaporPressureCommand(),
				new BarometricPressureCommand(),
				new OxygenSensor34Command(OxygenSensor34_3B.SENSOR_1),
				new OxygenSensor34Command(OxygenSensor34_3B.SENSOR_2),
				new OxygenSensor34Command(OxygenSensor34_3B.SENSOR_3),
				new OxygenSensor34Command(OxygenSensor34_3B.SENSOR_4),
				new OxygenSensor34Command(OxygenSensor34_3B.SENSOR_5),
				new OxygenSensor34Command(OxygenSensor34_3B.SENSOR_6),
				new OxygenSensor34Command(OxygenSensor34_3B.SENSOR_7),
				new OxygenSensor34Command(OxygenSensor34_3B.SENSOR_8),
				// Temp
				new CatalystTemperatureCommand(CatalystTemperature.BANK_1_SENSOR_1),
				new CatalystTemperatureCommand(CatalystTemperature.BANK_2_SENSOR_1),
				new CatalystTemperatureCommand(CatalystTemperature.BANK_1_SENSOR_2),
				new CatalystTemperatureCommand(CatalystTemperature.BANK_2_SENSOR_2),
				new AmbientAirTemperatureCommand(), new OilTempCommand(),
				new AbsoluteLoadCommand(), new EquivalentRatioCommand(),
				new ModuleVoltageCommand(), new CommandedAirFuelRatioCommand(),
				new TimeFuelConsumptionCommand(profile.getFuelType(), profile.getCapacity(), profile.getAirFuelRatio(), profile.getFuelDensityGramsPerLiter(), profile.getCorrectionFactor()), 
				new DistanceFuelConsumptionCommand(profile.getFuelType(), profile.getCapacity(), profile.getAirFuelRatio(), profile.getFuelDensityGramsPerLiter(), profile.getCorrectionFactor()));
				
		// Custom commands come from the profile's enhanced PIDs. They are added to both lists
		// without being checked against the pids map.
		List<CustomCommand> customCommandList = CustomCommandsCreator.getCustomCommand(ParserPID.parsProfilePidsToCustomCommandModel(profile.getEnhancedProfilePids()));
		allCommands.addAll(customCommandList );
		supportedByCarCommands.addAll(customCommandList);

		supportedByCarCommands.addAll(addCarSupportedPIDs(pids, allCommands));

		// Trip statistics commands come from the manager. Only when it returns an empty list is
		// that list filled from a new TripCommands, which is seeded with the manager's start time.
		List<ObdCommand> tripCommands = TripStatisticsManager.getInstance().getTripStatisticCommands();
		if (tripCommands.size() == 0) {					 
			TripCommands tCommands = new TripCommands(TripStatisticsManager.getInstance().getStartTime());
			for(ObdCommand command : tCommands){
				tripCommands.add(command);
			}
		} 

		// Inserting at index 0 places the trip commands ahead of everything else in both lists. In
		// supportedByCarCommands only those that pass addCarSupportedPIDs are inserted.
		supportedByCarCommands.addAll(0, addCarSupportedPIDs(pids,tripCommands));
		allCommands.addAll(0,tripCommands);

		// A LinkedHashSet drops later duplicates but keeps the order of first occurrence, so the
		// trip commands stay at the head. Both fields are reassigned to new list objects, so any
		// earlier references to the old lists no longer see changes.
		supportedByCarCommands = new ArrayList<ObdCommand>(new LinkedHashSet<ObdCommand>(supportedByCarCommands));
        allCommands = new ArrayList<ObdCommand>(new LinkedHashSet<ObdCommand>(allCommands));

		// Filling adapterList only when it is empty keeps repeated calls from appending the
		// catalogue twice. The Settings flag chooses between the filtered list and the full list.
		if (adapterList.isEmpty()) {
			if (Settings.getInstance(getApplicationContext()).isPidListSupportedByCar()) {
				adapterList.addAll(supportedByCarCommands);
			} else {
				adapterList.addAll(allCommands);
			}
		}     
	}

	@Override
	public int getMaxCheckedItemsFree() {
		// Maximum number of commands that can be checked at once when isFreeApp is true.
		return 3;
	}

	@Override
	public int getMaxCheckedItemsFull() {
		// Maximum number of commands that can be checked at once when isFreeApp is false.
		return 10;
	}

	@Override
	public boolean isCanPositionToBeEmpty() {
		return false;
	}

	@Override
	public boolean isCommandsChoiceMultiple() {
		// Allows several commands to be checked at the same time, up to the limits above.
		return true;
	}

	@Override
	protected boolean isFreeApp() {		
		// The free limits apply only when the app is flagged free, the diagnostics edition is not
		// owned, and live data is not unlocked through a filled questionnaire. The last clause
		// reduces to "not filled or not unlocked". For example: free, diagnostics not owned,
		// questionnaire filled and live data unlocked gives false, so the limit of 10 applies.
		return Settings.getInstance(this).isFree() 
				&& !Settings.getInstance(this).isDiagnosticsEditionOwned()
				&& (!Settings.getInstance(this).isQuestionnaireFilled() || (Settings.getInstance(this).isQuestionnaireFilled() && !Settings.getInstance(this).isLiveDataUnlocked()));
	}	
}
