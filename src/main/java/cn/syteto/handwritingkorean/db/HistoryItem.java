/*
 * Row holder for one history entry; its string form is just the query text.
 */
package cn.syteto.handwritingkorean.db;

public class HistoryItem {

    public int id;

    public String query;

    public String trans;

    public String phonetic;

    public long date;

    public String langTo;

    @Override
    public String toString() {
        return query;
    }
}
