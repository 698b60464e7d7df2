/*
 * Checks the main screen's lookup. A search shows and then hides the progress bar, fills the
 * translation panel from the local server's answer and saves the query. An unreachable server or
 * an unreadable body gives no translation. The file also covers the speech button and how the
 * target language follows the device locale and the stored preference.
 */
package cn.syteto.handwritingkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import cn.syteto.handwritingkorean.db.HistoryDatabase;
import cn.syteto.handwritingkorean.db.HistoryItem;
import cn.syteto.handwritingkorean.model.DictionaryEntry;
import cn.syteto.handwritingkorean.network.Translator;
import cn.syteto.handwritingkorean.util.LocaleHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LookupTest extends AppTest {

    private static void lookUp(MainActivity activity, String query) throws Exception {
        activity.searchView.setQuery(query, false);
        activity.searchButton.performClick();
        // The bar must already show when the click returns, before any reply arrives; the helper
        // then waits for it to hide.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
    }

    private static List<String> savedQueries(Context context) throws Exception {
        List<String> queries = new ArrayList<String>();
        for (HistoryItem item : offMain(() -> new HistoryDatabase(context).getHistories())) {
            queries.add(item.query);
        }
        return queries;
    }

    @Test
    public void lookUpShowsTranslationAndReadingAndSavesTheQuery() throws Exception {
        MainActivity activity = startMain();

        lookUp(activity, "없는말");
        // The query 없는말 is expected to leave the panel hidden.
        assertEquals(View.GONE, activity.translationLayout.getVisibility());

        lookUp(activity, "안녕");
        assertEquals(View.VISIBLE, activity.translationLayout.getVisibility());
        assertEquals("hello", activity.translationView.getText().toString());
        assertEquals("annyeong", activity.phoneticView.getText().toString());

        lookUp(activity, "사랑");
        assertEquals("love", activity.translationView.getText().toString());
        assertEquals("sarang", activity.phoneticView.getText().toString());
        waitFor(() -> savedQueries(activity).size() == 2);
        // Three lookups give only two rows: the query without a translation was not saved, and the
        // newest comes first.
        assertEquals(List.of("사랑", "안녕"), savedQueries(activity));
    }

    @Test
    public void withoutServerThePanelAndProgressEndHidden() throws Exception {
        MainActivity activity = startMain();
        lookUp(activity, "물");
        assertEquals(View.VISIBLE, activity.translationLayout.getVisibility());

        stopServer();
        lookUp(activity, "물");

        // The failed request hides the panel again instead of leaving the earlier translation on
        // screen.
        assertEquals(View.GONE, activity.translationLayout.getVisibility());
    }

    @Test
    public void unreadableBodiesGiveNoTranslation() {
        // Each body fails in its own way: the HTML text throws JSONException, the array's first
        // element is null so the loop never runs, and the object text is not an array and throws.
        for (String body : new String[]{"<html>error</html>", "[null,null,\"ko\"]", "{}"}) {
            DictionaryEntry entry = Translator.parseTranslation(body);
            assertNull(body, entry.translation);
            assertNull(body, entry.reading);
        }
    }

    @Test
    public void playStartsTheSpeechOfTheQuery() throws Exception {
        // URLEncoder writes the space as + and each Korean character as percent-encoded UTF-8
        // bytes, so the expected address carries them that way.
        String url = baseUrl() + "/translate_tts?ie=UTF-8&client=gtx&tl=ko&q=%EB%AC%BC+%EB%AC%BC";
        // ShadowMediaPlayer needs media info for a source before it can prepare it: here the
        // source is 250 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(250, 0));
        MainActivity activity = startMain();
        activity.searchView.setQuery("물 물", false);

        activity.playButton.performClick();

        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        ShadowMediaPlayer player = shadowOf(activity.mediaPlayer);
        assertEquals(DataSource.toDataSource(url), player.getDataSource());
        // The state STARTED shows that the player's source was set, prepared and started.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void targetLanguageFollowsDeviceLanguageAndPreference() {
        Locale device = Locale.getDefault();
        Context context = RuntimeEnvironment.getApplication();
        try {
            Locale.setDefault(Locale.KOREAN);
            assertEquals("en", LocaleHelper.getTargetLanguage(context));
            Locale.setDefault(new Locale("xx"));
            // Korean, the language the app queries in, and an unknown language both fall back to
            // English.
            assertEquals("en", LocaleHelper.getTargetLanguage(context));
            Locale.setDefault(Locale.FRENCH);
            assertEquals("fr", LocaleHelper.getTargetLanguage(context));

            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("translate_to", "de").commit();
            MainActivity activity = startMain();
            assertEquals("de", activity.localeLabel.getText().toString());
            assertEquals("de", activity.toLanguage);
            Locale.setDefault(Locale.KOREAN);
            // The stored preference shows on the main screen, but the helper's answer still
            // follows the device locale.
            assertEquals("en", LocaleHelper.getTargetLanguage(context));
        } finally {
            // The default locale is JVM-wide, so it is restored even when an assertion fails.
            Locale.setDefault(device);
        }
    }
}
