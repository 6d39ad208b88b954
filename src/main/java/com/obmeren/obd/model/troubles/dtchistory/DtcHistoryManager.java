/*
 * Serves the stored trouble-code history through the DBController interface and picks each
 * operation by its integer key. Reads go from getObjectList to a DtcHistoryAsyncQueryHandler built
 * for that one request. The handler's query result is parsed into TroublesHistoryModel lists and
 * passed to the caller's callback. Saves and removals use a separate handler whose callbacks only
 * report outcomes. Outcomes go to the optional ResultCRUDCallBackListener as alert or complain,
 * tagged with the same key so the listener can tell which operation they belong to. Arguments are
 * checked before any handler is created, so a rejected read never reaches the database.
 */
package com.obmeren.obd.model.troubles.dtchistory;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.obmeren.obd.data.database.DBController;
import com.obmeren.obd.data.database.parser.ParserModel;
import com.obmeren.obd.data.loader.db.BaseAsyncQueueHandler;
import com.obmeren.obd.data.loader.DtcHistoryAsyncQueryHandler;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesHistoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Keys 1 to 4 select the operation, and the two Bundle keys name the arguments that the read paths
 * take.
 */
public class DtcHistoryManager implements DBController<TroublesHistoryModel> {
    public static final String ID_AUTO_PROFILE_ARG = "ID_AUTO_PROFILE_ARG";
    public static final String DATE_ARG = "DATE_ARG";
    public static final int GET_DTC_HISTORY_BY_DATE_KEY = 2;
    public static final int GET_DTC_HISTORY_INFORMATION_KEY = 1;
    public static final int SAVE_DTC_HISTORY_KEY = 3;
    public static final int REMOVE_DTC_HISTORY_KEY = 4;
    private static final String TAG = "DtcHistoryManager";
    private final Context context;
    private final ParserModel mParserModel;
    /**
     * This listener is optional, and alert and complain skip reporting when it is null.
     */
    private final ResultCRUDCallBackListener resultCRUDCallBackListener;

    public DtcHistoryManager(Context context, ResultCRUDCallBackListener resultCRUDCallBackListener) {
        this.context = context;
        this.resultCRUDCallBackListener = resultCRUDCallBackListener;
        this.mParserModel = new ParserModel();
    }

    /**
     * Loads every history entry for one auto profile. A null or empty Bundle returns silently with
     * no report and no callback. A missing or empty profile id is reported as INIT_ERROR, and the
     * callback is not called.
     */
    private void getDtcHistory(final int key, Bundle args, final CallBackListener<List<TroublesHistoryModel>> callBackListener) {
        if (args == null || args.isEmpty()) {
            return;
        }
        if (!args.containsKey(ID_AUTO_PROFILE_ARG)) {
            complain(ResultCRUDCallBackListener.INIT_ERROR, key, TAG +
                    " #getDtcHistoryByDate: " + ID_AUTO_PROFILE_ARG + " argument is exists - " + args.containsKey(ID_AUTO_PROFILE_ARG));
            return;
        }
        String idModel = args.getString(ID_AUTO_PROFILE_ARG, null);
        if (idModel != null && !idModel.isEmpty()) {
            // A new handler is built per request so that its callback captures this key and this
            // listener.
            initDtcHistoryGetAsyncQueryHandler(key, callBackListener).getDtcHistoryInformationList(idModel);
        } else {
            complain(ResultCRUDCallBackListener.INIT_ERROR, key, TAG
                    + " #getDtcHistoryByDate: args.getString(" + ID_AUTO_PROFILE_ARG + ") is " + args.getString(ID_AUTO_PROFILE_ARG));
        }
    }

