/*
 * Turns a parsed JSON object into a list of Ad values and skips any entry that is not a JSON
 * object, so a bad entry is dropped instead of stopping the whole list.
 */
package core.common.ads.data;

import app.ads.model.Ad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the promo list: {"ads":[{"package":"com.x","image":"x.png","active":true}, ...]}.
 * A missing "ads" array gives an empty list.
 */
public class AdsJsonParser {

    public static List<Ad> parse(JSONObject json) {
        List<Ad> ads = new ArrayList<>();
        JSONArray items = json == null ? null : json.optJSONArray("ads");
        if (items == null) {
            return ads;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // optString returns an empty string for a missing "package", and a missing "active"
            // counts as false.
            ads.add(new Ad(item.optString("package"), item.optString("image", ""), item.optBoolean("active", false)));
        }
        return ads;
    }
}
