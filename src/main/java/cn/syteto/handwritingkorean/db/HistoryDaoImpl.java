package cn.syteto.handwritingkorean.db;

import a.a.b.b.b_2;
import a.a.b.b.c_2;
import a.a.b.b.f;
import a.a.b.b.i;
import a.a.b.b.j;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class HistoryDaoImpl implements HistoryDao {
  private final f __db;

  private final c_2<HistoryItem> __insertionAdapterOfHistoryItem;

  private final j __preparedStmtOfClear;

  public HistoryDaoImpl(final f __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryItem = new c_2<HistoryItem>(__db) {
      @Override
      public String d() {
        // nullif(?, 0) turns id 0 into NULL, so SQLite assigns the next id. Any other id is kept,
        // and a duplicate aborts the insert.
        return "INSERT OR ABORT INTO `histories`(`id`,`query`,`trans`,`phonetic`,`date`,`lang_to`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void g(final a.a.b.a.f stmt, final HistoryItem value) {
        // Indexes are 1-based and follow the column order of the INSERT above.
        stmt.N(1, value.id);
        // query, trans, phonetic and langTo may be null. id and date are primitives and are always
        // bound.
        if (value.query == null) {
          stmt.y(2);
        } else {
          stmt.o(2, value.query);
        }
        if (value.trans == null) {
          stmt.y(3);
        } else {
          stmt.o(3, value.trans);
        }
        if (value.phonetic == null) {
          stmt.y(4);
        } else {
          stmt.o(4, value.phonetic);
        }
        stmt.N(5, value.date);
        if (value.langTo == null) {
          stmt.y(6);
        } else {
          stmt.o(6, value.langTo);
        }
      }
    };
    // Delete adapter; created but never kept or used
    new b_2<HistoryItem>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `histories` WHERE `id` = ?";
      }
    };
    this.__preparedStmtOfClear = new j(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM histories";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HistoryItem history) {
    // f runs in finally, so it happens even when h throws. o is reached only if h returns.
    __db.b();
    try {
      __insertionAdapterOfHistoryItem.h(history);
      __db.o();
    } finally {
      __db.f();
    }
  }

  @Override
  public List<HistoryItem> getAll() {
    // LIMIT 100 caps the result. Older rows stay in the table but are never returned.
    final String _sql = "SELECT * FROM histories ORDER BY date DESC LIMIT 100";
    final i _statement = i.V(_sql, 0);
    final Cursor _cursor = __db.m(_statement);
    try {
      // Indexes are looked up by name once, so table column order does not matter. A missing
      // column throws IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfQuery = _cursor.getColumnIndexOrThrow("query");
      final int _cursorIndexOfTrans = _cursor.getColumnIndexOrThrow("trans");
      final int _cursorIndexOfPhonetic = _cursor.getColumnIndexOrThrow("phonetic");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfLangTo = _cursor.getColumnIndexOrThrow("lang_to");
      final List<HistoryItem> _result = new ArrayList<HistoryItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryItem _item;
        _item = new HistoryItem();
        // NULL TEXT columns come back as null strings.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.query = _cursor.getString(_cursorIndexOfQuery);
        _item.trans = _cursor.getString(_cursorIndexOfTrans);
        _item.phonetic = _cursor.getString(_cursorIndexOfPhonetic);
        _item.date = _cursor.getLong(_cursorIndexOfDate);
        _item.langTo = _cursor.getString(_cursorIndexOfLangTo);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both return and exception, so the cursor never stays open.
      _cursor.close();
      _statement.f0();
    }
  }

  @Override
  public void clear() {
    // The statement taken here is handed back to __preparedStmtOfClear in finally, after f.
    final a.a.b.a.f _stmt = __preparedStmtOfClear.a();
    __db.b();
    try {
      _stmt.t();
      __db.o();
    } finally {
      __db.f();
      __preparedStmtOfClear.f(_stmt);
    }
  }
}
