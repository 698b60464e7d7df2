/*
 * Opens a Room database file named histories and forwards saves, reads and clears to its DAO. Each
 * save stores only the query text, stamped with the current time in milliseconds.
 */
package cn.syteto.handwritingkorean.db;

import android.arch.persistence.room.Room;

import android.content.Context;

import java.util.Date;
import java.util.List;

public class HistoryDatabase {

    AppDatabase database;

    public HistoryDatabase(Context ctx) {
        database = Room.databaseBuilder(ctx, AppDatabase.class, "histories").build();
    }

    public void save(String query) {
        HistoryItem history = new HistoryItem();
        history.query = query;
        history.date = new Date().getTime();
        database.historyDao().insert(history);
    }

    public void clear() { database.historyDao().clear(); }

    public List<HistoryItem> getHistories() {
        return database.historyDao().getAll();
    }

}
