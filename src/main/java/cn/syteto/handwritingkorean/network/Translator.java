package cn.syteto.handwritingkorean.network;

import cn.syteto.handwritingkorean.model.DictionaryEntry;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Translation and speech of the Google Translate web service, on the same base-address setting
 * as HandwritingRecognizer.
 */
public class Translator {

    /**
     * Asks for the translation (dt=t) and transliteration (dt=rm) of query; returns the body.
     */
    public static String fetchTranslation(String query, String from, String to) throws IOException {
        URL url = new URL(HandwritingRecognizer.serviceUrl("https://translate.googleapis.com",
                "/translate_a/single?client=gtx&dt=t&dt=rm&sl=" + from + "&tl=" + to
                        + "&q=" + URLEncoder.encode(query, "UTF-8")));
        return HandwritingRecognizer.readBody((HttpURLConnection) url.openConnection());
    }

    /**
     * The body's first element lists sentences [translation, original, ...]; the transliteration
     * entry holds the query's reading at index 3. A body it cannot read gives an empty entry.
     */
    public static DictionaryEntry parseTranslation(String body) {
        DictionaryEntry entry = new DictionaryEntry();
        try {
            JSONArray sentences = new JSONArray(body).optJSONArray(0);
            for (int i = 0; sentences != null && i < sentences.length(); i++) {
                JSONArray sentence = sentences.optJSONArray(i);
                if (sentence == null) {
                    continue;
                }
                if (!sentence.isNull(0)) {
                    entry.translation = (entry.translation == null ? "" : entry.translation) + sentence.getString(0);
                }
                if (!sentence.isNull(3)) {
                    entry.reading = sentence.getString(3);
                }
            }
        } catch (JSONException e) {
            // Not the service's answer: neither translation nor reading.
        }
        return entry;
    }

    public static String buildTtsUrl(String lang, String query) {
        try {
            return HandwritingRecognizer.serviceUrl("https://translate.google.com",
                    "/translate_tts?ie=UTF-8&client=gtx&tl=" + lang + "&q=" + URLEncoder.encode(query, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
