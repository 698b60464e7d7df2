/*
 * Implements the history DAO against the histories table with Room helpers tied to one
 * RoomDatabase. Inserts go through an insertion adapter that maps HistoryItem fields to statement
 * parameters. Reads map cursor columns back into new HistoryItem objects, and clearing reuses one
 * shared DELETE statement. Both writes run inside a database transaction, so they commit only when
 * the statement completes.
 */
package cn.syteto.handwritingkorean.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class HistoryDaoImpl implements HistoryDao {
  private final RoomDatabase __db;

  /**
   * Caches the INSERT statement and binds a HistoryItem's fields into it for each insert.
   */
  private final EntityInsertionAdapter<HistoryItem> __insertionAdapterOfHistoryItem;

  /**
   * Shared DELETE statement; each caller must acquire it and release it after use.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public HistoryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryItem = new EntityInsertionAdapter<HistoryItem>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an item left at the default id 0 gets a
        // fresh AUTOINCREMENT key. Any other id is inserted as given, and OR ABORT makes a
        // duplicate id fail the insert.
        return "INSERT OR ABORT INTO `histories`(`id`,`query`,`trans`,`phonetic`,`date`,`lang_to`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final HistoryItem value) {
        // Parameter positions follow the column order in the query: id 1, query 2, trans 3,
        // phonetic 4, date 5, lang_to 6. Null strings are bound as SQL NULL.
        stmt.bindLong(1, value.id);
        if (value.query == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.query);
        }
        if (value.trans == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.trans);
        }
        if (value.phonetic == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.phonetic);
        }
        stmt.bindLong(5, value.date);
        if (value.langTo == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.langTo);
        }
      }
    };
    // Delete adapter; created but never kept or used
    new EntityDeletionOrUpdateAdapter<HistoryItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `histories` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final HistoryItem value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row goes; a plain DELETE does not reset SQLite's
        // AUTOINCREMENT counter.
        final String _query = "DELETE FROM histories";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HistoryItem history) {
    // endTransaction runs in finally, so it happens even when insert throws.
    // setTransactionSuccessful is reached only if insert returns.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistoryItem.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<HistoryItem> getAll() {
    // Newest first by date, capped at 100 rows; with 150 saved rows, for example, only the 100
    // most recent come back.
    final String _sql = "SELECT * FROM histories ORDER BY date DESC LIMIT 100";
    // The query has no bind arguments, so the pooled query object is acquired with an argument
    // count of 0 and released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop; a missing column makes
      // getColumnIndexOrThrow throw IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfQuery = _cursor.getColumnIndexOrThrow("query");
      final int _cursorIndexOfTrans = _cursor.getColumnIndexOrThrow("trans");
      final int _cursorIndexOfPhonetic = _cursor.getColumnIndexOrThrow("phonetic");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfLangTo = _cursor.getColumnIndexOrThrow("lang_to");
      // Sized to the row count; an empty table yields an empty list, not null.
      final List<HistoryItem> _result = new ArrayList<HistoryItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryItem _item;
        _item = new HistoryItem();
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
      // The cursor is closed and the pooled query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clear() {
    // The statement taken here is handed back to __preparedStmtOfClear in finally, after
    // endTransaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // deletion back.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }
}
