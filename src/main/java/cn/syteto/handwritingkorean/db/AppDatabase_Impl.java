/*
 * Builds the Room machinery for AppDatabase: an invalidation tracker watching the histories table,
 * and an open helper whose delegate creates, drops and validates that table at schema version 1.
 * When the database opens, the delegate stores the handle, starts invalidation tracking, then runs
 * any registered callbacks. historyDao creates one HistoryDaoImpl per database instance on first
 * use, using double-checked locking on a volatile field.
 */
package cn.syteto.handwritingkorean.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Holds the DAO once it is built; volatile so the unsynchronized first read in historyDao sees a
   * fully published instance.
   */
  private volatile HistoryDao _historyDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the histories table is tracked, so invalidation notices cover that table alone.
    return new InvalidationTracker(this, "histories");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is given version 1, and the trailing hash argument must match the one written
    // into room_master_table, because Room uses it to check the stored schema identity on open.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // id uses AUTOINCREMENT, and only id and date are NOT NULL, so the four text columns
        // accept null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `histories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `query` TEXT, `trans` TEXT, `phonetic` TEXT, `date` INTEGER NOT NULL, `lang_to` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema hash. Keep this string identical to the last argument of
        // RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"29906207899332c47935f7f9eaa14356\")");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        // Removes only histories; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `histories`");
      }

      @Override
      protected void onCreate(final SupportSQLiteDatabase _db) {
        // mCallbacks may be null. When present, each entry is called in list order.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // The handle is stored before internalInitInvalidationTracker and the callbacks run, so
        // they can use it.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(final SupportSQLiteDatabase _db) {
        // Describes the expected histories layout column by column: SQL type, not-null flag and
        // primary-key position, with id at key position 1 and every other column at 0.
        final HashMap<String, TableInfo.Column> _columnsHistories = new HashMap<String, TableInfo.Column>(6);
        _columnsHistories.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsHistories.put("query", new TableInfo.Column("query", "TEXT", false, 0));
        _columnsHistories.put("trans", new TableInfo.Column("trans", "TEXT", false, 0));
        _columnsHistories.put("phonetic", new TableInfo.Column("phonetic", "TEXT", false, 0));
        _columnsHistories.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsHistories.put("lang_to", new TableInfo.Column("lang_to", "TEXT", false, 0));
        // Empty sets declare that the expected table has no foreign keys or indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistories = new TableInfo("histories", _columnsHistories, _foreignKeysHistories, _indicesHistories);
        // Reads the live schema of histories from the database, and any difference from the
        // expected description aborts with both layouts in the exception message.
        final TableInfo _existingHistories = TableInfo.read(_db, "histories");
        if (! _infoHistories.equals(_existingHistories)) {
          throw new IllegalStateException("Migration didn't properly handle histories(cn.syteto.handwritingkorean.db.History).\n"
                  + " Expected:\n" + _infoHistories + "\n"
                  + " Found:\n" + _existingHistories);
        }
      }
    }, "29906207899332c47935f7f9eaa14356");
    // The SQLite helper is configured with the database name and with RoomOpenHelper as its
    // callback, so create, open and upgrade events reach the delegate above; the factory from the
    // configuration builds the concrete helper.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openHelper);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public HistoryDao historyDao() {
    // Once the DAO exists it is returned without locking; the second null check inside the lock
    // stops two racing threads from each building an instance.
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDaoImpl(this);
        }
        return _historyDao;
      }
    }
  }
}
