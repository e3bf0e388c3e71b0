/*
 * Chooses, loads, shows and counts interstitial ads from AdMob, Audience Network and Unity Ads,
 * keeping all state in static fields and all counters in the "exhaustedblast" SharedPreferences
 * file. loadConfigFromRaw decodes a bundled resource into those preferences. start runs initAds,
 * applies the cached settings JSON through applyRemoteConfig (which gates the session by
 * percentage and calls tryLoad), then compares a Firebase "survived" number with the local
 * "bought" number to upload or download settings. tryLoad and requestInterstitial pick the first
 * of three candidates under its daily impression and click caps, loadAd fetches it, and
 * showLoadedAd displays it when canShow allows. The loading and adShowing flags make a second load
 * or show return early while one is running.
 */
package com.aldadex.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

/**
 * Every member is static, so one set of load and show state is shared by all callers in the
 * process.
 */
public class AdManager  {
    /**
     * Activity recorded by start; the Firebase callbacks in start and syncFromDatabase reach
     * preferences and show toasts through it, not through their own argument.
     */
    private static Activity mainActivity;
    private static Activity activityHolder;
    /**
     * Session gate read by tryLoad and requestInterstitial; initAds sets it true and
     * applyRemoteConfig may turn it off by percentage.
     */
    public static boolean enabled;
    /**
     * Set true by showLoadedAd just before a show and cleared by the network callbacks; while it
     * is true, showLoadedAd returns without counting or showing.
     */
    private static boolean adShowing;
    /**
     * Parsed in initAds from "widescreen" (or the "adalarasu" fallback); used as the settings
     * version written to "bought" and to Firebase when no newer one exists.
     */
    private static long defaultCount;
    /**
     * Ad from the last AdMob onAdLoaded; cleared once it starts showing or a load fails, which
     * makes isReady report false and forces a new load.
     */
    public static InterstitialAd admobInterstitial;
    private static String fallbackCount;
    /**
     * Candidate passed to the last loadAd; the auto-show paths read its priority, count and score
     * for canShow.
     */
    private static AdCandidate activeConfig;
    /**
     * Together with unityPlacement, the two halves of a Unity ad unit string split on '#' in
     * loadAd; unityPlacement is what UnityAds.load and UnityAds.show receive.
     */
    private static String unityGameId="";
    private static int retryLimit;
    private static String unityPlacement="";
    /**
     * Activity the last load ran against; isReady returns false while it is null, that is, before
     * any loadAd.
     */
    private static Activity loadActivity;
    /**
     * Built for each Unity load and passed to UnityAds.show; isReady treats null as not loaded.
     */
    private static IUnityAdsShowListener unityShowListener;
    /**
     * Assigned in start before the Firebase read; syncToDatabase and syncFromDatabase dereference
     * it, so they depend on start having set it.
     */
    private static FirebaseDatabase database;
    /**
     * When true, errors and unknown network names are shown as toasts; applyRemoteConfig sets it
     * by comparing the settings' socks field with the "unless" pref.
     */
    private static boolean debugMode;
    private static AdCandidate selectedConfig;
    /**
     * Copied from start's argument; applyRemoteConfig passes it to tryLoad as shouldAutoShow.
     */
    private static boolean allowRetry;
    private static String separator;
    /**
     * Preferences handle refreshed by each loadAd; the unknown-network branch reads its "indexed"
     * message through it.
     */
    private static SharedPreferences prefs;
    /**
     * Network name of the last loaded candidate; isReady compares it with the requested network,
     * and tryLoad sets it null when nothing is eligible.
     */
    private static String type;
    /**
     * Candidate chosen by the latest tryLoad or requestInterstitial; requestInterstitial clears it
     * before choosing.
     */
    private static AdCandidate pendingConfig;
    private static long configCompileTime;
    /**
     * Network names from the "avery", "ellu" and "directions" prefs, read in initAds; a
     * candidate's category must equal one of them to be loaded or shown.
     */
    private static String admobType;
    /**
     * Activity the callbacks use for preferences and for re-running tryLoad; loadAd,
     * requestInterstitial and isReady set it, tryLoad does not.
     */
    private static Activity currentActivity;
    private static String facebookType;
    private static String unityType;
    /**
     * True once the AdMob load callback succeeded for the current load; loadAd resets it before
     * each load.
     */
    private static boolean admobLoaded;
    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Unity counterpart of admobLoaded; onUnityAdsShowStart clears it, so a Unity ad counts as
     * ready until it starts showing.
     */
    private static boolean unityLoaded;
    /**
     * Overlap guard: loadAd returns at once while it is true, and the load result callbacks clear
     * it.
     */
    private static boolean loading;
    /**
     * Whether the current load should be shown as soon as it arrives, still subject to canShow.
     */
    private static boolean autoShow;
    /**
     * Appended to the exception messages logged by loadAd and isReady.
     */
    private static String errorSuffix;
    private static String selectedPlacementKey;
    /**
     * Placement key of the current load; failure callbacks mark it exhausted and showLoadedAd
     * counts impressions under it.
     */
    private static String placementKey;
    /**
     * Ad unit of the current load, taken from the candidate's url; isReady compares it with the
     * requested unit.
     */
    private static String adUnitId;
    private static boolean admobFlag;
    /**
     * firstConfig through thirdKey hold the arguments of the last tryLoad so the load-failure
     * callbacks can re-run the same three-candidate choice.
     */
    private static String firstConfig;
    private static String secondConfig;
    private static String thirdConfig;
    private static String firstKey;
    private static String secondKey;
    private static String thirdKey;
    private static String selectedKey;
    /**
     * Placement key passed to the last showLoadedAd; the click callbacks count clicks under it and
     * getPlacementKey returns it.
     */
    private static String placementSuffix;
    /**
     * Default for every getString and for the "not stored" test on "outlying"; initAds assigns it,
     * so lookups made before initAds pass null.
     */
    private static String defaultValue;
    /**
     * Local settings version from "bought"; start compares it with remoteCount, the Firebase
     * "survived" value, to decide whether to download.
     */
    private static Long localCount;
    private static Long remoteCount;
    /**
     * Application context of the last load, used for debug toasts in loadAd.
     */
    private static Context appContext;
    /**
     * Set only in requestInterstitial's show branch; showLoadedAd and isReady show their debug
     * toasts through it.
     */
    private static Context toastContext;
    /**
     * Number of loads started since initAds reset it; isReady reports nothing ready while it is 0.
     */
    private static int loadCount;
    /**
     * Rebuilt for each AdMob load.
     */
    private static AdRequest adRequest;

