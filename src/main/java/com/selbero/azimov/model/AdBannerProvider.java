package com.selbero.azimov.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The advertising banners of list screens: the "ad_banners" setting, a JSON array of
 * {"picture_url", "url"} objects. No setting, or a malformed one, gives no banners.
 */
public final class AdBannerProvider {

    private AdBannerProvider() {
    }

    /**
     * @param context the app context
     * @param screen the list screen the banners show over (every list gets the same banners)
     */
    public static ArrayList<AdBanner> getBanners(Context context, Fragment screen) {
        return parse(Settings.getString("ad_banners"));
    }

    /** The banners of a JSON array of {"picture_url", "url"} objects; none when empty or malformed. */
    public static ArrayList<AdBanner> parse(String json) {
        ArrayList<AdBanner> banners = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return banners;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject banner = array.getJSONObject(i);
                banners.add(new AdBanner(banner.optString("picture_url"), banner.optString("url")));
            }
        } catch (JSONException e) {
            banners.clear();
        }
        return banners;
    }
}
