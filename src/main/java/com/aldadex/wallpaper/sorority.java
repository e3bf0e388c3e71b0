/*
 * An Android screen that loads many values from the "trust" preferences in onCreate, then chooses
 * what to show: a rate prompt, an interstitial ad through InterstitialHelper, or the plain layout.
 * Ad limits come from AdCandidate objects built from config strings, and each limit is checked
 * against impression and click counts for an ad unit. The "overlooked" preference acts as a shared
 * state marker: onCreate, onResume and onDestroy set it to idleState, and ActionListener writes
 * marketState. onResume reads the marker to decide whether the screen stays open. The persisted
 * counters "officers" and "suparna" cap how often the store and rate prompts appear.
 */
package com.aldadex.wallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

/**
 * Fields hold values copied from the "trust" preferences in onCreate. The inner listeners read and
 * update them through their activity reference, so onCreate must run before any click is handled.
 */
public class sorority
extends Activity {
    String secondCountry;
    String extraValue5;
    String flagsDefault;
    /**
     * sessionA to sessionE are read once in onCreate and are only summed in conditions. For
     * example, sessionA 1 plus sessionB 1 gives 2, which is even for ActionListener's country
     * check.
     */
    long sessionB;
    String marketState;
    Button secondaryButton;
    String extraValue1;
    String extraValue7;
    long sessionE;
    SharedPreferences prefs;
    String expectedFreebsd;
    String extraValue8;
    int intentFlags;
    String rateTarget;
    String primaryAdUnit;
    long sessionD;
    String targetPackage;
    String appUrlPrefix;
    String extraValue3;
    /**
     * Mirrors the persisted "officers" count. ActionListener keeps the two in step, so later
     * clicks in the same session see the new value without rereading preferences.
     */
    long openCount;
    /**
     * Mirrors the persisted "suparna" count. Both rate-prompt paths require it to be below 5.
     */
    long ratePromptCount;
    Button primaryButton;
    private InterstitialAd interstitialAd;
    String secondaryAdUnit;
    String extraValue4;
    SharedPreferences.Editor editor;
    long sessionC;
    String returnState;
    String extraValue2;
    String firstCountry;
    DodgeConfig defaults;
    String marketUrlPrefix;
    String adReturnState;
    String reservedValue;
    /**
     * Reset to 0 in onCreate and raised on each onResume.
     */
    long resumeCount;
    String extraValue6;
    String idleState;
    long sessionA;
    String webUrlPrefix;

    // Opens the link in the target package when it is installed, otherwise through the web prefix.
    public void openInStore(Context context, String suffix) {
        // Records whether an activity in targetPackage took the intent, which decides whether the
        // web fallback runs.
        boolean launched = false;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.valueOf(this.appUrlPrefix) + suffix));
        PackageManager packageManager = context.getPackageManager();
        // Lists every activity that can handle the app-prefix URI. Only the first one whose
        // package equals targetPackage is used, and the loop stops there.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (!list.isEmpty()) {
            int index = 0;
            int count = list.size();
            while (index < count) {
                ResolveInfo resolveInfo = list.get(index);
                if (resolveInfo.activityInfo.applicationInfo.packageName.equals(this.targetPackage)) {
                    launched = true;
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                    // NEW_TASK is needed because context may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Setting the component pins the intent to that one activity, so the system
                    // neither picks another handler nor shows a chooser.
                    intent.setComponent(componentName);
                    context.startActivity(intent);
                    break;
                }
                ++index;
            }
        }
        // Also reached when the list is empty or no resolver matches. An ActivityNotFoundException
        // from either start goes to the caller, and ActionListener catches it and finishes.
        if (!launched) {
            Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(String.valueOf(this.webUrlPrefix) + suffix));
            context.startActivity(webIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to InterstitialHelper.
        InterstitialHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset so that onResume skips its check on the resume that directly follows creation.
        this.resumeCount = 0;
        this.defaults = new DodgeConfig();
        // Mode 0 is MODE_PRIVATE. Every access in this class uses the same "trust" file, so a
        // write in one method is seen by the others.
        this.prefs = this.getSharedPreferences("trust", 0);
        this.targetPackage = this.prefs.getString("keyboard", "");
        this.returnState = this.prefs.getString("offered", "");
        this.primaryAdUnit = this.prefs.getString("wandering", "");
        this.firstCountry = this.prefs.getString("proved", "");
        this.secondaryAdUnit = this.prefs.getString("differing", "");
        this.marketState = this.prefs.getString("policy", "");
        this.rateTarget = this.prefs.getString("polishing", "");
        this.secondCountry = this.prefs.getString("swinger", "");
        this.idleState = this.prefs.getString("toes", "");
        this.reservedValue = "";
        this.extraValue2 = this.prefs.getString("assisting", "");
        this.extraValue1 = this.prefs.getString("vows", "");
        this.extraValue3 = this.prefs.getString("condoms", "");
        this.extraValue4 = this.prefs.getString("mammalian", "");
        this.extraValue5 = this.prefs.getString("spacious", "");
        this.extraValue6 = this.prefs.getString("acronym", "");
        this.extraValue7 = this.prefs.getString("mysteries", "");
        this.adReturnState = this.prefs.getString("kaustubh", "");
        this.appUrlPrefix = this.prefs.getString("francaise", "");
        this.webUrlPrefix = this.prefs.getString("modems", "");
        this.marketUrlPrefix = this.prefs.getString("irene", "");
        this.extraValue8 = this.prefs.getString("shatrunjay", "");
        this.flagsDefault = this.prefs.getString("odds", "");
        this.expectedFreebsd = this.prefs.getString("lesions", "");
        // Integer.parseInt reads the "enthusiast" string, falling back to the "odds" string when
        // that key is absent. A non-numeric or empty value makes onCreate throw
        // NumberFormatException.
        this.intentFlags = Integer.parseInt(this.prefs.getString("enthusiast", this.flagsDefault));
        // Sets the marker to idle up front, so onResume treats a return to this screen as idle
        // unless something writes another value.
        this.getSharedPreferences("trust", 0).edit().putString("overlooked", this.idleState).apply();
        Gson gson = new Gson();
        String json = this.prefs.getString("boundaries", "");
        // Expects "boundaries" to hold a DodgeConfig JSON object. The dereferences below assume a
        // non-null result.
        DodgeConfig config = gson.fromJson(json, DodgeConfig.class);
        // Each session long defaults to 0 when its key is absent.
        this.sessionA = this.prefs.getLong("tive", 0);
        this.sessionB = this.prefs.getLong("bahuleya", 0);
        this.sessionC = this.prefs.getLong("beans", 0);
        this.sessionD = this.prefs.getLong("arrays", 0);
        this.sessionE = this.prefs.getLong("champaign", 0);
        this.openCount = this.prefs.getLong("officers", 0);
        this.ratePromptCount = this.prefs.getLong("suparna", 0);
        this.setContentView(R.layout.miriam);
        this.primaryButton = (Button)this.findViewById(R.id.relocating);
        this.primaryButton.setText(this.prefs.getString("surveyor", ""));
        this.secondaryButton = (Button)this.findViewById(R.id.jagan);
        this.secondaryButton.setText(this.prefs.getString("questions", ""));
        // ActionListener parses the config when it is constructed, so its view of "boundaries" is
        // fixed at this point.
        this.primaryButton.setOnClickListener(new ActionListener(this));
        this.secondaryButton.setOnClickListener(new ContinueListener(this));
        ImageView imageView = (ImageView)this.findViewById(R.id.rate_5star_img);
        Button button = (Button)this.findViewById(R.id.raised);
        Button button2 = (Button)this.findViewById(R.id.submitting);
        // The extra button starts hidden and is shown only when the rate prompt takes the centred
        // layout. Both it and button2 just finish the activity.
        button.setVisibility(View.GONE);
        button.setOnClickListener(new FinishListener(this));
        button2.setOnClickListener(new FinishListener(this));
        // A missing priests31 becomes "" so that AdCandidate always receives a non-null string.
        if (config.priests31 == null) {
            config.priests31 = "";
        }
        InterstitialHelper.init(this);
        AdCandidate primaryAd = new AdCandidate(config.priests31);
        // All five checks must pass, and && short-circuits, so canShow runs only after the first
        // four pass. Impressions and clicks must be under the candidate's id and sequence,
        // "officers" must be below 1 and "remembers" must be true. Example: 2 impressions with an
        // id of 3 passes the first test, while 3 impressions fails it.
        boolean showPrimaryAd = InterstitialHelper.getImpressions(this, this.primaryAdUnit) < primaryAd.id
                && InterstitialHelper.getClicks(this, this.primaryAdUnit) < primaryAd.sequence
                && this.prefs.getLong("officers", 0) < 1
                && this.prefs.getBoolean("remembers", false)
                && InterstitialHelper.canShow(this, this.primaryAdUnit, primaryAd.priority, primaryAd.count, primaryAd.score);
        // The rate prompt needs no recorded impression for rateTarget, no primary ad due,
        // openCount 0 and fewer than 5 earlier prompts. Otherwise the alternate image is shown.
        if (InterstitialHelper.getImpressions(this, this.rateTarget) == 0 && !showPrimaryAd && this.openCount < 1 && this.ratePromptCount < 5) {
            imageView.setImageResource(R.drawable.watching);
            Gson gson2 = new Gson();
            String json2 = this.prefs.getString("boundaries", "");
            // Re-reads the config and replaces the copy used above, so the secondary-ad code later
            // in onCreate uses this copy whenever this branch runs.
            config = gson2.fromJson(json2, DodgeConfig.class);
            if (config.priests32 == null) {
                config.priests32 = "";
            }
            new AdCandidate(config.priests32);
            // && binds tighter than ||, so this reads as (first test && sum > rugs && freebsd
            // matches) || (sessionC + sessionD > 15 && sessionA + sessionB > 1). Example: sessionC
            // 10, sessionD 6, sessionA 1 and sessionB 1 give 16 > 15 and 2 > 1, so the prompt runs
            // whatever the config says. config.freebsd must be non-null whenever the first part is
            // evaluated.
            if ((!this.prefs.getBoolean("remembers", false) || InterstitialHelper.getImpressions(this, this.rateTarget) == 0)
                    && this.sessionA + this.sessionB > config.rugs && config.freebsd.equals(this.expectedFreebsd)
                    || this.sessionC + this.sessionD > 15 && this.sessionA + this.sessionB > 1) {
                // Only the rate button stays, centred, next to the close button.
                Button button3 = (Button)this.findViewById(R.id.jagan);
                button3.setVisibility(View.GONE);
                Button button4 = (Button)this.findViewById(R.id.relocating);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)button4.getLayoutParams();
                // A subject of 0 removes ALIGN_PARENT_RIGHT, which would otherwise conflict with
                // centring the button.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                button4.setLayoutParams(layoutParams);
                button.setVisibility(View.VISIBLE);
                // Adds 1 to the stored prompt count, reloads preferences and raises the in-memory
                // copy, so both values stay equal.
                this.editor = this.prefs.edit();
                this.editor.putLong("suparna", this.prefs.getLong("suparna", 0) + 1);
                this.editor.apply();
                this.prefs = this.getSharedPreferences("trust", 0);
                ++this.ratePromptCount;
            }
        } else {
            imageView.setImageResource(R.drawable.loans);
        }
        TextView textView = (TextView)this.findViewById(R.id.acts);
        textView.setText(this.prefs.getString("hsbc", ""));
        if (showPrimaryAd) {
            // The candidate's timestamp is set before each load, the same order used for every
            // load below.
            InterstitialHelper.setConfigCompileTime(primaryAd.timestamp);
            InterstitialHelper.loadAndShow(primaryAd.url, this, primaryAd.category, this.primaryAdUnit);
        }
        // Repeated because config may have been replaced by the re-read above.
        if (config.priests32 == null) {
            config.priests32 = "";
        }
        AdCandidate secondaryAd = new AdCandidate(config.priests32);
        // Unlike ContinueListener, this onCreate path does not call canShow.
        if (InterstitialHelper.getImpressions(this, this.secondaryAdUnit) < secondaryAd.id
                && InterstitialHelper.getClicks(this, this.secondaryAdUnit) < secondaryAd.sequence
                && this.prefs.getLong("officers", 0) < 1
                && this.prefs.getBoolean("remembers", false)) {
            // This only loads the secondary ad. ContinueListener shows it later if it is loaded by
            // then.
            InterstitialHelper.setConfigCompileTime(secondaryAd.timestamp);
            InterstitialHelper.load(secondaryAd.url, this, this.secondaryAdUnit);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaves the shared marker at idleState, so the next instance starts from the same state.
        this.getSharedPreferences("trust", 0).edit().putString("overlooked", this.idleState).apply();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: the first onResume after onCreate makes resumeCount 1 and returns. Coming back
        // from another screen makes it 2 and reaches the check.
        this.resumeCount = 1 + this.resumeCount;
        // The first resume follows onCreate directly; only later ones are checked.
        if (this.resumeCount <= 1) return;
        boolean keepOpen;
        // Always true after the early return, so the stored marker alone decides keepOpen.
        if (this.resumeCount > 1) {
            String state = this.getSharedPreferences("trust", 0).getString("overlooked", "");
            // The screen stays on returnState, on adReturnState only when shownKey equals
            // primaryAdUnit, or on idleState. Any other value, such as marketState written before
            // the market opens, finishes the activity.
            if (state.equals(this.returnState)) {
                keepOpen = true;
            } else {
                state = this.getSharedPreferences("trust", 0).getString("overlooked", "");
                if (state.equals(this.adReturnState)) {
                    if (InterstitialHelper.shownKey.equals(this.primaryAdUnit)) {
                        keepOpen = true;
                    } else {
                        InterstitialHelper.shownKey.equals(this.secondaryAdUnit);
                        keepOpen = false;
                    }
                } else {
                    state = this.getSharedPreferences("trust", 0).getString("overlooked", "");
                    keepOpen = state.equals(this.idleState);
                }
            }
        } else {
            keepOpen = false;
        }
        if (keepOpen) {
            Gson gson = new Gson();
            // Reuses the same gate as onCreate's secondary-ad load, without canShow.
            String json = this.prefs.getString("boundaries", "");
            DodgeConfig config = gson.fromJson(json, DodgeConfig.class);
            if (config.priests32 == null) {
                config.priests32 = "";
            }
            AdCandidate secondaryAd = new AdCandidate(config.priests32);
            if (InterstitialHelper.getImpressions(this, this.secondaryAdUnit) < secondaryAd.id
                    && InterstitialHelper.getClicks(this, this.secondaryAdUnit) < secondaryAd.sequence
                    && this.prefs.getLong("officers", 0) < 1
                    && this.prefs.getBoolean("remembers", false)) {
                // When an ad is loaded, the ad runs only if loadedKey differs from secondaryAdUnit.
                if (InterstitialHelper.isLoaded(this)) {
                    if (!InterstitialHelper.loadedKey.equals(this.secondaryAdUnit)) {
                        InterstitialHelper.clear(this);
                        InterstitialHelper.setConfigCompileTime(secondaryAd.timestamp);
                        InterstitialHelper.load(secondaryAd.url, this, this.secondaryAdUnit);
                    }
                } else {
                    // With nothing loaded, the ad loads directly without any clearing.
                    InterstitialHelper.setConfigCompileTime(secondaryAd.timestamp);
                    InterstitialHelper.load(secondaryAd.url, this, this.secondaryAdUnit);
                }
            }
        }
        // Both branches reset the marker to idleState, so a value such as marketState affects only
        // the next resume check.
        if (!keepOpen) {
            this.getSharedPreferences("trust", 0).edit().putString("overlooked", this.idleState).apply();
            this.finish();
        } else {
            this.getSharedPreferences("trust", 0).edit().putString("overlooked", this.idleState).apply();
        }
    }

    /**
     * Handles the primary button. It first tries a store visit for this app, then a market link
     * for matching countries, and otherwise opens the performer activity.
     */
    class ActionListener
    implements View.OnClickListener {
        final sorority activity;
        DodgeConfig config;

        ActionListener(sorority activity) {
            this.activity = activity;
            Gson gson = new Gson();
            String json = activity.prefs.getString("boundaries", "");
            // Parsed once here. The annex field must be non-null for the second branch of onClick.
            this.config = gson.fromJson(json, DodgeConfig.class);
        }

        @Override
        public void onClick(View view) {
            // The same gate as the rate prompt in onCreate, using the in-memory counters.
            if (InterstitialHelper.getImpressions(this.activity, this.activity.rateTarget) == 0
                    && this.activity.openCount < 1
                    && this.activity.ratePromptCount < 5) {
                try {
                    // Passes this app's own package name as the suffix. If the call throws, the
                    // counter updates below are skipped and the screen closes.
                    this.activity.openInStore(this.activity, this.activity.getPackageName());
                    this.activity.editor = this.activity.prefs.edit();
                    // Once the count reaches 1, later clicks skip this branch because openCount is
                    // no longer below 1.
                    this.activity.editor.putLong("officers", 1 + this.activity.prefs.getLong("officers", 0));
                    this.activity.editor.apply();
                    this.activity.prefs = this.activity.getSharedPreferences("trust", 0);
                    this.activity.openCount = this.activity.openCount + 1;
                }
                catch (ActivityNotFoundException activityNotFoundException) {
                    this.activity.finish();
                }
            } else if ((this.activity.sessionA + this.activity.sessionB) % 2 == 0
                    && this.config.annex.toLowerCase().equals(this.activity.firstCountry)
                    || this.config.annex.toLowerCase().equals(this.activity.secondCountry)) {
                // The URL is marketUrlPrefix followed by the stored "motorola" suffix.
                String url = new StringBuilder(this.activity.marketUrlPrefix).append(this.activity.prefs.getString("motorola", "")).toString();
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                // Uses the flags parsed in onCreate.
                intent.addFlags(this.activity.intentFlags);
                try {
                    // The marker is written before startActivity, so it is set even when the start
                    // throws.
                    this.activity.getSharedPreferences("trust", 0).edit().putString("overlooked", this.activity.marketState).apply();
                    this.activity.startActivity(intent);
                }
                catch (ActivityNotFoundException activityNotFoundException) {
                    this.activity.finish();
                }
            } else {
                // An explicit intent to performer in this package, with no flags and no catch.
                Intent intent = new Intent(this.activity, performer.class);
                this.activity.startActivity(intent);
            }
        }
    }

    /**
     * Handles the secondary button by showing the already loaded secondary ad when the limits
     * allow it.
     */
    class ContinueListener
    implements View.OnClickListener {
        final sorority activity;

        ContinueListener(sorority activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Gson gson = new Gson();
            String json = this.activity.prefs.getString("boundaries", "");
            // The config is parsed again on each click, so later changes to "boundaries" are seen.
            DodgeConfig config = gson.fromJson(json, DodgeConfig.class);
            if (config.priests32 == null) {
                config.priests32 = "";
            }
            AdCandidate secondaryAd = new AdCandidate(config.priests32);
            // This path returns without finishing only when show runs. Every other outcome
            // closes the screen.
            if (InterstitialHelper.getImpressions(this.activity, this.activity.secondaryAdUnit) < secondaryAd.id
                    && InterstitialHelper.getClicks(this.activity, this.activity.secondaryAdUnit) < secondaryAd.sequence
                    && this.activity.prefs.getLong("officers", 0) < 1
                    && this.activity.prefs.getBoolean("remembers", false)
                    && InterstitialHelper.canShow(this.activity, this.activity.secondaryAdUnit, secondaryAd.priority, secondaryAd.count, secondaryAd.score)) {
                // When the gate passes but no ad is loaded, control still falls through to finish.
                if (InterstitialHelper.isLoaded(this.activity)) {
                    InterstitialHelper.show(this.activity, secondaryAd.category, this.activity.secondaryAdUnit);
                    return;
                }
            }
            this.activity.finish();
        }
    }

    /**
     * Shared by both extra buttons, and each click ends the activity.
     */
    class FinishListener
    implements View.OnClickListener {
        final sorority activity;

        FinishListener(sorority activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            this.activity.finish();
        }
    }

}
