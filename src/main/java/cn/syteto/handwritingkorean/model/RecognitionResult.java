package cn.syteto.handwritingkorean.model;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A response of the handwriting recognition service:
 * ["SUCCESS",[["id",["candidate",...],...]]].
 */
public class RecognitionResult {

    public String json;

    public List<String> parseCandidates() {
        List<String> candidates = new ArrayList<String>();
        try {
            JSONArray list = new JSONArray(json).getJSONArray(1).getJSONArray(0).getJSONArray(1);
            for (int i = 0; i < list.length(); i++) {
                candidates.add(list.getString(i));
            }
        } catch (JSONException e) {
            // A failure response holds no candidate list.
        }
        return candidates;
    }
}
