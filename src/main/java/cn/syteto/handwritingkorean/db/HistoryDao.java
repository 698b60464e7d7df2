/*
 * Data access contract for history rows: insert one, read the recent ones, delete all.
 */
package cn.syteto.handwritingkorean.db;

import java.util.List;

public interface HistoryDao {
    void insert(HistoryItem history);

    List<HistoryItem> getAll();

    public void clear();

}
