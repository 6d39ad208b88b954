/*
 * Wraps one OBD command, either a legacy ObdCommand or a v2 Command, so that run executes it on
 * the given streams and onResult or onError passes the outcome to a listener. For a legacy command
 * the listener call is posted to the handler and a FINISHED_COMMAND_NAME message carrying the
 * command name is sent to the same handler. For a v2 command the listener is posted when a handler
 * exists and called directly when none does. After cancel, run, onResult and onError do nothing.
 */
package com.obmeren.obd.service;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.v2.Command;
import com.obmeren.obd.ui.adapter.BaseItemAdapter;
import com.test.dash.dashtest.fragment.DashboardFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Execute a command and update UI when done
 * then notify the service to check the queue and run the other commands
 */
public class UiObdCommandWrapper {
	/**
	 * The message what code used to send a finished legacy command's name to the handler.
	 */
	public static int FINISHED_COMMAND_NAME = 1;
	
	/**
	 * Class for get a callback when update ui
	 */
	@Deprecated
	public static interface ResultListener {
		void onError(String error, ObdCommand command);
		void onSuccess(ObdCommand command);
	}

	public static interface ResultListenerV2 {
		void onError(String error, Command command);
		void onSuccess(Command command);
	}

	protected ObdCommand command;
	private Command commandV2;
	/**
	 * Read by run, onResult and onError; once true none of them acts.
	 */
	public Boolean isCancel=false;
	private Handler handler;
	private BaseItemAdapter adapter;
	protected ResultListener resultListener;
	private ResultListenerV2 resultListenerV2;
	private View itemView;
	
	/**
	 * @deprecated
	 */
	@Deprecated
	public UiObdCommandWrapper(ObdCommand command, Handler handler, final BaseItemAdapter adapter){

		this.command = command;
		this.handler = handler;

		resultListener = new ResultListener(){

			@Override
			public void onSuccess(ObdCommand command) {
				updateUiItem(adapter, command);
			}

			@Override
			public void onError(String error, ObdCommand command) {
				updateUiItem(adapter, command);
			}
			
		};
		
		this.adapter = adapter;
	}
	
	/***
	 * Constructor
	 */
	@Deprecated
	public UiObdCommandWrapper(ObdCommand command, Handler handler, ResultListener resultListener){
		this.command = command;
		this.handler = handler;
		this.resultListener = resultListener;
	}

	public UiObdCommandWrapper(Command command, Handler handler, ResultListenerV2 resultListener){
		this.commandV2 = command;
		this.handler = handler;
		this.resultListenerV2 = resultListener;
	}

	public UiObdCommandWrapper(Command command, ResultListenerV2 resultListener){
		this.commandV2 = command;
		this.resultListenerV2 = resultListener;
	}

	/**
	 * @deprecated
	 * Use a constructor instead with a ResultListener argument
	 */
	@Deprecated
	public UiObdCommandWrapper(ObdCommand command, Handler handler, final DashboardFragment fragment){
		this.command = command;
		this.handler = handler;

		resultListener = new ResultListener(){

			@Override
			public void onSuccess(ObdCommand command) {
				updateUiItem(fragment, command);
			}

			@Override
			public void onError(String error, ObdCommand command) {
				updateUiItem(fragment, command);
			}

		};		
	}

	private void sendResultCommandName(String name){
		Message msg = handler.obtainMessage(FINISHED_COMMAND_NAME, name);
		handler.sendMessage(msg);
	}
	
	/**
	 * The first result creates the row view and adds it to the adapter's layout, and later results
	 * only call updateView, so each wrapper adds at most one row.
	 */
	private void updateUiItem(BaseItemAdapter adapter, ObdCommand command){
		if(itemView == null){
			itemView = adapter.createItemView(command);
			adapter.getLayout().addView(itemView);
		}else {
			adapter.updateView(command);
		}
	}
	
	private void updateUiItem(DashboardFragment fragment, ObdCommand command){
		if(fragment != null){
			fragment.updateDevice(command.getId(), command.getNumericResult());
		}
	}
	
	public void cancel(){
		isCancel = true;
		//for cancel in ui thread,  this flag is very important
		if(resultListenerV2 != null) resultListenerV2 = null;
	}
	
	public BaseItemAdapter getAdapter(){
		return adapter;
	}
	/**
	 * Returns the legacy command when one is set, otherwise commandV2; null if neither was given.
	 */
	public Command getCommand(){
		if(command != null) return command;
		return commandV2;
	}
	
	/**
	 * The legacy path uses handler with no null check, while the v2 path calls the listener on the
	 * current thread when built without a handler.
	 */
	public void onError(final String error){
		if(resultListener != null && isCancel == false){
			// update ui
			this.handler.post(() -> resultListener.onError(error, command));
			// query next command, if it have.
			sendResultCommandName(command.getName());
		}else if(resultListenerV2 != null && isCancel == false){
			if(this.handler==null)
				resultListenerV2.onError(error, commandV2);
			else
				this.handler.post(() -> {
					// Reading the field inside the runnable means a cancel between posting and
					// running drops the callback.
					ResultListenerV2 listener = resultListenerV2;
					if(listener != null)//may be null in time when ui is closing
						listener.onError(error, commandV2);
				});
		}
	}
	
	public void onResult(){
		if(resultListener != null && isCancel == false){
			// update ui
			this.handler.post(() -> resultListener.onSuccess(command));
			// query next command, if it have.
			sendResultCommandName(command.getName());
		}else if(resultListenerV2 != null && isCancel == false){
			if(this.handler==null)
				resultListenerV2.onSuccess(commandV2);
			else
				this.handler.post(() -> {
					// Same late read as in onError, so a cancelled wrapper skips onSuccess.
					ResultListenerV2 listener = resultListenerV2;
					if(listener != null)//may be null in time when ui is closing
						listener.onSuccess(commandV2);
				});
		}
		
	}
	
	/**
	 * Legacy commands run with the extra argument true; a cancelled wrapper, or one with no
	 * command, returns without touching the streams.
	 */
	public void run(InputStream in, OutputStream out) throws IOException,
			InterruptedException {
		if(command != null && isCancel == false){
			command.run(in, out, true);
		}else if(commandV2 != null && isCancel == false){
			commandV2.run(in, out);
		}
	}
}
