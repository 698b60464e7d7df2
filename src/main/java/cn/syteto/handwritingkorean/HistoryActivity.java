/*
 * Lists saved search queries and lets the user pick one or wipe them all. On create, a background
 * task loads the rows from HistoryDatabase, copies them into entries (the list behind the adapter)
 * and then notifies the adapter. Picking a row returns that row's query string to the caller under
 * the "query" extra with RESULT_OK, then finishes. The trash button asks for confirmation, empties
 * the on-screen list at once and clears the database in a background task.
 */
package cn.syteto.handwritingkorean;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.syteto.handwritingkorean.db.HistoryDatabase;
import cn.syteto.handwritingkorean.db.HistoryItem;

import com.joanzapata.iconify.widget.IconButton;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AppCompatActivity {

    ListView historyList;
    ArrayAdapter<HistoryItem> adapter;

    ImageButton backButton;
    IconButton trashButton;

    /**
     * Backing list of the adapter. ArrayAdapter reads this same list, so the code changes it in
     * place and calls notifyDataSetChanged instead of replacing it.
     */
    List<HistoryItem> entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        HistoryActivity.this.backButton = (ImageButton)HistoryActivity.this.findViewById(R.id.btnBack);
        HistoryActivity.this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryActivity.this.finish();
            }
        });
        HistoryActivity.this.trashButton = (IconButton)HistoryActivity.this.findViewById(R.id.btnTrash);
        HistoryActivity.this.trashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(HistoryActivity.this);
                // On OK the on-screen list is emptied first and the database wipe runs separately
                // in the background, so the list updates without waiting for the delete.
                dialog.setTitle(HistoryActivity.this.getString(R.string.clean_history)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HistoryActivity.this.entries.clear();
                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... params) {
                                HistoryDatabase db = new HistoryDatabase(HistoryActivity.this);
                                db.clear();
                                return null;
                            }

                        }.execute();
                        HistoryActivity.this.adapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    // Cancel only closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        });
        HistoryActivity.this.historyList = (ListView)HistoryActivity.this.findViewById(R.id.lvHistory);
        this.entries = new ArrayList<HistoryItem>();
        // simple_list_item_1 shows each HistoryItem through its toString().
        this.adapter = new ArrayAdapter<HistoryItem>(this, android.R.layout.simple_list_item_1, this.entries);
        this.historyList.setAdapter(this.adapter);


        HistoryActivity.this.historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The query field of the tapped row is what MainActivity's onActivityResult places
                // into its search field.
                intent.putExtra("query", adapter.getItem(position).query);
                setResult(RESULT_OK, intent);
                HistoryActivity.this.finish();
            }
        });


        new AsyncTask<Void, Void, List<HistoryItem>>() {

            @Override
            protected List<HistoryItem> doInBackground(Void... params) {
                HistoryDatabase db = new HistoryDatabase(HistoryActivity.this);
                return db.getHistories();
            }

            @Override
            protected void onPostExecute(List<HistoryItem> history) {
                // Runs after the load finishes; a null result leaves the list empty.
                HistoryActivity.this.entries.clear();
                if (history != null) {
                    HistoryActivity.this.entries.addAll(history);
                }
                HistoryActivity.this.adapter.notifyDataSetChanged();

            }

        }.execute();
    }
}