    /**
     * Loads the history for one auto profile at one date, so both ID_AUTO_PROFILE_ARG (a String)
     * and DATE_ARG (a long) must be present.
     */
    private void getDtcHistoryByDate(final int key, Bundle args, final CallBackListener<List<TroublesHistoryModel>> callBackListener) {
        if (args == null || args.isEmpty()) {
            return;
        }
        if (!args.containsKey(ID_AUTO_PROFILE_ARG) || !args.containsKey(DATE_ARG)) {
            complain(ResultCRUDCallBackListener.INIT_ERROR, key, TAG +
                    " #getDtcHistoryByDate: " + ID_AUTO_PROFILE_ARG + " argument is exists - " + args.containsKey(ID_AUTO_PROFILE_ARG)
                    + ", " + DATE_ARG + " argument is exists - " + args.containsKey(DATE_ARG));
            return;
        }
        String idModel = args.getString(ID_AUTO_PROFILE_ARG, null);
        // Any negative date, including this -1 fallback, is rejected below.
        long date = args.getLong(DATE_ARG, -1);
        if (idModel == null || idModel.isEmpty() || date < 0) {
            complain(ResultCRUDCallBackListener.INIT_ERROR, key, TAG
                    + " #getDtcHistoryByDate: args.containsKey(" + ID_AUTO_PROFILE_ARG + ") is " + args.getString(ID_AUTO_PROFILE_ARG)
                    + ", args.containsKey(" + ID_AUTO_PROFILE_ARG + ") is " + args.getString(DATE_ARG));
            return;
        }
        initDtcHistoryGetAsyncQueryHandler(key, callBackListener).getDtcHistoryInformationList(idModel, date);
    }

