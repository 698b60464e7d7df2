package cn.syteto.handwritingkorean.db;

import a.a.b.b.f;
import a.a.b.b.h;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  private volatile HistoryDao _historyDao;

  @Override
  protected a.a.b.b.d_2 d() {
    // Only "histories" is listed, the one table created below.
    return new a.a.b.b.d_2(this, "histories");
  }

  @Override
  protected a.a.b.a.c_2 e(a.a.b.b.a_2 configuration) {
    // Schema version 1. The hash passed after these callbacks must stay equal to the one inserted
    // into room_master_table.
    final h _openHelper = new h(configuration, new h.a_2(1) {
      @Override
      public void a(final a.a.b.a.b_2 _db) {
        // date is NOT NULL, so every insert needs it. id 0 on insert becomes NULL, letting
        // AUTOINCREMENT assign it (see HistoryDaoImpl).
        _db.n("CREATE TABLE IF NOT EXISTS `histories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `query` TEXT, `trans` TEXT, `phonetic` TEXT, `date` INTEGER NOT NULL, `lang_to` TEXT)");
        _db.n("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema hash. Keep this string identical to the last argument of h
        // below.
        _db.n("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"29906207899332c47935f7f9eaa14356\")");
      }

      @Override
      public void b(final a.a.b.a.b_2 _db) {
        // Drops the table with every history row. Nothing is kept.
        _db.n("DROP TABLE IF EXISTS `histories`");
      }

      @Override
      protected void c(final a.a.b.a.b_2 _db) {
        // e_2 may be null. When present, each entry is called in list order.
        if (AppDatabase_Impl.this.e_2 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.e_2.size(); _i < _size; _i++) {
            ((f.b_2) AppDatabase_Impl.this.e_2.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(final a.a.b.a.b_2 _db) {
        // The handle is stored before k and the callbacks run, so they can use it.
        AppDatabase_Impl.this.a_5 = _db;
        AppDatabase_Impl.this.k(_db);
        if (AppDatabase_Impl.this.e_2 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.e_2.size(); _i < _size; _i++) {
            ((f.b_2) AppDatabase_Impl.this.e_2.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void e(final a.a.b.a.b_2 _db) {
        // Flags mirror the CREATE TABLE above: true only for the NOT NULL columns id and date, and
        // 1 only for the primary key id.
        final HashMap<String, a.a.b.b.l.a_2.a_3> _columnsHistories = new HashMap<String, a.a.b.b.l.a_2.a_3>(6);
        _columnsHistories.put("id", new a.a.b.b.l.a_2.a_3("id", "INTEGER", true, 1));
        _columnsHistories.put("query", new a.a.b.b.l.a_2.a_3("query", "TEXT", false, 0));
        _columnsHistories.put("trans", new a.a.b.b.l.a_2.a_3("trans", "TEXT", false, 0));
        _columnsHistories.put("phonetic", new a.a.b.b.l.a_2.a_3("phonetic", "TEXT", false, 0));
        _columnsHistories.put("date", new a.a.b.b.l.a_2.a_3("date", "INTEGER", true, 0));
        _columnsHistories.put("lang_to", new a.a.b.b.l.a_2.a_3("lang_to", "TEXT", false, 0));
        final HashSet<a.a.b.b.l.a_2.b_2> _foreignKeysHistories = new HashSet<a.a.b.b.l.a_2.b_2>(0);
        final HashSet<a.a.b.b.l.a_2.d_2> _indicesHistories = new HashSet<a.a.b.b.l.a_2.d_2>(0);
        final a.a.b.b.l.a_2 _infoHistories = new a.a.b.b.l.a_2("histories", _columnsHistories, _foreignKeysHistories, _indicesHistories);
        final a.a.b.b.l.a_2 _existingHistories = a.a.b.b.l.a_2.a(_db, "histories");
        // Any difference, such as an extra column or a changed type, throws and prints both
        // shapes.
        if (! _infoHistories.equals(_existingHistories)) {
          throw new IllegalStateException("Migration didn't properly handle histories(cn.syteto.handwritingkorean.db.History).\n"
                  + " Expected:\n" + _infoHistories + "\n"
                  + " Found:\n" + _existingHistories);
        }
      }
    }, "29906207899332c47935f7f9eaa14356");
    final a.a.b.a.c_2.b_2.a_2 _sqliteConfigBuilder = a.a.b.a.c_2.b_2.a(configuration.b);
    _sqliteConfigBuilder.c(configuration.c);
    _sqliteConfigBuilder.b(_openHelper);
    final a.a.b.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final a.a.b.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public HistoryDao historyDao() {
    // Volatile field plus the lock give one HistoryDaoImpl per database, even when several threads
    // make the first call at once.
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