    // Tries candidates in priority order and loads the first eligible ad.
    public static boolean tryLoad(Activity activity, String firstConfigKey, String configString, String secondConfigKey, String secondConfigKeyVal, String thirdConfigKey, String thirdConfigKeyVal, boolean shouldAutoShow) {

        // Picks the first of three candidates that has an ad unit and is below today's impression
        // cap (id) and click cap (sequence), then loads it. The arguments are kept in static
        // fields so the load-failure callbacks can call tryLoad again with the same list.
        SharedPreferences prefs =activity.getSharedPreferences(
        "exhaustedblast",
        0);
        firstConfig=configString;
        thirdConfig=thirdConfigKeyVal;
        secondConfig=secondConfigKeyVal;
        secondKey=secondConfigKey;
        firstKey=firstConfigKey;
        thirdKey=thirdConfigKey;

        // Null config strings become "" so the AdCandidate constructor never gets null.
        if (configString==null)
            firstConfig="";

        // Each string is parsed by AdCandidate; a candidate whose url is empty is never chosen
        // below.
        AdCandidate config1 = new AdCandidate(firstConfig);

        if (secondConfigKeyVal==null)
            secondConfig="";
        AdCandidate config2 = new AdCandidate(secondConfig);

        if (thirdConfigKeyVal==null)
            thirdConfig="";

        AdCandidate config3 = new AdCandidate(thirdConfig);
        prefs.getLong("eggs",0);

// When applyRemoteConfig has disabled the session, nothing is chosen and false is returned without
// touching type or adUnitId.
if (enabled) {



            // The counters are per day because their keys embed the current local date, so earlier
            // days' counts stop applying once the date changes.
            long impressions_config1 = getImpressions(activity, firstConfigKey);
            long clicks_config1 = getClicks(activity, firstConfigKey);
            long impressions_config2 = getImpressions(activity, secondConfigKey);
            long clicks_config2 = getClicks(activity, secondConfigKey);
            long impressions_config3 = getImpressions(activity, thirdConfigKey);
            long clicks_config3 = getClicks(activity, thirdConfigKey);
            selectedConfig = null;
            selectedPlacementKey=" ";
            // Order matters: config1 wins whenever it is eligible. Example: with id 5 and 5
            // impressions already counted today for firstConfigKey, config1 is skipped and config2
            // is tried.
            if (!config1.url.equals("") && impressions_config1 < config1.id && clicks_config1 < config1.sequence) {
                selectedConfig = config1;
                selectedPlacementKey=firstConfigKey;
            }
            else if (!config2.url.equals("") && impressions_config2 < config2.id && clicks_config2 < config2.sequence) {
                selectedConfig = config2;
                selectedPlacementKey=secondConfigKey;

            }
            else if (!config3.url.equals("") && impressions_config3 < config3.id && clicks_config3 < config3.sequence) {
                selectedConfig = config3;
                selectedPlacementKey=thirdConfigKey;

            }

            if (selectedConfig != null) {
                pendingConfig = selectedConfig;
                loadAd(selectedConfig, activity, selectedPlacementKey, shouldAutoShow);
                // True is returned even when loadAd drops the request because the loading flag is
                // still set from an earlier load.
                return true;
            }
            // No eligible config; reset type and ad unit
            type = null;
            // With type null, isReady returns false for every request until the next loadAd.
            adUnitId=null;
        }
        return false;
    }

    // Starts loading the given ad config; caller decides auto-show.
    private static void loadAd( AdCandidate config, Activity activity, String placementKeyValue, boolean shouldAutoShow ) {
        // Debounce concurrent loads
        if (loading) {
            return;
        }
        // Cleared only by the load result callbacks and by AdMob show failure or dismissal, so a
        // call made before the result arrives is dropped, not queued.
        loading = true;

        prefs = activity.getSharedPreferences(
                "exhaustedblast",
                0);

        // These statics describe the single current load; a new load replaces them, so callbacks
        // of an earlier load read the newer values.
        activeConfig = config;
        currentActivity= activity;
        // Incremented before the network branch, so isReady's zero check passes after any load
        // attempt.
        loadCount++;
        loadActivity = activity;
        configCompileTime= config.timestamp;
        autoShow = shouldAutoShow;
        appContext= activity.getApplicationContext();
        // config.category chooses the network by matching admobType, facebookType or unityType,
        // which initAds reads from prefs. config.url is the ad unit id.
        type = config.category;
        placementKey = placementKeyValue;
        adUnitId= config.url;

        try {
                        // Handles from the previous load are dropped first so isReady cannot
                        // report an earlier network's ad as ready.
                        admobFlag = false;
            unityShowListener = null;
            admobLoaded = false;
            admobInterstitial = null;
            facebookInterstitial = null;

            unityLoaded = false;

            // Resolve and load ad by network type
            if (type.equals(admobType)) {
                // Registers the listed strings as test device ids for AdMob requests made from
                // here on.
                MobileAds.setRequestConfiguration((new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("your device id should go here"))).build());
                adRequest = new AdRequest.Builder().build();
                // Attached to the loaded ad in onAdLoaded; it counts clicks and clears the flags
                // that hold back the next load and show.
                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                            // set clicked count

                             SharedPreferences  prefs1=currentActivity.getSharedPreferences(
                                     "exhaustedblast",
                                      0);
                             SharedPreferences.Editor edit1 = prefs1.edit();

                                // java.sql.Date.toString gives the local date as yyyy-mm-dd; with
                                // the dashes removed, each key is prefix, eight date digits, then
                                // the placement key.
                                String currentDate = new Date(System.currentTimeMillis()).toString();
                                if (currentDate == null) {
                                    // Format the current date as "yyyy-MM-dd"
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                    currentDate = formatter.format(new java.util.Date());
                                }
                                // Counts the click under the placement last passed to
                                // showLoadedAd, the same key getClicks reads for the daily click
                                // cap (the candidate's sequence).
                                String clicks_key = "voyeurweb" + currentDate.replace("-", "")+placementSuffix;
                                Long clicks = prefs1.getLong(clicks_key, 0)+1;
                                edit1.putLong(clicks_key, clicks);

                                // Now increment total clicks count
                                 clicks_key = "voyeurweb" + currentDate.replace("-", "")+prefs1.getString("merit", defaultValue);
                                // Same day key with the "merit" pref as suffix, a running total
                                // over all placements; both counters are written by one apply.
                                Long totalClicks = prefs1.getLong(clicks_key, 0)+1;
                                edit1.putLong(clicks_key, totalClicks);

                                edit1.apply();
                                // A click also lets showLoadedAd run again.
                                adShowing=false;

                            }

                            // Dropping the ad once it is on screen makes isReady report false, so
                            // the next requestInterstitial loads a fresh one; adShowing stays set
                            // until dismissal or show failure.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                admobInterstitial = null;
                            }

