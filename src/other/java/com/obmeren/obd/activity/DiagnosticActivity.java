/*
 * Shows the diagnostic menu as a grid of icons that open other screens, and ties that menu to the
 * billing state and to the vehicle connection. The buy entry stays in the menu only while settings
 * report a free app without the full subscription, and every billing callback or resume recomputes
 * this through updateUi. Taps on icons that need a vehicle connection either open a connect dialog
 * or launch the screen through a result launcher built from the interstitial ad helper. Connection
 * failures arrive as handler messages and become a retry dialog. The pending click id and the
 * promo flag are saved and restored across recreation.
 */
package com.obmeren.obd.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.modyoIo.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import com.renbetix.dialog.FeedbackWithRatingReceivedListener;
import com.renbetix.dialog.RatingReceivedListener;
import com.renbetix.dialog.TwoStageRate;
import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.activity.contract.InterstitialActivityResultHelper;
import com.obmeren.obd.adapter.IconRecyclerViewAdapter;
import com.obmeren.obd.ads.InterstitialAdHelper;
import com.obmeren.obd.billing.BillingManager;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.dialog.DialogHelper;
import com.obmeren.obd.model.commandslist.CommandsList;
import com.obmeren.obd.model.menu.MainIconModel;
import com.obmeren.obd.model.stateconnection.StateConnection;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticActivity extends BaseConnectToVehicleServiceActivity implements View.OnClickListener {
	private static final String TAG = DiagnosticActivity.class.getName();
	/**
	 * These codes are matched against Message.what in the handler. Any other code still reaches
	 * the retry dialog, but with an empty message text.
	 */
	private static final int CANNOT_CONNECT_TO_BT_DEVICE = 3;
	private static final int BLUETOOTH_IS_OFF = 2;
	private static final int CANNOT_CONNECT_TO_WIFI_DEVICE = 16;
	private static final int OBD_COMMAND_FAILURE = 10;
	private static final int OBD_COMMAND_FAILURE_UTC = 12;
	/**
	 * The promo flag is only saved and restored in this class.
	 */
	private boolean isPromoDialogShown;
	private final String PROMO_DIALOG_STATUS_KEY = "PROMO_DIALOG_STATUS_KEY";
	/**
	 * Holds the view id of a click that is waiting for a connection, or -1 for none. The connect
	 * dialog sets it once a connection has been started, and every failure message resets it.
	 */
	private int pendingClickViewId;
	private final String PENDING_CLICK_VIEW_ID_KEY = "PENDING_CLICK_VIEW_ID_KEY";
	private BillingManager billingManager;
	private BillingManager.PurchasesCallBackListener purchasesCallBackListener;
	private IconRecyclerViewAdapter iconsAdapter;
	private List<MainIconModel> mainIconsList;
	/**
	 * Holds the cached result of updateUi. It is null until onCreate first computes it, then true
	 * while the buy item should be shown. This lets updateUi skip the menu update when the free
	 * state has not changed.
	 */
	private Boolean isFreeApp = null;

	private InterstitialAdHelper interstitialAdHelper;

	private ActivityResultLauncher<Intent> interstitialActivityResultLauncher;
	private InterstitialActivityResultHelper interstitialActivityResultHelper;

	@Override
	public Handler setHandler() {
		// Each error code picks its message text. OBD_COMMAND_FAILURE_UTC also appends
		// message.obj, so that message must carry a non-null obj, or toString throws.
		return new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				Log.d(TAG, "Message received on handler: " + message.what);
				String errorMessage = "";
				switch (message.what) {
					case OBD_COMMAND_FAILURE:
						errorMessage = getString(R.string.text_obd_connection_error) + "\n"
								+ getString(R.string.text_obd_command_failure_utc_description);
						break;
					case OBD_COMMAND_FAILURE_UTC:
						errorMessage = getString(R.string.text_obd_connection_error) + " "
								+ message.obj.toString() + "\n"
								+ getString(R.string.text_obd_command_failure_utc_description);
						break;
					case BLUETOOTH_IS_OFF:
						errorMessage = getString(R.string.text_bluetooth_is_off);
						break;
					case CANNOT_CONNECT_TO_BT_DEVICE:
						errorMessage = getString(R.string.text_bluetooth_error_connecting);
						break;
					case CANNOT_CONNECT_TO_WIFI_DEVICE:
						errorMessage = getString(R.string.text_wifi_error_connecting);
						break;
				}
				// Resets the pending click to -1 before offering a retry. This is the same value
				// checkSavedInstanceState uses for "none".
				DiagnosticActivity.this.pendingClickViewId = -1;
				showRetryDialog(errorMessage);

				// Returning false lets the Handler also pass the message on to its own
				// handleMessage.
				return false;
			}

			private void showOkDialog(String title, String message) {
				if (!isActive)
					return;
				new AlertDialog.Builder(DiagnosticActivity.this)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.create()
						.show();
			}
		});
	}

	/**
	 * Shows nothing while isActive is false, which onBackPressed sets. The retry button reconnects
	 * only when not connected, so a tap after a connection has succeeded starts nothing.
	 */
	private void showRetryDialog(String message) {
		if (!isActive)
			return;
		DialogHelper.showRetryDialog(getSupportFragmentManager(), message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isConnected()) return;
				connectToVehicle();
			}
		});
	}

	@Override
	public String getActivityTitle() {
		return getResources().getString(R.string.txt_btn_main_replace_menu_diagnostic);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnostic);
		// The listener is set here and set again in onResume, and onDestroy clears it.
		billingManager = App.getInstance().getBillingManager();
		// Every purchase callback recomputes isFreeApp through updateUi, so a completed purchase
		// can remove the buy icon while this screen is open.
		purchasesCallBackListener = new BillingManager.PurchasesCallBackListener() {

			@Override
			public void updated(String sku, boolean isSubscribe) {
				isFreeApp = updateUi();
			}

			@Override
			public void complainMessage(String message) {
				isFreeApp = updateUi();
				Log.e(TAG, "**** Diagnostician Error: " + message);
			}

			@Override
			public void acknowledgedPurchases(String message) {
				isFreeApp = updateUi();
				alert("Thank you for upgrading to full version!");
			}
		};
		billingManager.setCallBackListener(purchasesCallBackListener);
		// Registering the billing manager as a lifecycle observer lets it receive this activity's
		// lifecycle events.
		getLifecycle().addObserver(billingManager);

		// List order is display order. The buy item has to stay at index 0, since updateMainMenu
		// looks no further. Its last constructor argument is false, while every other entry passes
		// true.
		mainIconsList = new ArrayList<>();
		mainIconsList.add(new MainIconModel(
				getResources().getString(R.string.txt_main_menu_buy_app),
				R.drawable.ic_menu_buy_app,
				PurchaseActivity.class,
				null,
				false
		));
		mainIconsList.add(new MainIconModel(
				getResources().getString(R.string.txt_btn_main_menu_vehicle_information),
				R.drawable.ic_menu_car_info,
				VehicleInfoActivity.class,
				null,
				true
		));
		mainIconsList.add(new MainIconModel(
				getResources().getString(R.string.txt_btn_main_menu_read_dtc),
				R.drawable.ic_menu_trouble_codes,
				GeneralDtcActivity.class,
				null,
				true
		));
		mainIconsList.add(new MainIconModel(
				getResources().getString(R.string.txt_btn_main_menu_on_board_monitoring),
				R.drawable.ic_menu_ecu,
				OnBoardMonitoringActivity.class,
				null,
				true
		));

		// Only the extras of this start intent are kept, stored in the model as a bundle.
		Intent intent = FullCommandLisActivity.getStartIntent(getBaseContext(), CommandsList.LivDataScreen.liveData,
				getResources().getString(R.string.txt_btn_main_menu_dynamic_data), null);
		mainIconsList.add(new MainIconModel(
				getResources().getString(R.string.txt_btn_main_menu_dynamic_data),
				R.drawable.ic_menu_live_data,
				FullCommandLisActivity.class,
				intent.getExtras(),
				true
		));

		mainIconsList.add(new MainIconModel(
				getResources().getString(R.string.txt_btn_main_menu_readiness_tests),
				R.drawable.ic_menu_readiness_tests,
				ReadinessTestsActivity.class,
				null,
				true
		));

		Intent startFreezeFrameActivity = NewFreezeFrameActivity.getStartIntent(getBaseContext());
		mainIconsList.add(new MainIconModel(
				getResources().getString(R.string.txt_btn_main_menu_freeze_frame),
				R.drawable.ic_menu_freeze_frame,
				NewFreezeFrameActivity.class,
				startFreezeFrameActivity.getExtras(),
				true
		));

		mainIconsList.add(new MainIconModel(
				getResources().getString(R.string.txt_btn_main_menu_charts),
				R.drawable.ic_menu_charts,
				ChartsActivity.class,
				null,
				true
		));

		// initViews must run after the list is filled, because the adapter wraps this same list.
		// It must also run before updateUi, whose menu update calls notifyDataSetChanged on that
		// adapter.
		initViews();

		// isFreeApp is still null at this point, so this first call always reaches updateMainMenu.
		isFreeApp = updateUi();
		initTwoStage();

		interstitialAdHelper = new InterstitialAdHelper(this);
		interstitialActivityResultHelper = new InterstitialActivityResultHelper(interstitialAdHelper);
		// registerForActivityResult must be called while the activity is being created, before it
		// is started. showActivity later launches every screen through this launcher.
		interstitialActivityResultLauncher = registerForActivityResult(interstitialActivityResultHelper.getContract(),
				interstitialActivityResultHelper.getResultCallback(this));

		checkSavedInstanceState(savedInstanceState);
		initFooterStatusConnection();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(PENDING_CLICK_VIEW_ID_KEY, pendingClickViewId);
		outState.putBoolean(PROMO_DIALOG_STATUS_KEY, isPromoDialogShown);
	}

	@Override
	protected void onResume() {
		super.onResume();
		billingManager.setCallBackListener(purchasesCallBackListener);
		isFreeApp = updateUi();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterPurchasesCallBackListener();
		TwoStageRate.release();
	}

	@Override
	protected void checkSavedInstanceState(Bundle state) {
		if (state == null)
			return;

		// When a key is missing, the values fall back to -1 (no pending click) and false.
		pendingClickViewId = state.getInt(PENDING_CLICK_VIEW_ID_KEY, -1);
		isPromoDialogShown = state.getBoolean(PROMO_DIALOG_STATUS_KEY, false);
		super.checkSavedInstanceState(state);
	}

	@Override
	public void updateUiByConnectionStatus(StateConnection state) {
		// Session.getInstance() is called only when connected, and its result is discarded.
		if (state.equals(StateConnection.connect))
			Session.getInstance();
		// The result receiver is attached again on every status update, before the superclass
		// handles the status.
		connectionManager.setResultsReceiver(uiConnectionResultReceiver);
		super.updateUiByConnectionStatus(state);
	}

	private void unregisterPurchasesCallBackListener() {
		billingManager.setCallBackListener(null);
		purchasesCallBackListener = null;
	}

	/**
	 * Example: free and not subscribed gives true, and nothing changes. After a purchase it gives
	 * false, so the PurchaseActivity entry at index 0 is removed and the adapter is refreshed.
	 */
	private void updateMainMenu() {
		boolean isShowBuyButton = Settings.getInstance(getApplicationContext()).isFree() &&
				!Settings.getInstance(getApplicationContext()).isFullAppSubsPurchased();
		if (!isShowBuyButton) {
			// Only the first menu item (the buy button) is checked
			for (MainIconModel mainIcon : mainIconsList) {
				if (mainIcon.getActivityClass() != null && mainIcon.getActivityClass().equals(PurchaseActivity.class))
					mainIconsList.remove(mainIcon);
				iconsAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	void complain(String message) {
		Log.e(TAG, "**** Diagnostician Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	/**
	 * Sets up the rating prompt with the values 4 and 2, which the rating library interprets. Its
	 * static state is released in onDestroy.
	 */
	private void initTwoStage() {
		TwoStageRate twoStageRate = TwoStageRate.with(this, 4);
		twoStageRate.setEventsTimes(2);
		twoStageRate.resetOnDismiss(true);
		twoStageRate.setRatingReceivedListener(new RatingReceivedListener() {
			@Override
			public void onRatingReceived(float value) {
				// The cast truncates, so a rating of 3.5 is stored as 3.
				Settings.getInstance(DiagnosticActivity.this).setInternalAppRating((int) value);
			}
		});
		twoStageRate.setFeedbackWithRatingReceivedListener(new FeedbackWithRatingReceivedListener() {
			@Override
			public void onFeedbackReceived(float rating, String feedback) {
				Log.e(TAG, "Feedback: " + feedback + " " + rating);
				// Reports an exception whose message is just the rating, for example "4.0". The
				// feedback text only goes to the log.
				Log.logCrashlyticsException(new RuntimeException("" + rating));
				Toast.makeText(DiagnosticActivity.this, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
			}
		});
		twoStageRate.setConfirmRateListeners(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	private void initViews() {
		RecyclerView rvIconsList = findViewById(R.id.rev_icons);
		iconsAdapter = new IconRecyclerViewAdapter(mainIconsList, new IconRecyclerViewAdapter.CallBackListener() {

			@Override
			public void itemClickListener(int position, boolean withConnect, Bundle args) {
				boolean compatibleWithBt = !withConnect;
				// The item is looked up by position in the adapter's own list, which is the same
				// list built in onCreate.
				MainIconModel mainIcon = (MainIconModel) iconsAdapter.getMainIconsList().get(position);
				Class<?> activity = mainIcon.getActivityClass();

				// For an item that needs a connection: when disconnected, the connect dialog opens
				// with id -1, so no click is queued and nothing launches. When connected, the
				// launch goes ahead. Items with withConnect false launch directly.
				if (withConnect && !isConnected()) {
					compatibleWithBt = false;
					showConnectToCarDialog(-1);
				} else if (withConnect && isConnected()) {
					compatibleWithBt = true;
				}

				// Items without a target class stop here, possibly after the connect dialog has
				// already been shown.
				if (activity == null)
					return;

				if (compatibleWithBt) {
					// An exception from building or launching the intent is logged with the
					// position and does not leave this method.
					try {
						Intent intent = new Intent(DiagnosticActivity.this, activity);
						if (args != null)
							intent.putExtras(args);

						showActivity(intent);
					} catch (Exception e) {
						Log.e(TAG, "#itemClickListener by icon -> position " + position
								+ "\nException: " + e.getMessage());
						e.printStackTrace();
					}
				}
			}
		});

		rvIconsList.setAdapter(iconsAdapter);
	}

	private void showActivity(Intent intentShowActivity) {
		// A null intent is ignored. Any other intent goes to the launcher registered in onCreate,
		// with the interstitial helper's contract and callback.
		if (intentShowActivity == null) {
			return;
		}
		interstitialActivityResultLauncher.launch(intentShowActivity);
	}

	/**
	 * Returns whether the buy item should show. Example: with a cached true and the app still
	 * free, it returns early. With a cached true but a purchase since then, it runs updateMainMenu
	 * and returns false, which callers store in isFreeApp.
	 */
	private boolean updateUi() {
		boolean isPreviewApp = Settings.getInstance(getApplicationContext()).isFree() &&
				!Settings.getInstance(getApplicationContext()).isFullAppSubsPurchased();

		if (isFreeApp != null && isFreeApp == isPreviewApp) {
			return isFreeApp;
		}

		updateMainMenu();

		return isPreviewApp;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		// Without a connection, the clicked view id goes to the connect dialog. The dialog stores
		// it as pending only after it starts connecting.
		if (!isConnected()) {
			showConnectToCarDialog(id);
			return;
		}

		performObdMenuBtnClick(id);
	}

	@Override
	public void onBackPressed() {
		// isActive is cleared before finishing, so a failure reported during exit skips the retry
		// dialog.
		isActive = false;
		safeExit();
	}

	private void showConnectToCarDialog(final int viewId) {
		new AlertDialog.Builder(this).
				setMessage(R.string.connect_to_car_dialog_message).
				setPositiveButton(R.string.txt_btn_yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A tap while already connected does nothing. Otherwise the pending id is
						// recorded right after connectToVehicle is called.
						if (isConnected())
							return;
						connectToVehicle();
						pendingClickViewId = viewId;
					}
				}).setNegativeButton(R.string.txt_btn_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
				.create()
				.show();
	}

	private void safeExit() {
		finish();
	}

	private void performObdMenuBtnClick(final int id) {

	}

	private void showChooseEcuDialog() {
	}
}