    /**
     * Builds a read handler whose callback parses the cursor according to the key and forwards the
     * list. Only resultAsyncQuery is used.
     */
    private DtcHistoryAsyncQueryHandler initDtcHistoryGetAsyncQueryHandler(final int key, final CallBackListener<List<TroublesHistoryModel>> queryCallBackListener) {
        return new DtcHistoryAsyncQueryHandler(this.context, new BaseAsyncQueueHandler.CallBackListener() {
            @Override
            public void resultAsyncInsert(String rowId) {
                //don't use
            }

            @Override
            public void resultAsyncQuery(Cursor cursor) {
                // The list stays null when the cursor is null, so the caller's callback then
                // receives null rather than an empty list.
                List<TroublesHistoryModel> troublesConsumptionModels = null;
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        // Moves the cursor to the first row before the parser reads it.
                        cursor.moveToFirst();
                        // The two read keys pick different parsers for the same cursor, and any
                        // other key leaves the list null.
                        if (key == GET_DTC_HISTORY_BY_DATE_KEY) {
                            troublesConsumptionModels = mParserModel.parsCursorToTroublesHistoryModel(cursor);
                        }
                        if (key == GET_DTC_HISTORY_INFORMATION_KEY) {
                            troublesConsumptionModels = mParserModel.parsCursorToTroublesHistoryInformationModel(cursor);
                        }
                        alert(ResultCRUDCallBackListener.NO_ERRORS, key, "Query cursor count = " + cursor.getCount());
                    } else {
                        // A query with no rows yields an empty list, not null, and still counts as
                        // NO_ERRORS.
                        troublesConsumptionModels = new ArrayList<>();
                        alert(ResultCRUDCallBackListener.NO_ERRORS, key, "Cursor is empty.");
                    }
                } else {
                    complain(ResultCRUDCallBackListener.INIT_ERROR, key, "Error! Can't query date. Cursor is NULL.");
                }
                // The caller's callback runs in every cursor case, after the status has been
                // reported.
                if (queryCallBackListener != null) {
                    queryCallBackListener.callBack(troublesConsumptionModels);
                }
            }

            @Override
            public void resultAsyncRemove(int resultInt) {
                //don't use
            }

            @Override
            public void resultAsyncUpdate(int resultInt) {
                //don't use
            }
        });
    }

    /**
     * Builds a write handler whose callbacks only report success or failure through alert and
     * complain. Nothing is passed back to the caller.
     */
    private DtcHistoryAsyncQueryHandler initDtcHistoryUpdateAsyncQueryHandler(final int key, final TroublesHistoryModel dtcHistory) {
        return new DtcHistoryAsyncQueryHandler(this.context, new BaseAsyncQueueHandler.CallBackListener() {
            @Override
            public void resultAsyncInsert(String rowId) {
                if (dtcHistory == null) return;
                // A null row id from the insert means the save failed.
                if (rowId != null) {
                    alert(ResultCRUDCallBackListener.NO_ERRORS, key, "Insert rowId = " + rowId);
                } else {
                    complain(ResultCRUDCallBackListener.INIT_ERROR, key, "Error! Can't insert date. RowId = " + rowId);
                }
            }

            @Override
            public void resultAsyncQuery(Cursor cursor) {
                //don't use
            }

            @Override
            public void resultAsyncRemove(int resultInt) {
                // A count of zero or less means no row was removed.
                if (resultInt > 0) {
                    alert(ResultCRUDCallBackListener.NO_ERRORS, key, "Remove result = " + resultInt);
                } else {
                    complain(ResultCRUDCallBackListener.INIT_ERROR, key, "Error! Can't remove date. Result = " + resultInt);
                }
            }

            @Override
            public void resultAsyncUpdate(int resultInt) {
                // A count of zero or less means no row was updated.
                if (resultInt > 0) {
                    alert(ResultCRUDCallBackListener.NO_ERRORS, key, "Update result = " + resultInt);
                } else {
                    complain(ResultCRUDCallBackListener.INIT_ERROR, key, "Error! Can't update date. Result = " + resultInt);
                }
            }
        });
    }

    /**
     * A null model is ignored, with no report.
     */
    private void removeDtcHistory(final int key, final TroublesHistoryModel dtcHistoryModel) {
        if (dtcHistoryModel == null) return;
        initDtcHistoryUpdateAsyncQueryHandler(key, dtcHistoryModel).removeDtcHistory(dtcHistoryModel);
    }

    private void saveDtcHistory(final int key, final TroublesHistoryModel dtcHistoryModel) {
        if (dtcHistoryModel == null) return;
        initDtcHistoryUpdateAsyncQueryHandler(key, dtcHistoryModel).saveDtcHistory(dtcHistoryModel);
    }

    /**
     * Forwards to the listener when one was supplied; otherwise the message is dropped.
     */
    void alert(int code, int key, String message) {
        if (resultCRUDCallBackListener != null) {
            this.resultCRUDCallBackListener.alert(code, key, message);
        }
    }

    void complain(int code, int key, String message) {
        if (resultCRUDCallBackListener != null) {
            this.resultCRUDCallBackListener.complain(code, key, message);
        }
    }

    /**
     * Keys other than the two read keys are ignored, with no report.
     */
    @Override
    public void getObjectList(final int key, Bundle args, CallBackListener<List<TroublesHistoryModel>> callBackListener) {
        switch (key) {
            case GET_DTC_HISTORY_INFORMATION_KEY:
                getDtcHistory(key, args, callBackListener);
                break;
            case GET_DTC_HISTORY_BY_DATE_KEY:
                getDtcHistoryByDate(key, args, callBackListener);
                break;
        }
    }

    @Override
    public void remove(final int key, String id) {

    }

    /**
     * Only REMOVE_DTC_HISTORY_KEY triggers a removal, and other keys do nothing.
     */
    @Override
    public void remove(final int key, TroublesHistoryModel troublesHistoryModel) {
        if (key == REMOVE_DTC_HISTORY_KEY) {
            removeDtcHistory(key, troublesHistoryModel);
        }
    }

    /**
     * Only SAVE_DTC_HISTORY_KEY triggers a save, and other keys do nothing.
     */
    @Override
    public void save(final int key, TroublesHistoryModel troublesHistoryModel) {
        if (key == SAVE_DTC_HISTORY_KEY) {
            saveDtcHistory(key, troublesHistoryModel);
        }
    }

    @Override
    public void update(final int key, TroublesHistoryModel troublesHistoryModel) {

    }

    /**
     * Receives status reports, where code is NO_ERRORS or INIT_ERROR and key is the operation key
     * the caller passed in.
     */
    public interface ResultCRUDCallBackListener {
        int NO_ERRORS = 1;
        int INIT_ERROR = 2;

        void alert(int code, int key, String message);

        void complain(int code, int key, String message);
    }
}
