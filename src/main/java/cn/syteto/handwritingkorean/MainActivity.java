/*
 * Connects handwriting input to recognition, translation, speech and history. Strokes submitted by
 * the canvas go to HandwritingRecognizer in a background task, and the returned candidates fill
 * the grid; tapping a candidate appends it to the search query. The search button sends that query
 * to Translator. When a translation comes back, it is shown with its reading and the query is
 * saved to history. The play button streams the query's speech URL through one shared MediaPlayer,
 * which is released in onDestroy. HistoryActivity is started with request code 100, and a chosen
 * entry replaces the query text.
 */
package cn.syteto.handwritingkorean;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syteto.handwritingkorean.model.DictionaryEntry;
import cn.syteto.handwritingkorean.model.RecognitionResult;
import cn.syteto.handwritingkorean.db.HistoryDatabase;
import cn.syteto.handwritingkorean.network.HandwritingRecognizer;
import cn.syteto.handwritingkorean.network.Translator;
import cn.syteto.handwritingkorean.util.LocaleHelper;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.joanzapata.iconify.widget.IconButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: handwriting canvas, candidate grid, search field and translation panel.
 * Recognition, lookup and pronunciation each keep one task field. A new request passes the
 * previous task through cancel() and drops it before replacing it.
 */
public class MainActivity extends AppCompatActivity implements HandWritingListener {

    HandWritingCanvas handWritingCanvas;
    GridView kanjiGrid;
    ArrayAdapter kanjiAdapter;

    SearchView searchView;

    /**
     * Bound to the same tvTrans view as translationView, so clearing it when a recognition is
     * cancelled empties the shown translation.
     */
    TextView resultView;
    TextView translationView;
    TextView phoneticView;
    ProgressBar progressBar;
    TextView localeLabel;
    ThreadUtils.Task<RecognitionResult> recognizeTask;
    ThreadUtils.Task<String> searchTask;
    ThreadUtils.Task<Void> playTask;

    LinearLayout translationLayout;
    IconButton copyButton;

    IconButton searchButton;
    IconButton playButton;
    IconButton historyButton;

    /**
     * Created on the first playback and reused after that; each playback resets it before loading
     * a new source.
     */
    MediaPlayer mediaPlayer;


    /**
     * Backing list of kanjiAdapter; recognition results replace its contents in place.
     */
    List<String> kanjiList;



    ImageButton clearButton;
    ImageButton undoButton;


    RelativeLayout adLayout;
    /**
     * Target language from LocaleHelper, while fromLanguage comes from a string resource. Both are
     * passed to Translator, and fromLanguage also selects the speech language.
     */
    String toLanguage;
    String fromLanguage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the request code used when the history button starts HistoryActivity. Only an OK
        // result carries a query, and it is set without submitting the search.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                String query = data.getStringExtra("query");
                searchView.setQuery(query, false);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Frees the player's resources and clears the field before the activity goes away.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);


        fromLanguage = getString(R.string.lang_from);
        toLanguage = LocaleHelper.getTargetLanguage(this);

        clearButton = (ImageButton) findViewById(R.id.btnClear);

