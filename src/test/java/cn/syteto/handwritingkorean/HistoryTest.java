/*
 * Drives the query history through the app's screens and its Room database. Copying saves a query,
 * and the history screen lists saved queries newest first and hands a picked one back. The trash
 * button clears both the list and the table, but only after confirmation. The DAO caps its result,
 * and a table of the wrong shape is rejected. Database work runs through offMain, and asynchronous
 * results are awaited with waitFor.
 */
package cn.syteto.handwritingkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.migration.Migration;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import cn.syteto.handwritingkorean.db.AppDatabase;
import cn.syteto.handwritingkorean.db.HistoryDao;
import cn.syteto.handwritingkorean.db.HistoryDatabase;
import cn.syteto.handwritingkorean.db.HistoryItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class HistoryTest extends AppTest {

    /**
     * Counts rows through a new HistoryDatabase on each call, so it reads the stored table rather
     * than any screen's adapter.
     */
    private static int savedCount(Context context) throws Exception {
        return offMain(() -> new HistoryDatabase(context).getHistories().size());
    }

    private static void save(Context context, String... queries) throws Exception {
        for (String query : queries) {
            offMain(() -> {
                new HistoryDatabase(context).save(query);
                // Saves run one at a time and 5 ms apart, so the queries arrive in the order
                // given.
                Thread.sleep(5);
                return null;
            });
        }
    }

    /** Opens the history screen from the main screen's button, its saved queries loaded. */
    private static HistoryActivity openHistory(MainActivity main, int expected) throws Exception {
        main.historyButton.performClick();
        // Robolectric records the started intent instead of opening the screen, so the history
        // activity is built here from that same intent.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        // The count is polled rather than read once, because the list fills after the activity
        // starts.
        waitFor(() -> history.adapter.getCount() == expected);
        return history;
    }

    @Test
    public void copySavesAndCopiesTheQuery() throws Exception {
        MainActivity activity = startMain();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        activity.copyButton.performClick();
        // With an empty query the button neither copies nor shows a toast.
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(ShadowToast.getLatestToast());

        activity.searchView.setQuery("학교", false);
        activity.copyButton.performClick();

        assertEquals("학교", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
        // Only one row after two clicks: the empty query was not saved, and the save finishes in
        // the background.
        waitFor(() -> savedCount(activity) == 1);
    }

    @Test
    public void historyListsNewestFirstAndReturnsThePickedQuery() throws Exception {
        MainActivity main = startMain();
        save(main, "물", "사랑", "한국");

        HistoryActivity history = openHistory(main, 3);
        // The queries were saved as 물, 사랑, 한국, so the last one saved comes first.
        assertEquals("한국", history.adapter.getItem(0).toString());
        assertEquals("사랑", history.adapter.getItem(1).toString());
        assertEquals("물", history.adapter.getItem(2).toString());

        // Position 1 is 사랑; the id argument is given the same value.
        history.historyList.performItemClick(null, 1, 1);
        assertTrue(history.isFinishing());
        // The result is handed to the main activity by hand, since the two activities were built
        // separately and nothing delivers it.
        shadowOf(main).receiveResult(history.getIntent(), shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        assertEquals("사랑", main.searchView.getQuery().toString());

        HistoryActivity again = openHistory(main, 3);
        again.backButton.performClick();
        assertTrue(again.isFinishing());
        // Leaving by the back button returns no query.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void trashEmptiesListAndDatabaseOnlyWhenConfirmed() throws Exception {
        MainActivity main = startMain();
        save(main, "물", "사랑", "한국");
        HistoryActivity history = openHistory(main, 3);

        history.trashButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(history.getString(R.string.clean_history), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs whatever the dialog's button posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, history.adapter.getCount());
        // The negative button leaves all three rows in both the list and the table.
        assertEquals(3, savedCount(history));

        history.trashButton.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, history.adapter.getCount());
        // The list empties as soon as the looper idles, while the table is polled because its
        // deletion finishes later.
        waitFor(() -> savedCount(history) == 0);
    }

    @Test
    public void daoGivesTheHundredNewest() throws Exception {
        HistoryDao dao = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "histories")
                .build().historyDao();
        List<HistoryItem> rows = offMain(() -> {
            // Rows get dates 1 to 101, so date order matches insertion order and exactly one row
            // falls outside a hundred.
            for (int i = 1; i <= 101; i++) {
                HistoryItem item = new HistoryItem();
                item.query = "q" + i;
                item.date = i;
                dao.insert(item);
            }
            return dao.getAll();
        });
        assertEquals(100, rows.size());
        assertEquals("q101", rows.get(0).query);
        // The result runs from q101 down to q2, so the oldest row, q1, is the one left out.
        assertEquals("q2", rows.get(99).query);
    }

    @Test
    public void tableOfAnotherShapeFailsValidation() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase("histories", Context.MODE_PRIVATE, null);
        // The table holds only id and query, a shape unlike the entity's.
        old.execSQL("CREATE TABLE histories (id INTEGER PRIMARY KEY, query TEXT)");
        // An older schema version (0 would mean a new database), migrated without changes.
        old.setVersion(-1);
        old.close();
        AppDatabase database = Room.databaseBuilder(context, AppDatabase.class, "histories")
                .addMigrations(new Migration(-1, 1) {
                    @Override
                    public void migrate(SupportSQLiteDatabase db) {
                    }
                }).build();
        try {
            // Opening the writable database runs the empty migration; Room then checks the table
            // against the entity and throws.
            offMain(() -> database.getOpenHelper().getWritableDatabase());
            fail("validated");
        } catch (ExecutionException e) {
            // The executor's get wraps the thrown exception, so its cause is checked.
            assertTrue(e.getCause() instanceof IllegalStateException);
            assertTrue(e.getCause().getMessage().startsWith("Migration didn't properly handle histories"));
        }
    }
}
