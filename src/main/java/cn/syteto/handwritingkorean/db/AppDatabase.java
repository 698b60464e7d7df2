package cn.syteto.handwritingkorean.db;

import a.a.b.b.f;

/**
 * AppDatabase_Impl supplies the schema and the single HistoryDao.
 */
public abstract class AppDatabase extends f {
    public abstract HistoryDao historyDao();
}