        undoButton = (ImageButton) findViewById(R.id.btnUndo);
        searchView = (SearchView) findViewById(R.id.sv);
        // The search field is made unfocusable at start. 200 ms after create, focus is cleared
        // again and onStrokeStarted hides the soft keyboard.
        searchView.clearFocus();
        searchView.setFocusable(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchView.clearFocus();

                onStrokeStarted();
            }
        }, 200);

        // The listener set on the search view's close button only empties the query text, without
        // submitting.
        ImageView mCloseButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setQuery("", false);
            }
        });


        copyButton = (IconButton) findViewById(R.id.tvCopy);

        copyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copy also saves the non-empty query to history before putting it on the
                // clipboard.
                saveQueryToHistory();
                copyQuery();
            }
        });


        searchButton = (IconButton) findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(searchClickListener);


        this.handWritingCanvas = (HandWritingCanvas) this.findViewById(R.id.svHandWriting);
        this.handWritingCanvas.setHandWritingListener(this);

        // Clear and undo both hide the keyboard first; undo then resubmits recognition through the
        // canvas, but clear does not.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStrokeStarted();
                handWritingCanvas.clearStrokes();
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStrokeStarted();
                handWritingCanvas.undoStroke();
            }
        });


        this.kanjiList = new ArrayList<String>();
        this.kanjiGrid = (GridView) this.findViewById(R.id.gvKanji);
        this.kanjiAdapter = new ArrayAdapter<String>(this, R.layout.kanji_item, R.id.tvKanji, this.kanjiList);


        this.kanjiGrid.setAdapter(this.kanjiAdapter);
        // A candidate tap appends to the existing query, so a query "ab" plus candidate "c"
        // becomes "abc", building the word one character at a time.
        this.kanjiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String kanji = (String) MainActivity.this.kanjiAdapter.getItem(position);
                String query = searchView.getQuery().toString();
                query = query + kanji;
                searchView.setQuery(query, false);
            }
        });

        phoneticView = (TextView) findViewById(R.id.tvPhonetic);
        translationView = (TextView) findViewById(R.id.tvTrans);
        resultView = (TextView) findViewById(R.id.tvTrans);
        localeLabel = (TextView) findViewById(R.id.tvLabelLocale);
        // Shows the target language in lower case, so "EN" becomes "en".
        localeLabel.setText(this.toLanguage.toLowerCase());

        translationLayout = (LinearLayout) findViewById(R.id.layoutTrans);
        // The translation panel and the spinner start hidden; lookups and playback show them.
        translationLayout.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);

        playButton = (IconButton) findViewById(R.id.btnPlay);
        playButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                playPronunciation();


            }
        });

        historyButton = (IconButton) findViewById(R.id.btnHistory);
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, HistoryActivity.class);
                // The request code 100 is matched in onActivityResult.
                MainActivity.this.startActivityForResult(intent, 100);
            }
        });

        showAdBanner(getString(R.string.app_id), getString(R.string.admob_key));
    }


    /**
     * Saves the current non-empty query to HistoryDatabase on an AsyncTask. The text is read on
     * the UI thread and passed in as the task parameter; the pre and post hooks only call their
     * defaults.
     */
    private void saveQueryToHistory() {
        final String query = this.searchView.getQuery().toString();
        if (!TextUtils.isEmpty(query)) {

            new AsyncTask<String, Void, Void>() {

                @Override
                protected Void doInBackground(String... params) {
                    String query = params[0];
                    HistoryDatabase db = new HistoryDatabase(MainActivity.this);
                    db.save(query);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }
            }.execute(query);
        }
    }

    /**
     * Puts the non-empty query on the clipboard as plain text with no label and shows a short
     * toast; an empty query does nothing.
     */
    public void copyQuery() {
        String query = searchView.getQuery().toString();

        if (!TextUtils.isEmpty(query)) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, query);
            clipboard.setPrimaryClip(clipData);
            ToastUtils.showShort(R.string.copied);
        }
    }

    /**
     * Builds a banner AdView at runtime with keyId as its unit id, adds it to adLayout and
     * requests an ad; the listener callbacks only call their defaults.
     */
    public void showAdBanner(String appId, String keyId) {
        adLayout = (RelativeLayout) findViewById(R.id.adLayout);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);

        adView.setAdUnitId(keyId);


        adLayout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
        adView.loadAd(adRequest);
    }


    /**
     * Plays the query's pronunciation from the URL that Translator.buildTtsUrl builds with the
     * source language. Any earlier playback task is cancelled first, and the spinner stays visible
     * until the new task ends.
     */
    public void playPronunciation() {
        if (playTask != null) {
            playTask.cancel();
            playTask = null;
        }
        progressBar.setVisibility(View.VISIBLE);

        playTask = new ThreadUtils.SimpleTask<Void>() {


            @Override
            public void onCancel() {
                MainActivity.this.progressBar.setVisibility(View.GONE);
                super.onCancel();
            }

            @Override
            public void onFail(Throwable t) {
                MainActivity.this.progressBar.setVisibility(View.GONE);
                super.onFail(t);
            }

            @Override
            public Void doInBackground() {
                String query = MainActivity.this.searchView.getQuery().toString();
                String url = Translator.buildTtsUrl(MainActivity.this.fromLanguage, query);
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                // reset returns the reused player to its idle state, which setDataSource requires;
                // prepare then blocks this worker thread until the stream is ready, and start
                // begins playback.
                mediaPlayer.reset();

                try {
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                    // Errors are printed rather than thrown, so the task reaches onSuccess and the
                    // spinner hides even when nothing plays.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(Void aVoid) {
                // The progress bar is hidden on every path: onCancel, onFail and onSuccess all
                // hide it.
                MainActivity.this.progressBar.setVisibility(View.GONE);
            }
        };

        ThreadUtils.executeByCached(playTask);


    }

    /**
     * Translates the current query from fromLanguage to toLanguage. The query is read on the UI
     * thread into a final local for the worker, and any running lookup is cancelled first.
     */
    public void lookUpQuery() {

        final String query = searchView.getQuery().toString();


        if (this.searchTask != null) {
            this.searchTask.cancel();
            this.searchTask = null;
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);

        this.searchTask = new ThreadUtils.Task<String>() {
            // Cancellation and failure, including an IOException from the fetch, both hide the
            // translation panel and the spinner.
            @Override
            public void onCancel() {
                MainActivity.this.translationLayout.setVisibility(View.GONE);
                MainActivity.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFail(Throwable t) {
                MainActivity.this.translationLayout.setVisibility(View.GONE);
                MainActivity.this.progressBar.setVisibility(View.GONE);
            }


            @Override
            public String doInBackground() throws IOException {
                return Translator.fetchTranslation(query, MainActivity.this.fromLanguage, MainActivity.this.toLanguage);
            }


            @Override
            public void onSuccess(String result) {
                MainActivity.this.progressBar.setVisibility(View.GONE);

                // The panel is shown and the query saved to history only when a translation was
                // parsed. The reading is set separately, so a result without a translation leaves
                // the panel as it was.
                DictionaryEntry entry = Translator.parseTranslation(result);
                if (entry.translation != null) {
                    saveQueryToHistory();
                    MainActivity.this.translationLayout.setVisibility(View.VISIBLE);
                    MainActivity.this.translationView.setText(entry.translation);
                }
                if (entry.reading != null) {
                    MainActivity.this.phoneticView.setText(entry.reading);
                }


            }
        };

        ThreadUtils.executeByCached(this.searchTask);

    }

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            lookUpQuery();
        }
    };

    /**
     * Called by the canvas with the sampled strokes, either from its timer thread after a pause or
     * from undo. Any running recognition is cancelled first; the new task sends the strokes to
     * HandwritingRecognizer and keeps the raw JSON reply in a RecognitionResult.
     */
    @Override
    public void onStrokesSubmitted(final List<List<List<Integer>>> strokes) {



        if (this.recognizeTask != null) {
            this.recognizeTask.cancel();
            this.recognizeTask = null;
        }

        this.recognizeTask = new ThreadUtils.SimpleTask<RecognitionResult>() {

            @Override
            public void onCancel() {
                MainActivity.this.resultView.setText("");

            }

            @Override
            public RecognitionResult doInBackground() {
                HandwritingRecognizer recognizer = new HandwritingRecognizer();
                String json = recognizer.recognize(strokes);
                RecognitionResult result = new RecognitionResult();
                result.json = json;
                return result;
            }

            @Override
            public void onSuccess(RecognitionResult result) {

                // The candidate list is emptied before parsing, so an empty or missing reply
                // leaves the grid blank instead of showing old candidates.
                MainActivity.this.kanjiList.clear();
                if (MainActivity.this.kanjiList != null) {
                    if (result != null && !TextUtils.isEmpty(result.json)) {
                    MainActivity.this.kanjiList.addAll(result.parseCandidates());
                    }
                }
                MainActivity.this.kanjiAdapter.notifyDataSetChanged();
            }
        };

        ThreadUtils.executeByCached(this.recognizeTask);
    }

    /**
     * Hides the soft keyboard; it is called on each finger-down, by clear and undo, and by the
     * delayed start-up step.
     */
    @Override
    public void onStrokeStarted() {

        KeyboardUtils.hideSoftInput(this);
    }


}
