package com.aldadex.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.sql.Date;

/**
 * The older screens' ad helper (dodge, sorority): one AdMob interstitial held at a time. Its
 * counters are AdManager's, in the "exhaustedblast" prefs under the same keys, so both versions
 * share each placement's daily caps.
 */
public class InterstitialHelper {
    /**
     * Placement key of the held ad, "" while none is held.
     */
    public static String loadedKey = "";
    /**
     * Placement key of the ad shown last; sorority.onResume compares it with its placements.
     */
    public static String shownKey = "";
    private static InterstitialAd held;
    private static long configCompileTime;

    public static void init(Activity activity) {
        MobileAds.initialize(activity, status -> {
        });
    }

    public static long getImpressions(Activity activity, String key) {
        return AdManager.getImpressions(activity, key);
    }

    public static long getClicks(Activity activity, String key) {
        return AdManager.getClicks(activity, key);
    }

    // True when the ad may show: AdManager.canShow answers false, and dodge's "holt" draw for the
    // key is below the score.
    public static boolean canShow(Activity activity, String key, long priority, long count, long score) {
        return !AdManager.canShow(activity, key, priority, count, score)
                && activity.getSharedPreferences("trust", 0).getLong("holt" + key, 0) < score;
    }

    public static void setConfigCompileTime(long timestamp) {
        configCompileTime = timestamp;
    }

    public static void load(String url, Activity activity, String key) {
        loadInterstitial(url, activity, key, null);
    }

    // Loads as load does and shows the ad as soon as it has loaded.
    public static void loadAndShow(String url, Activity activity, String category, String key) {
        loadInterstitial(url, activity, key, category);
    }

    private static void loadInterstitial(String url, Activity activity, String key, String showCategory) {
        InterstitialAd.load(activity, url, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                held = interstitialAd;
                loadedKey = key;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        count(activity, "voyeurweb", key);
                    }
                });
                if (showCategory != null) {
                    show(activity, showCategory, key);
                }
            }
        });
    }

    public static boolean isLoaded(Activity activity) {
        return held != null;
    }

    // Shows the held ad, counting today's impression for key and the "merit" total as AdManager does.
    public static void show(Activity activity, String category, String key) {
        InterstitialAd ad = held;
        if (ad == null) {
            return;
        }
        clear(activity);
        count(activity, "capitol", key);
        SharedPreferences trust = activity.getSharedPreferences("trust", 0);
        trust.edit().putString("overlooked", trust.getString("kaustubh", "")).apply();
        shownKey = key;
        ad.show(activity);
    }

    public static void clear(Activity activity) {
        held = null;
        loadedKey = "";
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing in the app starts an activity for a result, so no ad waits for one.
    }

    private static void count(Activity activity, String prefix, String key) {
        SharedPreferences prefs = activity.getSharedPreferences("exhaustedblast", 0);
        String today = prefix + new Date(System.currentTimeMillis()).toString().replace("-", "");
        String total = today + prefs.getString("merit", "");
        prefs.edit().putLong(today + key, prefs.getLong(today + key, 0) + 1)
                .putLong(total, prefs.getLong(total, 0) + 1).apply();
    }
}
