/*
 * Implements AppDatabase on top of Room's open helper. createOpenHelper wires a RoomOpenHelper
 * whose delegate creates or drops the three tables and runs the builder's callbacks, and
 * createInvalidationTracker names the same tables so that observers hear of writes to them. The
 * two DAOs are built lazily, once per database, and both work through this instance.
 * clearAllTables empties every table in one transaction and then compacts the file. Table names
 * must stay the same across createAllTables, dropAllTables, the tracker and clearAllTables.
 */
package com.obmeren.obd.data.database.room.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.obmeren.obd.data.database.room.features.dtc.history.DtcDiagnosticDetailsDao;
import com.obmeren.obd.data.database.room.features.dtc.history.DtcDiagnosticDetailsDao_Impl;
import com.obmeren.obd.data.database.room.features.dtc.template.DtcTemplateDao;
import com.obmeren.obd.data.database.room.features.dtc.template.DtcTemplateDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Written once under the lock; volatile, so a thread that sees it non-null also sees it fully
  // built.
  private volatile DtcDiagnosticDetailsDao _dtcDiagnosticDetailsDao;

  private volatile DtcTemplateDao _dtcTemplateDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 1 must match the @Database version. The first string passed at the end equals the
    // identity hash that createAllTables stores, and Room compares the two on open to notice a
    // schema change.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `dtcDiagnosticDetails` (`history_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `brand` TEXT NOT NULL, `saveTimeStamp` INTEGER NOT NULL, `vin` TEXT NOT NULL, `tripInfoData` TEXT NOT NULL)");
        // Details rows go with their history row: deleting the history deletes them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `dtcHistoryEcuDetails` (`details_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `history_owner_id` INTEGER NOT NULL, `ecuName` TEXT NOT NULL, `dtcNumber` INTEGER NOT NULL, `indicatorStatusName` TEXT NOT NULL, `dtcDetailsJson` TEXT NOT NULL, FOREIGN KEY(`history_owner_id`) REFERENCES `dtcDiagnosticDetails`(`history_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The template table carries the name the template DAO queries.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateEcuRawDtcDiagnosticData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateName` TEXT NOT NULL, `date` INTEGER NOT NULL, `unitsCount` INTEGER NOT NULL, `ecuRawDtcDiagnosticData` TEXT NOT NULL, `brand` TEXT NOT NULL)");
        // Creates the table that holds the schema's identity hash; the next statement writes the
        // hash under a fixed row id, replacing any earlier value.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a6f1c2e47d3b9d0e1c5f8a2b4d6e8f01')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `dtcDiagnosticDetails`");
        db.execSQL("DROP TABLE IF EXISTS `dtcHistoryEcuDetails`");
        db.execSQL("DROP TABLE IF EXISTS `TemplateEcuRawDtcDiagnosticData`");
        // mCallbacks may be null when the builder got no callbacks; each callback is told that the
        // data was wiped.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs after createAllTables on a new file, so callbacks see the empty schema.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stored before the tracker is set up and before the callbacks run, since both may use the
        // database through this instance.
        mDatabase = db;
        // The cascade of the details table needs foreign keys switched on.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Installs change tracking for the tables named in createInvalidationTracker.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a6f1c2e47d3b9d0e1c5f8a2b4d6e8f01", "5d1e3c7b9a0f2e4d6c8b1a3f5e7d9c02");
    // The helper gets the configured file name and the RoomOpenHelper as its callback; the factory
    // in the configuration picks the SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views; the varargs are the tables whose writes notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "dtcDiagnosticDetails", "dtcHistoryEcuDetails", "TemplateEcuRawDtcDiagnosticData");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Foreign-key checks wait until commit, so the deletes cannot fail halfway; details still go
      // before their history rows.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      super.beginTransaction();
      _db.execSQL("DELETE FROM `dtcHistoryEcuDetails`");
      _db.execSQL("DELETE FROM `dtcDiagnosticDetails`");
      _db.execSQL("DELETE FROM `TemplateEcuRawDtcDiagnosticData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction, a full WAL checkpoint writes the log back into the main file and
      // VACUUM shrinks it. VACUUM is skipped inside an outer transaction, where SQLite rejects it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO class to the converter classes it needs, so that the builder can check they
    // were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DtcDiagnosticDetailsDao.class, DtcDiagnosticDetailsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DtcTemplateDao.class, DtcTemplateDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public DtcDiagnosticDetailsDao dtcDiagnosticDetailsDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check under the lock keeps two threads from building two.
    if (_dtcDiagnosticDetailsDao != null) {
      return _dtcDiagnosticDetailsDao;
    } else {
      synchronized(this) {
        if(_dtcDiagnosticDetailsDao == null) {
          _dtcDiagnosticDetailsDao = new DtcDiagnosticDetailsDao_Impl(this);
        }
        return _dtcDiagnosticDetailsDao;
      }
    }
  }

  @Override
  public DtcTemplateDao dtcTemplateDao() {
    // Same pattern as the history DAO, locking on the same instance.
    if (_dtcTemplateDao != null) {
      return _dtcTemplateDao;
    } else {
      synchronized(this) {
        if(_dtcTemplateDao == null) {
          _dtcTemplateDao = new DtcTemplateDao_Impl(this);
        }
        return _dtcTemplateDao;
      }
    }
  }
}