                            // Failure to show and dismissal both clear loading and adShowing, so
                            // the next loadAd and showLoadedAd are not blocked.
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                                // Called when ad fails to show.
                                loading = false;
                                adShowing=false;
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                loading = false;
                                adShowing=false;

                            }
                        };
                // Both results clear loading first so that the retry, or the next request, is not
                // dropped by loadAd's guard.
                InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        admobInterstitial = null;
                        loading = false;
                            Log.i("pasadena", loadAdError.getMessage());
                        // Only codes 1 and 3 (invalid request and no fill in the AdMob SDK) lead
                        // to marking and retry; any other load error just ends this load.
                        if (loadAdError.getCode()==3 || loadAdError.getCode()==1 ) {
                            final SharedPreferences prefs = currentActivity.getSharedPreferences( "exhaustedblast", 0);
                            SharedPreferences.Editor edit = prefs.edit();
                            String currentDate = new Date(System.currentTimeMillis()).toString();
                            if (currentDate == null) {
                                // If toString() returns null for some reason, fall back to a date string
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                currentDate = formatter.format(new java.util.Date());
                            }
                            String impression_key = "capitol" + currentDate.replace("-", "") + placementKey;
                            // 9999 as today's impression count puts this placement at or over any
                            // id cap up to 9999, so tryLoad skips it for the rest of the day
                            // and picks the next candidate. Once every candidate is marked,
                            // tryLoad returns false and the retries stop.
                            edit.putLong(impression_key, Long.valueOf(9999));
                            edit.apply();
                            // The retry uses the candidate lists saved by the most recent tryLoad,
                            // not those of requestInterstitial.
                            tryLoad(currentActivity, firstKey, firstConfig,  secondKey, secondConfig, thirdKey,thirdConfig,autoShow);
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        // admobLoaded and admobInterstitial together are what isReady checks for
                        // this network.
                        admobLoaded = true;
                        admobInterstitial = interstitialAd;
                        loading = false;
                            // The callback is attached before any show so clicks and dismissals
                            // reach the counters and flags.
                            admobInterstitial.setFullScreenContentCallback(fullScreenContentCallback);
                            if (autoShow) {
                                SharedPreferences prefs=currentActivity.getSharedPreferences(
                                        "exhaustedblast",
                                        0);

                                // canShow returns false to allow a show, and each call advances
                                // the placement's "sided" counter, so an auto-show load counts as
                                // one request there.
                                if (!canShow(currentActivity, placementKey, activeConfig.priority, activeConfig.count, activeConfig.score)) {
                                    showLoadedAd(currentActivity,activeConfig.category,placementKey);
                                }
                            }

                    }
                };
                // The result arrives later through loadCallback, using the activity saved above.
                InterstitialAd.load(loadActivity, adUnitId, adRequest, loadCallback);
            } else if (type.equals(facebookType)) {
                // The Audience Network ad object is created before loading; isReady asks it
                // isAdLoaded() instead of keeping a separate flag.
                facebookInterstitial = new com.facebook.ads.InterstitialAd(loadActivity, adUnitId);
                InterstitialAdListener listener2 = new InterstitialAdListener() {
                    // Unlike the AdMob path, this network clears adShowing as soon as the
                    // impression is logged or the ad is displayed.
                    @Override
                    public void onLoggingImpression(Ad ad) {
                        adShowing=false;

                    }
                    public void onInterstitialDisplayed(Ad ad) {
                        adShowing=false;

                    }
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        adShowing=false;

                        facebookInterstitial = null;
                        // Interstitial ad failed to load
                        loading = false;
                        System.out.println(adError.getErrorMessage());
                            if (debugMode) {
                                Toast.makeText(currentActivity,adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                            }
                        // Any error clears the ad and the loading flag; only these Audience
                        // Network codes also mark the placement exhausted and retry, as the AdMob
                        // path does.
                        if (adError.getErrorCode() == 1001 || adError.getErrorCode() == 1002  || adError.getErrorCode() == 1011 || adError.getErrorCode() == 1012 || adError.getErrorCode() == 1203 ) {
                            final SharedPreferences prefs = currentActivity.getSharedPreferences("exhaustedblast", 0);
                            SharedPreferences.Editor edit = prefs.edit();
                            String currentDate = new Date(System.currentTimeMillis()).toString();
                            if (currentDate == null) {
                                // If toString() returns null for some reason, fall back to a date string
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                currentDate = formatter.format(new java.util.Date());
                            }
                            String impression_key = "capitol" + currentDate.replace("-", "") + placementKey;
                            edit.putLong(impression_key, Long.valueOf(9999));

                            edit.apply();

                            tryLoad(currentActivity, firstKey, firstConfig,  secondKey, secondConfig, thirdKey,thirdConfig,autoShow);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Same auto-show rule as the AdMob path; facebookInterstitial was already
                        // set in loadAd.
                        loading=false;

                        // Interstitial ad is loaded and ready to be displayed
                        if (autoShow) {

                            SharedPreferences prefs=currentActivity.getSharedPreferences(
                                    "exhaustedblast",
                                    0);

                            if (!canShow(currentActivity, placementKey, activeConfig.priority, activeConfig.count, activeConfig.score)) {
                                showLoadedAd(currentActivity,activeConfig.category,placementKey);
                            }
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // set clicked count

                        final SharedPreferences  prefs1=currentActivity.getSharedPreferences(
                                "exhaustedblast",
                                0);
                        SharedPreferences.Editor edit1 = prefs1.edit();

                        String currentDate = new Date(System.currentTimeMillis()).toString();
                        if (currentDate == null) {
                            // Format the current date as "yyyy-MM-dd"
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            currentDate = formatter.format(new java.util.Date());
                        }
                        String clicks_key = "voyeurweb" + currentDate.replace("-", "")+placementSuffix;
                        Long clicks = prefs1.getLong(clicks_key, 0)+1;
                        edit1.putLong(clicks_key, clicks);

                        // Now increment the total clicks count
                        clicks_key = "voyeurweb" + currentDate.replace("-", "")+prefs1.getString("merit", defaultValue);
                        Long totalClicks = prefs1.getLong(clicks_key, 0)+1;
                        edit1.putLong(clicks_key, totalClicks);

                        edit1.apply();

                        // The ad is dropped after a click or a dismissal so isReady reports false
                        // and the next request reloads.
                        facebookInterstitial = null;
                        adShowing=false;

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial ad dismissed
                        adShowing=false;

                        facebookInterstitial = null;
                    }
                };

                facebookInterstitial.loadAd(
                        facebookInterstitial.buildLoadAdConfig()
                                .withAdListener(listener2)
                                .build());
            } else if (type.equals(unityType)) {
                // The ad unit packs game id and placement id, so "g1#p1" gives game "g1" and
                // placement "p1"; a string with no '#' or with two of them does not split into 2
                // parts, and then nothing is initialized or loaded.
                String[] parts = adUnitId.split("#");
                    unityGameId="";
                    unityPlacement="";
                // Ensure the parts array has the correct length
                if (parts.length == 2) {
                    // Extract the values

                unityGameId = parts[0]; // Get unity game ID
                 unityPlacement = parts[1]; // Get unity placement ID

                    // onUnityAdsShowStart clears unityLoaded so isReady reports false once the ad
                    // begins and a later request loads again.
                    unityShowListener = new IUnityAdsShowListener() {
                        @Override
                        public void onUnityAdsShowStart(String placementId) {
                            adShowing=false;
                            unityLoaded = false;

                        }

                        @Override
                        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                            adShowing=false;

                        }

                        // Counts clicks under the same day keys as the other networks.
                        @Override
                        public void onUnityAdsShowClick(String placementId) {
                            adShowing=false;
                            // set clicked count

                            final SharedPreferences  prefs1=currentActivity.getSharedPreferences(
                                    "exhaustedblast",
                                    0);
                            SharedPreferences.Editor edit1 = prefs1.edit();

                            String currentDate = new Date(System.currentTimeMillis()).toString();
                            if (currentDate == null) {
                                // Format the current date as "yyyy-MM-dd"
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                currentDate = formatter.format(new java.util.Date());
                            }
                            String clicks_key = "voyeurweb" + currentDate.replace("-", "")+placementSuffix;
                            Long clicks = prefs1.getLong(clicks_key, 0)+1;
                            edit1.putLong(clicks_key, clicks);

                            // Now increment the total clicks count
                            clicks_key = "voyeurweb" + currentDate.replace("-", "")+prefs1.getString("merit", defaultValue);
                            Long totalClicks = prefs1.getLong(clicks_key, 0)+1;
                            edit1.putLong(clicks_key, totalClicks);

                            edit1.apply();


                        }

                        @Override
                        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                            adShowing=false;

                        }
                    };
                    // Load failure clears only loading; unlike the other two networks, the
                    // placement is not marked exhausted and no retry is made.
                    IUnityAdsLoadListener unityAdsLoadListener = new IUnityAdsLoadListener() {
                        @Override
                        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                            loading = false;
                            Log.e("UnityAdsExample", "Unity Ads failed to load ad for " + placementId
                                    + " with error: [" + error + "] " + message);


                        }

                        @Override
                        public void onUnityAdsAdLoaded(String placementId) {
                            // Display the ad when it's loaded and auto-show is requested
                            unityLoaded = true;
                            loading = false;
                          // Same auto-show rule as the other networks.
                          if (autoShow) {
                          SharedPreferences prefs=currentActivity.getSharedPreferences(
                                "exhaustedblast",
                                0);

                                if (!canShow(currentActivity, placementKey, activeConfig.priority, activeConfig.count, activeConfig.score)) {
                                    showLoadedAd(currentActivity,activeConfig.category,placementKey);
                                }
                            }
                        }
                    };

                    // Initialize Unity Ads
                    IUnityAdsInitializationListener unityAdsInitializationListener = new IUnityAdsInitializationListener() {
                        // UnityAds.load runs only after initialization completes; initialize is
                        // called again on every Unity load.
                        @Override
                        public void onInitializationComplete() {
                            UnityAds.load(unityPlacement, unityAdsLoadListener);
                        }

                        @Override
                        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                            loading = false;
                        }
                    };

                    // Test mode is passed as false; the outcome comes back through the
                    // initialization listener.
                    UnityAds.initialize(loadActivity, unityGameId, false, unityAdsInitializationListener);
                }
            }
            else {
                // No load starts for an unknown network name; in debug mode the "indexed" pref is
                // shown as a toast.
                if (debugMode){
                    Toast.makeText(appContext, prefs.getString("indexed", defaultValue),Toast.LENGTH_LONG).show();
                }
            }


        } catch (Exception e) {
                 // Exceptions raised while building or starting a load are logged with errorSuffix
                 // and, in debug mode, shown as a toast.
                 System.out.println(e.getMessage());

                 Log.e( "lund",
                         e.getMessage() + errorSuffix);
            if (debugMode) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Reads today's click count for a placement
    static long getClicks(Activity activity,String placementKey1) {
        // Returns today's click count for placementKey1, or 0 when none is stored; tryLoad and
        // requestInterstitial compare it with a candidate's sequence.
        SharedPreferences prefs=activity.getSharedPreferences(
                "exhaustedblast",
                0);
        String currentDate = new Date(System.currentTimeMillis()).toString();
        if (currentDate == null) {
            // If toString() returns null for some reason, fall back to a date string
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            currentDate = formatter.format(new java.util.Date());
        }
        // Must match the key the click callbacks build, or the daily click cap never sees the
        // clicks.
        String clicks_key = "voyeurweb" + currentDate.replace("-", "") + placementKey1;
        SharedPreferences prefs1=activity.getSharedPreferences(
                "exhaustedblast",
                0);
        return Long.valueOf(prefs1.getLong(clicks_key, 0));
    }
    // Uploads current prefs snapshot to Firebase
    private static void syncToDatabase(Activity activity)
    {
        // Writes the local settings as a RemoteAdConfig object to the path made of the "pharmacies" and
        // "dmoz" prefs. Needs database, which start sets before its Firebase read. The numeric
        // fields go through Long.parseLong, so an empty or non-numeric pref throws
        // NumberFormatException.
        SharedPreferences prefs=activity.getSharedPreferences(
                "exhaustedblast",
                0);

        // The field-to-pref mapping must stay the same as in saveConfigLocally, since both build
        // the AdConfig that applyRemoteConfig reads.
        AdConfig deliveries=new AdConfig();

        deliveries.socks=prefs.getString("atmaja",defaultValue);
        deliveries.mcmahon=prefs.getString("gprs",defaultValue);
        // complex is always written as 0.
        deliveries.complex=Long.valueOf(0);
        deliveries.madthumbs=Long.parseLong(prefs.getString("diffuse",defaultValue));
        deliveries.financials=Long.parseLong(prefs.getString("soprano",defaultValue));
        deliveries.purchaser21=prefs.getString("northeast21","");
        deliveries.purchaser22=prefs.getString("northeast22","");
        deliveries.merely=Long.parseLong(prefs.getString("informed",defaultValue));
        deliveries.seismic=Long.parseLong(prefs.getString("relatively",defaultValue));
        deliveries.purchaser36=prefs.getString("northeast36","");
        deliveries.purchaser34=prefs.getString("northeast34","");
        deliveries.purchaser11=prefs.getString("northeast11","");
        deliveries.purchaser32=prefs.getString("northeast32","");
        deliveries.purchaser14=prefs.getString("northeast14","");
        deliveries.purchaser25=prefs.getString("northeast25","");
        deliveries.purchaser23=prefs.getString("northeast23","");
        deliveries.purchaser35=prefs.getString("northeast35","");
        deliveries.purchaser24=prefs.getString("northeast24","");
        deliveries.inequality=prefs.getString("stripped",defaultValue);
        deliveries.purchaser15=prefs.getString("northeast15","");
        deliveries.purchaser26=prefs.getString("northeast26","");
        deliveries.purchaser13=prefs.getString("northeast13","");
        deliveries.females=prefs.getString("instance",defaultValue);
        deliveries.purchaser12=prefs.getString("northeast12","");
        deliveries.purchaser16=prefs.getString("northeast16","");
        deliveries.purchaser31=prefs.getString("northeast31","");
        deliveries.purchaser33=prefs.getString("northeast33","");

        RemoteAdConfig buddies=new RemoteAdConfig();
        // survived carries defaultCount, the version start compares with each device's local
        // "bought".
        buddies.survived=defaultCount;
        buddies.bellevue=deliveries;
        // The same "pharmacies" plus "dmoz" path that start and syncFromDatabase read; setValue
        // replaces the whole object stored there.
        String configName = prefs.getString("pharmacies", defaultValue);

// Define the full path where the data will be stored
        String fullPath = configName + prefs.getString("dmoz", defaultValue);

// Get a reference to the Firebase database
        DatabaseReference ref = database.getReference(fullPath);

// Set the value of the DatabaseReference to the `buddies` object
        ref.setValue(buddies);


    }
    // Basic connectivity check
    private static boolean isNetworkAvailable(Activity activity) {
        // True only when an active network exists and reports connected; start skips all Firebase
        // work otherwise.
        ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    // Caches current prefs into local remote-config snapshot
    private static void saveConfigLocally(Activity activity)
    {
        // Builds the same AdConfig as syncToDatabase from the flat prefs and caches it as JSON
        // under "outlying" for applyRemoteConfig; "bought" gets defaultCount so start has a local
        // version to compare.
        SharedPreferences prefs=activity.getSharedPreferences(
                "exhaustedblast",
                0);
        AdConfig deliveries=new AdConfig();
        deliveries.purchaser26=prefs.getString("northeast26","");
        deliveries.purchaser15=prefs.getString("northeast15","");
        deliveries.purchaser13=prefs.getString("northeast13","");
        deliveries.inequality=prefs.getString("stripped",defaultValue);
        deliveries.purchaser35=prefs.getString("northeast35","");
        deliveries.purchaser16=prefs.getString("northeast16","");
        deliveries.females=prefs.getString("instance",defaultValue);
        deliveries.purchaser22=prefs.getString("northeast22","");
        deliveries.purchaser14=prefs.getString("northeast14","");
        // Long.parseLong throws NumberFormatException for a missing or non-numeric value, and
        // nothing here catches it, so it reaches initAds or start.
        deliveries.merely=Long.parseLong(prefs.getString("informed",defaultValue));
        deliveries.financials=Long.parseLong(prefs.getString("soprano",defaultValue));
        deliveries.purchaser21=prefs.getString("northeast21","");
        deliveries.purchaser24=prefs.getString("northeast24","");
        deliveries.madthumbs=Long.parseLong(prefs.getString("diffuse",defaultValue));
        deliveries.purchaser11=prefs.getString("northeast11","");
        deliveries.seismic=Long.parseLong(prefs.getString("relatively",defaultValue));
        deliveries.purchaser23=prefs.getString("northeast23","");
        deliveries.mcmahon=prefs.getString("gprs",defaultValue);
        deliveries.purchaser33=prefs.getString("northeast33","");
        deliveries.purchaser31=prefs.getString("northeast31","");
        deliveries.complex=Long.valueOf(0);
        deliveries.socks=prefs.getString("atmaja",defaultValue);
        deliveries.purchaser12=prefs.getString("northeast12","");
        deliveries.purchaser36=prefs.getString("northeast36","");
        deliveries.purchaser25=prefs.getString("northeast25","");
        deliveries.purchaser32=prefs.getString("northeast32","");
        deliveries.purchaser34=prefs.getString("northeast34","");
        // Gson writes AdConfig's field names as JSON keys, so renaming a field there changes the
        // stored JSON and older snapshots lose that value when parsed.
        Gson gson = new Gson();
        String  json=gson.toJson(deliveries);
        SharedPreferences.Editor edit1 = prefs.edit();
        edit1.putLong("bought", defaultCount);
        edit1.putString("outlying", json);
        edit1.apply();


    }
    /**
     * Initializes the AdMob and Audience Network SDKs, resets session flags and counters, caches
     * the network names from prefs and draws the per-placement values canShow compares; start
     * calls it first.
     */
    public static void initAds(Activity activity) {
        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AudienceNetworkAds.initialize(activity);

// Assigned before the first getString below, since every lookup passes it as the default.
defaultValue="";
        separator="-";

        final SharedPreferences prefs = activity.getSharedPreferences(
                "exhaustedblast",0);
        // Default for "widescreen" and "friedrich"; both go through Integer.parseInt, so the value
        // used must be a decimal integer or NumberFormatException is thrown.
        fallbackCount = prefs.getString("adalarasu", defaultValue);

        // Bounds the draws below; Random.nextInt throws IllegalArgumentException unless it is
        // positive.
        int randomRange = Integer.parseInt(prefs.getString("widescreen", fallbackCount));
        defaultCount = Long.parseLong(prefs.getString("widescreen", fallbackCount));

        // The eighteen placement keys, each of which gets its own "receivers" draw below.
        String placement1 = prefs.getString("thomas", defaultValue);
        String placement2 = prefs.getString("systematic", defaultValue);
        String placement3 = prefs.getString("prix", defaultValue);
        String placement4 = prefs.getString("prominent", defaultValue);
        String placement5 = prefs.getString("learned", defaultValue);
        String placement6 = prefs.getString("corporate", defaultValue);
        String placement7 = prefs.getString("macquarie", defaultValue);
        String placement8 = prefs.getString("bandwidth", defaultValue);
        String placement9 = prefs.getString("seminar", defaultValue);
        String placement10 = prefs.getString("counting", defaultValue);
        String placement11 = prefs.getString("mainland", defaultValue);
        String placement12 = prefs.getString("sliding", defaultValue);
        String placement13 = prefs.getString("gnome", defaultValue);
        String placement14 = prefs.getString("picnic", defaultValue);
        String placement15 = prefs.getString("attempted", defaultValue);
        String placement16 = prefs.getString("activities", defaultValue);
        String placement17 = prefs.getString("canvas", defaultValue);
        String placement18 = prefs.getString("getting", defaultValue);
        // Ads are re-enabled and both busy flags cleared, so state left from an earlier run does
        // not carry over.
        adShowing=false;

        enabled=true;


        debugMode=false;
        loading = false;
        // Resets the day's flags and draws each placement's "receivers" value, which canShow
        // compares with the candidate's lifetime cap.
        SharedPreferences.Editor edit1 = prefs.edit();
        String key = "rajendra";
        edit1.putLong(key, 0);

        key = "mohul";
        edit1.putLong(key, 0);
        key = "warned";
        edit1.putLong(key, 0);

        String impression_key ="receivers" + placement15;
        // nextInt(randomRange) + 1 yields 1 to randomRange; with randomRange 10 each placement
        // gets a value from 1 to 10 that holds until the next initAds.
        Long randomNumber = Long.valueOf(new Random().nextInt(randomRange) + 1);
        edit1.putLong(impression_key, randomNumber);
        impression_key = "receivers" + placement10;
        randomNumber = Long.valueOf(new Random().nextInt(randomRange) + 1);
        edit1.putLong(impression_key, randomNumber);
        impression_key = "receivers" + placement4;
        randomNumber = Long.valueOf(new Random().nextInt(randomRange) + 1);
        edit1.putLong(impression_key, randomNumber);
        impression_key = "receivers" + placement5;
        randomNumber = Long.valueOf(new Random().nextInt(randomRange) + 1);
        edit1.putLong(impression_key, randomNumber);
        impression_key = "receivers" + placement17;
        randomNumber = Long.valueOf(new Random().nextInt(randomRange) + 1);
        edit1.putLong(impression_key, randomNumber);
        impression_key = "receivers" + placement8;
        randomNumber = Long.valueOf(new Random().nextInt(randomRange) + 1);
        edit1.putLong(impression_key, randomNumber);
        impression_key = "receivers" + placement14;
        randomNumber = Long.valueOf(new Random().nextInt(randomRange) + 1);
        edit1.putLong(impression_key, randomNumber);
        impression_key = "receivers" + placement7;
        randomNumber = Long.valueOf(new Random().nextInt(randomRange) + 1);
        edit1.putLong(impression_key, randomNumber);
        impression_key = "receivers" + placement12;
        randomNumber = Long.valueOf(new Random().nextInt(randomRange) + 1);
        edit1.putLong(impression_key, randomNumber);
        impression_key = "receivers" + placement2;
        randomNumber = Long.valueOf(new Random().nextInt(randomRange) + 1);
        edit1.putLong(impression_key, randomNumber);
        impression_key = "receivers" + placement13;
        randomNumber = Long.valueOf(new Random().nextInt(randomRange) + 1);
        edit1.putLong(impression_key, randomNumber);
        impression_key = "receivers" + placement6;
        randomNumber = Long.valueOf(new Random().nextInt(randomRange) + 1);
        edit1.putLong(impression_key, randomNumber);
        impression_key = "receivers" + placement11;
        randomNumber = Long.valueOf(new Random().nextInt(randomRange) + 1);
        edit1.putLong(impression_key, randomNumber);
        impression_key = "receivers" + placement9;
        randomNumber = Long.valueOf(new Random().nextInt(randomRange) + 1);
        edit1.putLong(impression_key, randomNumber);
        impression_key = "receivers" + placement18;
        randomNumber = Long.valueOf(new Random().nextInt(randomRange) + 1);
        edit1.putLong(impression_key, randomNumber);
        impression_key = "receivers" + placement16;
        randomNumber = Long.valueOf(new Random().nextInt(randomRange) + 1);
        edit1.putLong(impression_key, randomNumber);
        impression_key = "receivers" + placement3;
        randomNumber = Long.valueOf(new Random().nextInt(randomRange) + 1);
        edit1.putLong(impression_key, randomNumber);
        impression_key = "receivers" + placement1;
        randomNumber = Long.valueOf(new Random().nextInt(randomRange) + 1);
        edit1.putLong(impression_key, randomNumber);
        // One apply writes all the resets and draws together.
        edit1.apply();
        // With loadCount back at 0, isReady reports nothing loaded until the next loadAd.
        loadCount=0;
        errorSuffix=  prefs.getString("thrillers", defaultValue);
        fallbackCount= prefs.getString("adalarasu", defaultValue);
        admobType= prefs.getString("avery", defaultValue);
        facebookType= prefs.getString("ellu", defaultValue);
        unityType= prefs.getString("directions", defaultValue);
        retryLimit= Integer.parseInt(prefs.getString("friedrich", fallbackCount));
        localCount=Long.valueOf(0);
        // A stored "outlying" snapshot supplies its version from "bought"; with no snapshot or
        // version 0, saveConfigLocally seeds both from the current prefs and localCount becomes
        // defaultCount.
        if (!prefs.getString("outlying", defaultValue).equals(defaultValue))
        {
            localCount=prefs.getLong("bought",Long.valueOf("0"));
        }
        if (localCount==0)
        {
            saveConfigLocally(activity);
            localCount=defaultCount;
        }

    }

    /**
     * Returns today's impression count for placementKey1 from the "capitol" day key, or 0 when
     * none is stored; tryLoad and requestInterstitial compare it with a candidate's id.
     */
    public static long getImpressions(Activity activity, String placementKey1) {
        SharedPreferences prefs=activity.getSharedPreferences(
                "exhaustedblast",
                0);
        String currentDate = new Date(System.currentTimeMillis()).toString();
        if (currentDate == null) {
            // If toString() returns null for some reason, fall back to a date string
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            currentDate = formatter.format(new java.util.Date());
        }
        // The load-failure callbacks write 9999 under this same key to exhaust a placement for the
        // day.
        String impression_key = "capitol" + currentDate.replace("-", "") + placementKey1;
        SharedPreferences prefs1=activity.getSharedPreferences(
                "exhaustedblast",
                0);
        return Long.valueOf(prefs1.getLong(impression_key, 0));
    }
    /**
     * XORs each character of a with the matching character of key repeated to a's length and
     * writes each result as lowercase hex of at least two digits; 'A' (0x41) with 'B' (0x42) gives
     * "03". key must be non-empty, or the padding loop never ends.
     */
    private static String xorHex(String a, String key) {
        StringBuilder mainKey = new StringBuilder();
        while (mainKey.length() < a.length()) {
            mainKey.append(key);
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < a.length(); i++) {
            int xorKey = Integer.valueOf(a.charAt(i)) ^ Integer.valueOf(mainKey.charAt(i));
            String charToAppend = Integer.toHexString(xorKey);
            if (charToAppend.length() < 2) {
                charToAppend = "0" + charToAppend;
            }
            // Replacing the empty builder on the first character gives the same result as
            // appending to it.
            if (i == 0) {
                builder = new StringBuilder(charToAppend);
            } else {
                builder.append(charToAppend);
            }
        }
        return builder.toString();
    }

    // XOR decoder for hex-encoded text
    private static String decodeXor(String a, String key) {
        // Reverses xorHex: each pair of hex digits becomes one value XORed with key character i/2,
        // so "03" with key "B" gives "A". a must have even length, since substring(i, i + 2)
        // throws on a trailing single digit.
        StringBuilder mainKey = new StringBuilder();
        while (mainKey.length() < a.length() / 2) {
            mainKey.append(key);
        }
        StringBuilder ac = new StringBuilder();
        for (int i = 0; i < a.length(); i += 2) {
            int keyAscii = Character.valueOf(mainKey.charAt(i / 2));
            int ascii = Integer.parseInt(a.substring(i, i + 2), 16) ^ keyAscii;
            ac.append(Character.toString((char) ascii));
        }
        return ac.toString();
    }
    // Reads local 'thing' resource to populate prefs
    public static void loadConfigFromRaw(@NonNull Activity activity) {
        BufferedReader reader = null;
        SharedPreferences mPrefs=activity.getSharedPreferences(
                "exhaustedblast",
                0);

        try {
            InputStream is = activity.getResources().openRawResource(R.raw.thing);
            reader = new BufferedReader( new InputStreamReader(is));

            // The whole raw resource is read into one buffer sized by available() before decoding.
            char[] buffer = new char[is.available()];  // public int read(char[] b) throws IOException
            reader.read(buffer);
            reader.close();
            String config = new String(buffer);
            // The key is itself a hex string built by xorHex from two literals, and decodeXor
            // repeats that hex text, not the values it encodes.
            String key = xorHex("com.aldadex.wallpapergoogle","repapllaw.repapllawdoof.moc");
            config = decodeXor(config,key);
            SharedPreferences.Editor edit = mPrefs.edit();
            // Parse output string
            String[] config_parts = config.split("\n");
            for (int i = 0; i < config_parts.length; i++) {
                String keyvalue = config_parts[i];

                // Splitting on double quotes turns a line "k": "v" into ["", "k", ": ", "v"], so
                // index 1 is the key and index 3 the value; lines with fewer than three quotes,
                // such as braces, are skipped.
                String[] keyvalue_parts = keyvalue.split("\"");

                // Check if the split operation resulted in at least 4 parts
                if (keyvalue_parts.length > 3) {
                    // Every value is stored as a string; numeric settings are parsed later by
                    // initAds and the snapshot code.
                    edit.putString(keyvalue_parts[1], keyvalue_parts[3]);
                }

            }
            // One apply stores all pairs; an IOException is only logged and leaves the prefs as
            // they were.
            edit.apply();

        } catch (IOException e) {
            Log.e( "ContentValues", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e( "ContentValues", e.getMessage());
                }
            }
        }
    }

    // Decides whether to request or directly show next eligible interstitial
    // Returns true if it initiated load or show; false if nothing to do
// Pass your three ad IDs; if you pass empty/null for ad1,
// it will skip ad1 and try ad2, then ad3.
    public static boolean requestInterstitial(Activity activity, String firstConfigKey,  String configString, String secondConfigKey, String secondConfigKeyVal,  String thirdConfigKey, String thirdConfigKeyVal ) {

        // Makes the same first-eligible choice as tryLoad but does not save its arguments, so a
        // load failure started from here retries with the lists of the last tryLoad.
        SharedPreferences prefs=activity.getSharedPreferences(
                "exhaustedblast",
                0);
        currentActivity=activity;
        if (configString==null)
            configString="";
        AdCandidate config1 = new AdCandidate(configString);

        if (secondConfigKeyVal==null)
            secondConfigKeyVal="";
        AdCandidate config2 = new AdCandidate(secondConfigKeyVal);

        if (thirdConfigKeyVal==null)
            thirdConfigKeyVal="";

        AdCandidate config3 = new AdCandidate(thirdConfigKeyVal);
        prefs.getLong("eggs",Long.valueOf(0));

        if (enabled) {

            long impressions_config1 = getImpressions(activity, firstConfigKey);
            long clicks_config1 = getClicks(activity, firstConfigKey);
            long impressions_config2 = getImpressions(activity, secondConfigKey);
            long clicks_config2 = getClicks(activity, secondConfigKey);
            long impressions_config3 = getImpressions(activity, thirdConfigKey);
            long clicks_config3 = getClicks(activity, thirdConfigKey);
            pendingConfig = null;
            selectedKey=" ";
            if (!config1.url.equals("") && impressions_config1 < config1.id && clicks_config1 < config1.sequence) {
                pendingConfig = config1;
                selectedKey = firstConfigKey;
            }
            else if (!config2.url.equals("") && impressions_config2 < config2.id && clicks_config2 < config2.sequence) {
                pendingConfig = config2;
                selectedKey = secondConfigKey;

            }
            else if (!config3.url.equals("") && impressions_config3 < config3.id && clicks_config3 < config3.sequence) {
                pendingConfig = config3;
                selectedKey = thirdConfigKey;

            }

            if (pendingConfig != null) {

                // isReady is true only when the last finished load was for this network and ad
                // unit; otherwise a load starts with auto-show, and the callback shows it if
                // canShow allows.
                if (!isReady(activity, pendingConfig.category, pendingConfig.url)) {
                    loadAd(pendingConfig, activity, selectedKey, true);
                    return true;
                } else if (!canShow(activity, selectedKey, pendingConfig.priority, pendingConfig.count, pendingConfig.score)) {
                    // Show immediately if loaded and not suppressed by frequency caps
                    try {
                        // toastContext is set here so showLoadedAd has a context for its error
                        // toasts.
                        activityHolder = activity;
                        toastContext = activity.getApplicationContext();
                        showLoadedAd(activity, pendingConfig.category, selectedKey);
                        return true;
                    } catch (Exception e) {
                        Log.e( "lund", e.getMessage() + errorSuffix);
                        if (debugMode) {
                            Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        return false;
                    }
                }
            }
        }
        // false covers a disabled session, no eligible candidate, and a ready ad that canShow
        // holds back; that ad stays loaded for a later call.
        return false;
    }



    // Shows a previously loaded interstitial and counts the impression
    private static void showLoadedAd( @NonNull Activity activity,String typeParam,  String cpKey) {
        // Each branch counts the impression before calling show, so a show that then fails still
        // counts against the day's cap.
        SharedPreferences prefs=activity.getSharedPreferences(
                "exhaustedblast",
                0);
        String impression_key;
        // Clicks from this show are credited to cpKey through placementSuffix, while impressions
        // below go under placementKey from the last loadAd; they match when the ad was loaded for
        // the same placement.
        placementSuffix=cpKey;

        try {
            // "terminate" is copied to "clergy" on each show attempt of a known network, even when
            // adShowing then stops it.
            String u=prefs.getString("terminate",defaultValue);
            if (typeParam.equals(admobType)) {
                if (admobInterstitial != null) {
                    prefs.edit().putString("clergy",u).apply();
                    // A call made while adShowing is set returns before counting anything.
                    if (adShowing==true)
                        return;
                    adShowing=true;
                    SharedPreferences.Editor edit1 = prefs.edit();
                    String currentDate = new Date(System.currentTimeMillis()).toString();

                    if (currentDate == null) {
                        // Format the current date as "yyyy-MM-dd"
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        currentDate = formatter.format(new java.util.Date());
                    }
                    // Raises the day's impression count that getImpressions reads for this
                    // placement, then the cross-placement total keyed by "merit".
                    impression_key = "capitol" + currentDate.replace("-", "") +  placementKey;
                    Long impression_count_config = prefs.getLong(impression_key, 0);
                    impression_count_config += 1;
                    edit1.putLong(impression_key, impression_count_config);

                    // Handle the total count key
                    impression_key = "capitol" + currentDate.replace("-", "") +   prefs.getString("merit", defaultValue);
                    Long total_impressions = prefs.getLong(impression_key, 0);
                    total_impressions += 1;
                    edit1.putLong(impression_key, total_impressions);
                    edit1.apply();
                    admobInterstitial.show(activity);
                }
            } else if (typeParam.equals(facebookType)) {
                // Same checks and counting as the AdMob branch, then the Audience Network show.
                if (facebookInterstitial != null) {
                    prefs.edit().putString("clergy",u).apply();
                    if (adShowing==true)
                        return;
                    adShowing=true;
                    SharedPreferences.Editor edit1 = prefs.edit();

                    String currentDate = new Date(System.currentTimeMillis()).toString();
                    if (currentDate == null) {
                        // If toString() returns null for some reason, fall back to a date string
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        currentDate = formatter.format(new java.util.Date());
                    }

                    impression_key = "capitol" + currentDate.replace("-", "") +  placementKey;
                    Long impression_count_config = prefs.getLong(impression_key, 0);
                    impression_count_config += 1;
                    edit1.putLong(impression_key, impression_count_config);

                    // Handle the total count key
                    impression_key = "capitol" + currentDate.replace("-", "") +   prefs.getString("merit", defaultValue);
                    Long total_impressions = prefs.getLong(impression_key, 0);
                    total_impressions += 1;
                    edit1.putLong(impression_key, total_impressions);
                    edit1.apply();
                    facebookInterstitial.show();
                }
            } else if (typeParam.equals(unityType)) {
                // Unity path
                prefs.edit().putString("clergy",u).apply();
                if (adShowing==true)
                    return;
                adShowing=true;
                SharedPreferences.Editor edit1 = prefs.edit();
                String currentDate = new Date(System.currentTimeMillis()).toString();
                if (currentDate == null) {
                    // Format the current date as "yyyy-MM-dd"
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    currentDate = formatter.format(new java.util.Date());
                }
                impression_key = "capitol" + currentDate.replace("-", "") +  placementKey;
                Long impression_count_config = prefs.getLong(impression_key, 0);
                impression_count_config += 1;
                edit1.putLong(impression_key, impression_count_config);

                // Handle the total count key
                impression_key = "capitol" + currentDate.replace("-", "") +   prefs.getString("merit", defaultValue);
                Long total_impressions = prefs.getLong(impression_key, 0);
                total_impressions += 1;
                edit1.putLong(impression_key, total_impressions);
                edit1.apply();
                // The Unity branch checks neither a loaded flag nor a null listener; it shows
                // unityPlacement with the listener from the last Unity load.
                UnityAds.show(activity, unityPlacement, new UnityAdsShowOptions(), unityShowListener);

            } else {
                // An unknown network name only produces the "indexed" toast in debug mode.
                if (debugMode){
                    Toast.makeText(toastContext, prefs.getString("indexed", defaultValue),Toast.LENGTH_LONG).show();
                }            }
            return;

        } catch (Exception e) {

            Log.e( "lund", e.getMessage());
            if (debugMode) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Pulls Firebase config and stores it locally
    private static void syncFromDatabase(Activity activity)
    {
        // Reads the whole RemoteAdConfig object, stores its settings as the "outlying" JSON and its
        // survived value as "bought", then applies them again. The callbacks use mainActivity,
        // which start sets, not the activity argument.
        SharedPreferences prefs=activity.getSharedPreferences(
                "exhaustedblast",
                0);

        String configName = prefs.getString("pharmacies", defaultValue);
        String fullPath = configName + prefs.getString("dmoz", defaultValue);
        DatabaseReference ref = database.getReference(fullPath);

        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                RemoteAdConfig mbuddies = dataSnapshot.getValue(RemoteAdConfig.class);
                // A missing node reads as null, and then the local settings stay as they are.
                if (mbuddies!=null) {
                    SharedPreferences prefs=mainActivity.getSharedPreferences(
                            "exhaustedblast",
                            0);
                    SharedPreferences.Editor edit = prefs.edit();
                    Gson gson = new Gson();
                    // Only bellevue becomes the settings JSON; survived becomes the new local
                    // version, so start downloads again only when the remote number rises above
                    // it.
                    String  json=gson.toJson(mbuddies.bellevue);
                    edit.putString("outlying", json);
                    edit.putLong("bought", mbuddies.survived);

                    edit.apply();
                    applyRemoteConfig(mainActivity);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // The database error is shown as a toast even when debugMode is off.
                Toast.makeText(mainActivity, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    // Validates whether a given type+id is currently loaded and ready
    private static boolean isReady(Activity activity, String typeparam, String cp) {
        currentActivity=activity;

        // Ready means the last load was for this network (type) and this ad unit (adUnitId), an
        // activity exists, a load ran, and the network reports a loaded ad; after loading AdMob
        // unit X, asking for unit Y or for X on another network gives false.
        if (type==null)
            return false;
        else if (!type.equals(typeparam))
            return false;
        else if (!adUnitId.equals(cp))
            return false;
        else if (loadActivity==null)
            return false;
        else if (activity==null)
            return false;
        try {

            if (loadCount==0)
                return false;

            else if (typeparam.equals(admobType)) {
                if (admobInterstitial==null)
                    return false;
                else
                    return admobLoaded;
            }

            else if (typeparam.equals(facebookType)) {
                // Audience Network keeps its own loaded state, so the SDK is asked directly.
                if (facebookInterstitial==null)
                    return false;
                else
                    return facebookInterstitial.isAdLoaded();
            }

            else if (typeparam.equals(unityType)) {
                // Unity readiness is the flag set in onUnityAdsAdLoaded and cleared when a show
                // starts.
                if (unityShowListener==null)
                    return false;
                else
                    return unityLoaded;
            }

            else
                return false;
        }
        catch (Exception e) {
                Log.e( "lund", e.getMessage()+errorSuffix);
            if (debugMode) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return false;

    }

    /**
     * Returns the placement key of the last showLoadedAd, the key clicks are counted under; null
     * before any show.
     */
    public static String getPlacementKey() {
        return placementSuffix;
    }

    // Frequency capping logic; returns false when the ad may be shown
    static Boolean canShow(Activity activity, String appKey, Long minimum_impressions, Long freq, Long lifetime_caps) {
        // Every call, shown or not, advances the placement's "sided" counter, whose key has no
        // date. A show is allowed once the counter passes minimum_impressions and then on every
        // freq-th call: with minimum 2 and freq 3, calls 3, 6 and 9 allow it, while 4, 5, 7 and 8
        // do not.
        SharedPreferences prefs=activity.getSharedPreferences(
                "exhaustedblast",
                0);
        SharedPreferences.Editor edit = prefs.edit();
        String copy = appKey;
        String sided_key = "sided" + copy;

        //get placement specific sided count
        Long impression_count = Long.valueOf(prefs.getLong(sided_key, Long.valueOf(0)));
        impression_count += 1;
        edit.putLong(sided_key, impression_count);
        edit.apply();
        SharedPreferences prefs1=activity.getSharedPreferences(
                "exhaustedblast",
                0);
        // initAds draws this value for each placement; 0 for a key that it has no draw for.
        Long capsCount = prefs1.getLong("receivers" + appKey, 0);
        // capsCount < lifetime_caps must hold as well, so with a cap of 5 only placements that
        // drew 1 to 4 can show this session. A freq of 0 throws ArithmeticException once the count
        // passes the minimum.
        if (impression_count > minimum_impressions && (impression_count - minimum_impressions - 1) % freq == 0 && capsCount < lifetime_caps) {
            return false;
        }
        return true;

    }

    // Applies the locally stored remote config and starts loading an ad
    private static void applyRemoteConfig(Activity activity) {
        // Parses the cached settings, sets enabled and debugMode for the session, then starts the
        // first load.
        SharedPreferences prefs=activity.getSharedPreferences(
                "exhaustedblast",
                0);
        Gson gson = new Gson();
        String configJson = prefs.getString("outlying",defaultValue);
        AdConfig deliveries = gson.fromJson(configJson, AdConfig.class);
        Random rand = new Random();
        // merely acts as a percentage: randomNumber runs from 1 to 100 and ads stay on only when
        // it is at most merely, so 30 enables about 30% of sessions, 0 none, and 100 or more all.
        int randomNumber = rand.nextInt(100) + 1;
        if ((randomNumber > deliveries.merely )) { // ads disabled for this session by percentage
            enabled=false;
        }
        else {
            enabled=true;
        }
        String debugToken =prefs.getString("unless",defaultValue);
        if (deliveries.socks.equals(debugToken))
        {
            debugMode=true;
        }
        else
        {
            debugMode=false;
        }

        String thirdPlacement =prefs.getString("sliding",defaultValue);
        String secondPlacement =prefs.getString("seminar",defaultValue);
        String firstPlacement =prefs.getString("picnic",defaultValue);
        // The start-up load tries placements "picnic", "seminar" and "sliding" with candidates
        // purchaser11 to 13, in that order; if syncFromDatabase re-applies settings while this
        // load is still running, loadAd drops the second one.
        tryLoad(activity,firstPlacement,deliveries.purchaser11 ,secondPlacement,deliveries.purchaser12,thirdPlacement,deliveries.purchaser13,allowRetry );




    }

    // Firebase sync and initialization; fetch remote config
    public static void start(Activity activity,boolean allowRetry)
    {
        // Runs first because it sets defaultValue, defaultCount and the network names that the
        // rest of start and applyRemoteConfig use.
        initAds(activity);
        SharedPreferences prefs=activity.getSharedPreferences(
                "exhaustedblast",
                0);
        Gson gson = new Gson();
        String configJson = prefs.getString("outlying",defaultValue);

        // Set before applyRemoteConfig and the Firebase callbacks, which read both.
        AdManager.allowRetry=allowRetry;
        AdManager.mainActivity=activity;
        localCount=Long.valueOf(0);

        if (!configJson.equals(defaultValue))
        {
            localCount=prefs.getLong("bought",Long.valueOf("0"));
        }
        if (localCount==0)
        {
            saveConfigLocally(activity);
            localCount=defaultCount;
        }
        // Ads start from the cached settings right away; a newer remote copy is applied later by
        // syncFromDatabase.
        applyRemoteConfig(activity);


                if (isNetworkAvailable(activity)) {
                    try {
                        remoteCount = null;

                        // database must be assigned before the callback runs, since syncToDatabase
                        // and syncFromDatabase use it.
                        FirebaseApp.initializeApp(activity);
                        database = FirebaseDatabase.getInstance();
                        String p = prefs.getString("pharmacies", defaultValue);
                        String configName = p+prefs.getString("dmoz", defaultValue);
// Get a reference to the Firebase database
                        DatabaseReference ref = database.getReference(configName).child("survived");
                        // Only the survived number is read first, so the full object is fetched
                        // only when it is newer: local 3 and remote 5 downloads, local 5 and
                        // remote 5 keeps the cache.
                        ref.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                remoteCount = snapshot.getValue(Long.class);
                                // With no remote object yet, the local snapshot is uploaded and
                                // defaultCount stands in for the remote version in the comparison.
                                if (remoteCount == null) {
                                    syncToDatabase(mainActivity);
                                    remoteCount = new Long(defaultCount);
                                }
                                if (remoteCount > localCount) {
                                    syncFromDatabase(mainActivity);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                if (debugMode) {
                                    Toast.makeText(mainActivity, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });


                    } catch (Exception e) {
                        // Firebase setup errors are shown only in debug mode; the cached settings
                        // applied above stay in effect.
                        if (debugMode) {
                            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
}
