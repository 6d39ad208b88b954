/*
 * Persists TemplateEcuRawDtcDiagnosticData rows in Room: it inserts and updates single entities,
 * deletes rows whose date is in a given list, and reads all rows for one brand. The constructor
 * builds two adapters from the shared db. Each adapter holds the SQL and the order in which the
 * entity's six fields are bound. Every public method wraps its work in a Callable and hands it to
 * CoroutinesRoom.execute, which runs it and resumes the caller's Continuation. The three writes
 * open an explicit transaction and commit only when the statement completes without throwing.
 */
package com.obmeren.obd.data.database.room.features.dtc.template;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DtcTemplateDao_Impl implements DtcTemplateDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<TemplateEcuRawDtcDiagnosticData> insertionAdapterOfTemplateEcuRawDtcDiagnosticData;

  private final EntityDeletionOrUpdateAdapter<TemplateEcuRawDtcDiagnosticData> updateAdapterOfTemplateEcuRawDtcDiagnosticData;

  public DtcTemplateDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfTemplateEcuRawDtcDiagnosticData = new EntityInsertionAdapter<TemplateEcuRawDtcDiagnosticData>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid. An entity with
        // id 0 gets the next free id, while one with id 5 is stored as 5. OR ABORT makes an insert
        // with an id that already exists fail with a constraint error.
        return "INSERT OR ABORT INTO `TemplateEcuRawDtcDiagnosticData` (`id`,`templateName`,`date`,`unitsCount`,`ecuRawDtcDiagnosticData`,`brand`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TemplateEcuRawDtcDiagnosticData entity) {
        // Bind positions 1 to 6 must follow the column order written in createQuery.
        statement.bindLong(1, entity.getId());
        // templateName, ecuRawDtcDiagnosticData and brand may be null and are bound as SQL NULL.
        // The id, date and unitsCount are bound directly as numbers.
        if (entity.getTemplateName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTemplateName());
        }
        statement.bindLong(3, entity.getDate());
        statement.bindLong(4, entity.getUnitsCount());
        if (entity.getEcuRawDtcDiagnosticData() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getEcuRawDtcDiagnosticData());
        }
        if (entity.getBrand() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getBrand());
        }
      }
    };
    this.updateAdapterOfTemplateEcuRawDtcDiagnosticData = new EntityDeletionOrUpdateAdapter<TemplateEcuRawDtcDiagnosticData>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Rows are matched by the entity's current id. OR REPLACE lets a conflicting row be
        // replaced instead of aborting the update.
        return "UPDATE OR REPLACE `TemplateEcuRawDtcDiagnosticData` SET `id` = ?,`templateName` = ?,`date` = ?,`unitsCount` = ?,`ecuRawDtcDiagnosticData` = ?,`brand` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TemplateEcuRawDtcDiagnosticData entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getTemplateName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTemplateName());
        }
        statement.bindLong(3, entity.getDate());
        statement.bindLong(4, entity.getUnitsCount());
        if (entity.getEcuRawDtcDiagnosticData() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getEcuRawDtcDiagnosticData());
        }
        if (entity.getBrand() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getBrand());
        }
        // Position 7 is the WHERE key. Because it gets the same id as position 1, an update never
        // moves a row to another id.
        statement.bindLong(7, entity.getId());
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column maps to a long, an int or a String.
    return Collections.emptyList();
  }

  @Override
  public Object deleteDataByDate(final List<Long> dateList,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // The SQL is built on each call because the IN list must hold one placeholder per date.
        // For example, three dates give "IN (?,?,?)".
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE from TemplateEcuRawDtcDiagnosticData WHERE date IN (");
        final int _inputSize = dateList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        // Dates are bound in list order starting at index 1. A null element is bound as NULL,
        // which never equals any stored date, so it matches no row.
        for (Long _item : dateList) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        db.beginTransaction();
        try {
          // The returned count is the number of rows removed. If two rows carry the listed dates,
          // the result is 2.
          final Integer _result = _stmt.executeUpdateDelete();
          // If executeUpdateDelete throws, this line is skipped, and endTransaction in the finally
          // block rolls the delete back.
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getDataByBrand(final String brand,
      final Continuation<? super List<TemplateEcuRawDtcDiagnosticData>> $completion) {
    // A null brand is bound as NULL, and brand = NULL is never true in SQL, so that call returns
    // an empty list.
    final String _sql = "SELECT * from TemplateEcuRawDtcDiagnosticData WHERE brand = ?";
    // The query object comes from Room's pool with one argument slot. It is returned to the pool
    // by release() in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (brand == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, brand);
    }
    // The signal lets a cancelled coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<TemplateEcuRawDtcDiagnosticData>>() {
      @Override
      @NonNull
      public List<TemplateEcuRawDtcDiagnosticData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indexes are looked up once by name before the loop. A missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfUnitsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unitsCount");
          final int _cursorIndexOfEcuRawDtcDiagnosticData = CursorUtil.getColumnIndexOrThrow(_cursor, "ecuRawDtcDiagnosticData");
          final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
          // The list is sized to the row count so it does not grow while rows are added.
          final List<TemplateEcuRawDtcDiagnosticData> _result = new ArrayList<TemplateEcuRawDtcDiagnosticData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TemplateEcuRawDtcDiagnosticData _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTemplateName;
            // Each nullable text column is tested with isNull so that SQL NULL becomes a Java null
            // in the entity.
            if (_cursor.isNull(_cursorIndexOfTemplateName)) {
              _tmpTemplateName = null;
            } else {
              _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
            }
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final int _tmpUnitsCount;
            _tmpUnitsCount = _cursor.getInt(_cursorIndexOfUnitsCount);
            final String _tmpEcuRawDtcDiagnosticData;
            if (_cursor.isNull(_cursorIndexOfEcuRawDtcDiagnosticData)) {
              _tmpEcuRawDtcDiagnosticData = null;
            } else {
              _tmpEcuRawDtcDiagnosticData = _cursor.getString(_cursorIndexOfEcuRawDtcDiagnosticData);
            }
            final String _tmpBrand;
            if (_cursor.isNull(_cursorIndexOfBrand)) {
              _tmpBrand = null;
            } else {
              _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
            }
            _item = new TemplateEcuRawDtcDiagnosticData(_tmpId,_tmpTemplateName,_tmpDate,_tmpUnitsCount,_tmpEcuRawDtcDiagnosticData,_tmpBrand);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled statement happen even when mapping a row
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(final TemplateEcuRawDtcDiagnosticData entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // On an id conflict the insert throws, setTransactionSuccessful is skipped, and the
          // transaction rolls back.
          insertionAdapterOfTemplateEcuRawDtcDiagnosticData.insert(entity);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final TemplateEcuRawDtcDiagnosticData entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // handle runs the UPDATE for the entity's id. When no row has that id, nothing changes
          // and no error is raised.
          updateAdapterOfTemplateEcuRawDtcDiagnosticData.handle(entity);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }
}
