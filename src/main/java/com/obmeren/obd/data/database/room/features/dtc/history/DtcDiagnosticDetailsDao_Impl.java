/*
 * Implements the trouble-code history DAO over two tables. dtcDiagnosticDetails has one row per
 * saved history. dtcHistoryEcuDetails has the per-ECU rows, linked to their history through
 * history_owner_id. Every call is a suspend call run through CoroutinesRoom.execute inside its own
 * transaction. The combined insert and delete hand over to the interface's default methods inside
 * withTransaction, so their several steps commit or roll back together. Queries that take lists
 * build their IN clause with one placeholder per element. Rows are mapped by readHistories, and
 * the single-history read adds its details through the relationship fetch.
 */
package com.obmeren.obd.data.database.room.features.dtc.history;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DtcDiagnosticDetailsDao_Impl implements DtcDiagnosticDetailsDao {
  // Every statement is compiled against this database, and every transaction runs on it.
  private final RoomDatabase __db;

  // Each insert adapter keeps its SQL and bind order; both are built once in the constructor and
  // reused for every insert.
  private final EntityInsertionAdapter<GeneralDtcHistory> __insertionAdapterOfGeneralDtcHistory;

  private final EntityInsertionAdapter<DtcHistoryEcuDetails> __insertionAdapterOfDtcHistoryEcuDetails;

  public DtcDiagnosticDetailsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGeneralDtcHistory = new EntityInsertionAdapter<GeneralDtcHistory>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid. A non-zero id
        // replaces the row with that id because of OR REPLACE: historyId 0 gets the next free id,
        // while historyId 7 overwrites row 7.
        return "INSERT OR REPLACE INTO `dtcDiagnosticDetails` (`history_id`,`brand`,`saveTimeStamp`,`vin`,`tripInfoData`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GeneralDtcHistory entity) {
        // Positions 1 to 5 follow the column list in createQuery, so the two must change together.
        statement.bindLong(1, entity.getHistoryId());
        statement.bindString(2, entity.getBrand());
        statement.bindLong(3, entity.getSaveTimeStamp());
        statement.bindString(4, entity.getVin());
        statement.bindString(5, entity.getTripInfoData());
      }
    };
    this.__insertionAdapterOfDtcHistoryEcuDetails = new EntityInsertionAdapter<DtcHistoryEcuDetails>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Same rule: details_id 0 gets a new id. history_owner_id is bound as given, so it must
        // already hold the id of the owning history.
        return "INSERT OR REPLACE INTO `dtcHistoryEcuDetails` (`details_id`,`history_owner_id`,`ecuName`,`dtcNumber`,`indicatorStatusName`,`dtcDetailsJson`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DtcHistoryEcuDetails entity) {
        statement.bindLong(1, entity.getDetailsId());
        statement.bindLong(2, entity.getHistoryOwnerId());
        statement.bindString(3, entity.getEcuName());
        // dtcNumber is written with bindLong from the entity's value and read back with getInt in
        // the relationship fetch.
        statement.bindLong(4, entity.getDtcNumber());
        statement.bindString(5, entity.getIndicatorStatusName());
        statement.bindString(6, entity.getDtcDetailsJson());
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column holds plain numbers or text.
    return Collections.emptyList();
  }

  @Override
  public Object insertHistory(final GeneralDtcHistory entity,
      final Continuation<? super Long> $completion) {
    // The true argument runs the work as a transaction on Room's transaction executor, not on the
    // calling thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the rowid of the inserted or replaced row. When the id passed was 0, this
          // rowid becomes the history's id.
          final Long _result = __insertionAdapterOfGeneralDtcHistory.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertDetails(final List<DtcHistoryEcuDetails> entities,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      @NonNull
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns one rowid per entity, in list order, and the whole list commits together or
          // not at all.
          final List<Long> _result = __insertionAdapterOfDtcHistoryEcuDetails.insertAndReturnIdsList(entities);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertDtcDiagnosticsDetails(final DtcHistoryWithEcuDetails data,
      final Continuation<? super Boolean> $completion) {
    // The interface's default method does the multi-step insert. withTransaction makes every DAO
    // call it makes share one transaction, so a failure part way undoes the earlier steps.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> DtcDiagnosticDetailsDao.DefaultImpls.insertDtcDiagnosticsDetails(DtcDiagnosticDetailsDao_Impl.this, data, __cont), $completion);
  }

  @Override
  public Object deleteDtcHistoryWithDtcDiagnosticsDetailsByDate(final String brand,
      final List<Long> dateList, final Continuation<? super Integer> $completion) {
    // Same pattern as the insert: all deletes made by the default method commit or roll back
    // together.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> DtcDiagnosticDetailsDao.DefaultImpls.deleteDtcHistoryWithDtcDiagnosticsDetailsByDate(DtcDiagnosticDetailsDao_Impl.this, brand, dateList, __cont), $completion);
  }

  @Override
  public Object deleteDtcDiagnosticsHistoryById(final Set<Long> ids,
      final Continuation<? super Integer> $completion) {
    // Removes only history rows. Details rows are removed by the next method, matched on
    // history_owner_id.
    return deleteByIds("DELETE FROM dtcDiagnosticDetails WHERE history_id IN (", ids, $completion);
  }

  @Override
  public Object deleteDtcDiagnosticsDetailsDataByHistoryId(final Set<Long> ids,
      final Continuation<? super Integer> $completion) {
    return deleteByIds("DELETE FROM dtcHistoryEcuDetails WHERE history_owner_id IN (", ids, $completion);
  }

  private Object deleteByIds(final String sqlStart, final Collection<Long> ids,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append(sqlStart);
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        // Compiled on every call, because the SQL text depends on how many ids there are.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
        int _argIndex = 1;
        for (Long _item : ids) {
          // A null element is bound as NULL, which never equals a column value, so it deletes
          // nothing.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          // The number of rows removed is returned to the caller.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getDtcHistoryWithDtcDiagnosticsDetailsByBrandAndDate(final String brand,
      final long date, final Continuation<? super DtcHistoryWithEcuDetails> $completion) {
    // The subquery finds the id saved at this timestamp for this brand. If several rows match,
    // SQLite takes the first row the subquery yields. If none match, the outer query returns no
    // rows.
    final String _sql = "SELECT * FROM dtcDiagnosticDetails WHERE history_id = (SELECT history_id FROM dtcDiagnosticDetails WHERE saveTimeStamp =? AND brand =?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, date);
    _statement.bindString(2, brand);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<DtcHistoryWithEcuDetails>() {
      @Override
      public DtcHistoryWithEcuDetails call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final List<GeneralDtcHistory> _histories = readHistories(_cursor);
            final DtcHistoryWithEcuDetails _result;
            // No matching history gives null, not an exception.
            if (_histories.isEmpty()) {
              _result = null;
            } else {
              final GeneralDtcHistory _history = _histories.get(0);
              // The details are read inside the same transaction, so they belong to the history
              // row just read.
              final Map<Long, List<DtcHistoryEcuDetails>> _details = __fetchRelationshipdtcHistoryEcuDetails(Collections.singletonList(_history.getHistoryId()));
              // The relationship map has a list for every requested id, so a history without
              // details gets an empty list, not null.
              _result = new DtcHistoryWithEcuDetails(_history, _details.get(_history.getHistoryId()));
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed and the query released even when mapping throws.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getDtcHistoryByBrand(final String brand, final List<Long> dateList,
      final Continuation<? super List<GeneralDtcHistory>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // brand takes position 1, so the timestamps start at position 2. Two dates give "IN (?,?)"
    // bound at 2 and 3, and a query with 3 arguments.
    _stringBuilder.append("SELECT * FROM dtcDiagnosticDetails WHERE brand =? AND saveTimeStamp IN (");
    final int _inputSize = dateList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 1 + _inputSize);
    _statement.bindString(1, brand);
    int _argIndex = 2;
    for (Long _item : dateList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    return queryHistories(_statement, $completion);
  }

  @Override
  public Object getDtcHistoryByBrand(final String brand,
      final Continuation<? super List<GeneralDtcHistory>> $completion) {
    // Returns every history of the brand, in the order SQLite yields them, with no details
    // attached.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM dtcDiagnosticDetails WHERE brand =?", 1);
    _statement.bindString(1, brand);
    return queryHistories(_statement, $completion);
  }

  private Object queryHistories(final RoomSQLiteQuery _statement,
      final Continuation<? super List<GeneralDtcHistory>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs on the transaction executor with a cancellation signal. The cursor is closed and the
    // query released whatever happens, and an empty result is an empty list.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<GeneralDtcHistory>>() {
      @Override
      @NonNull
      public List<GeneralDtcHistory> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final List<GeneralDtcHistory> _result = readHistories(_cursor);
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  private static List<GeneralDtcHistory> readHistories(final Cursor _cursor) {
    // Column indexes are looked up by name once per cursor; a missing column throws
    // IllegalArgumentException.
    final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "history_id");
    final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
    final int _cursorIndexOfSaveTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "saveTimeStamp");
    final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
    final int _cursorIndexOfTripInfoData = CursorUtil.getColumnIndexOrThrow(_cursor, "tripInfoData");
    // Sized from the row count, so the list does not grow while rows are added in cursor order.
    final List<GeneralDtcHistory> _result = new ArrayList<GeneralDtcHistory>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      _result.add(new GeneralDtcHistory(
          _cursor.getLong(_cursorIndexOfHistoryId),
          _cursor.getString(_cursorIndexOfBrand),
          _cursor.getLong(_cursorIndexOfSaveTimeStamp),
          _cursor.getString(_cursorIndexOfVin),
          _cursor.getString(_cursorIndexOfTripInfoData)));
    }
    return _result;
  }

  // Reads the details rows of the given histories, grouped by owner id; every id gets a list,
  // empty when it has no rows.
  private Map<Long, List<DtcHistoryEcuDetails>> __fetchRelationshipdtcHistoryEcuDetails(
      @NonNull final List<Long> _ownerIds) {
    final Map<Long, List<DtcHistoryEcuDetails>> _map = new HashMap<Long, List<DtcHistoryEcuDetails>>();
    // Every id gets an empty list before any row is read, so ids without rows still map to a list.
    for (Long _id : _ownerIds) {
      _map.put(_id, new ArrayList<DtcHistoryEcuDetails>());
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The columns are listed by name, so the fixed indexes 0 to 5 below match their order.
    _stringBuilder.append("SELECT `details_id`,`history_owner_id`,`ecuName`,`dtcNumber`,`indicatorStatusName`,`dtcDetailsJson` FROM `dtcHistoryEcuDetails` WHERE `history_owner_id` IN (");
    StringUtil.appendPlaceholders(_stringBuilder, _ownerIds.size());
    _stringBuilder.append(")");
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _ownerIds.size());
    int _argIndex = 1;
    for (Long _id : _ownerIds) {
      _stmt.bindLong(_argIndex, _id);
      _argIndex++;
    }
    // Called from inside the caller's open transaction, so this read uses that transaction.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      while (_cursor.moveToNext()) {
        final DtcHistoryEcuDetails _item = new DtcHistoryEcuDetails(
            _cursor.getLong(0),
            _cursor.getLong(1),
            _cursor.getString(2),
            _cursor.getInt(3),
            _cursor.getString(4),
            _cursor.getString(5));
        final List<DtcHistoryEcuDetails> _list = _map.get(_item.getHistoryOwnerId());
        // Rows are added to their owner's list in cursor order. A row whose owner id is not in the
        // map is skipped.
        if (_list != null) {
          _list.add(_item);
        }
      }
    } finally {
      _cursor.close();
      _stmt.release();
    }
    return _map;
  }
}
