/*
 * Room database type whose one accessor hands out the history data access object.
 */
package cn.syteto.handwritingkorean.db;

import android.arch.persistence.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract HistoryDao historyDao();
}
