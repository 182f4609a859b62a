/*
 * Implements the Room database that stores one text blob per account in the auth_states table,
 * keyed by accountName. createOpenHelper wires a RoomOpenHelper delegate that creates, drops and
 * validates the schema at version 1 and forwards create, open and destructive-migration events to
 * registered callbacks. getDao lazily builds a single DAO per database instance. clearAllTables
 * deletes every row in a transaction, then checkpoints the write-ahead log and vacuums the file.
 */
package jp.co.weltalin.auth.internal;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.auth.store.AuthStateDao;
import app.auth.store.AuthDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AuthDatabase_Impl extends AuthDatabase {
  /**
   * Volatile so that the double-checked initialisation in getDao publishes a fully constructed DAO
   * to other threads.
   */
  private volatile AuthDao authStateDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; the identity hash written into room_master_table below must stay equal to
    // the first hash string passed to RoomOpenHelper, which compares the two when the database is
    // opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // accountName is the primary key, so saving a second state for the same account targets
        // the existing row instead of adding one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `auth_states` (`accountName` TEXT NOT NULL, `content` TEXT NOT NULL, PRIMARY KEY(`accountName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps room_master_table at exactly one row however
        // often tables are created.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '26b6cba4afa82253a5875743e36ab84c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only auth_states is dropped; room_master_table stays, and callbacks are then told that a
        // destructive migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `auth_states`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and invalidation tracking started before user callbacks run,
        // so those callbacks already see a working database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration; the schema has no FTS tables, so there are no triggers to
        // find.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of auth_states: both columns are NOT NULL TEXT, accountName
        // has primary-key position 1 and content 0 (not in the key), with no foreign keys or
        // indices. Any difference from the table read from disk fails validation, and the message
        // shows both shapes.
        final HashMap<String, TableInfo.Column> _columnsAuthStates = new HashMap<String, TableInfo.Column>(2);
        _columnsAuthStates.put("accountName", new TableInfo.Column("accountName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthStates.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthStates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuthStates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuthStates = new TableInfo("auth_states", _columnsAuthStates, _foreignKeysAuthStates, _indicesAuthStates);
        final TableInfo _existingAuthStates = TableInfo.read(_db, "auth_states");
        if (! _infoAuthStates.equals(_existingAuthStates)) {
          return new RoomOpenHelper.ValidationResult(false, "auth_states(jp.co.weltalin.auth.internal.AuthStateDto).\n"
                  + " Expected:\n" + _infoAuthStates + "\n"
                  + " Found:\n" + _existingAuthStates);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "26b6cba4afa82253a5875743e36ab84c", "6cdf6df67e53064e41286dc7d6c01903");
    // The helper is built from the caller's configuration name and factory, with the Room callback
    // above attached so schema work happens when the file is first opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Clearing does blocking disk work, so it is refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `auth_states`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction always runs; if setTransactionSuccessful was not reached, the DELETE is
      // rolled back.
      super.endTransaction();
      // The full checkpoint moves write-ahead-log content into the main file first; VACUUM is
      // skipped when an outer transaction is still open, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so the tracker watches only auth_states.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "auth_states");
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so upgrades rely on migrations supplied through the
    // configuration.
    return new ArrayList<Migration>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // AuthDao is registered with the classes returned by
    // AuthStateDao.getEmptyClasses() as its required type converters.
    _typeConvertersMap.put(AuthDao.class, AuthStateDao.getEmptyClasses());
    return _typeConvertersMap;
  }

  @Override
  public AuthDao getDao() {
    // Fast path without locking once the DAO exists.
    if (authStateDao != null) {
      return authStateDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two racing threads do not both construct a DAO.
        if(authStateDao == null) {
          authStateDao = new AuthStateDao(this);
        }
        return authStateDao;
      }
    }
  }
}
