/*
 * Shows a gallery of wallpaper images and lets the user set one as the wallpaper, save it to
 * Downloads, or share it, while a stored DodgeConfig decides which interstitials
 * InterstitialHelper loads and shows. onCreate first copies a key/value table from a raw resource
 * into the "trust" preferences, reads its strings into fields, resets per-session counters and
 * builds the gallery. It then compares the version of the locally stored config JSON with the
 * "garry" version in Firebase Realtime Database, and either applies the local copy, downloads a
 * newer one, or publishes a default. applyConfig, showGalleryAd, ImageAdapter.getView and onResume
 * all read the parsed config in konica and the preference flags "remembers" and "officers" to gate
 * ads.
 */
package com.aldadex.wallpaper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class dodge extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted; onClick checks it on Android M and above
     * before saving or sharing.
     */
    public boolean hasStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Preferences file "trust", holding both the table loaded from the raw resource and the
     * counters and flags this class writes; it is fetched again after each apply.
     */
    SharedPreferences boyfriend;
    /**
     * Remote config parsed in downloadConfig; null when the remote node holds no value.
     */
    RemoteDodgeConfig airports;
    /**
     * Local config and version built in onCreate from "boundaries" and "valve".
     */
    RemoteDodgeConfig passed;
    /**
     * Number of getView calls since the last gallery ad; reset by showGallery and after each
     * gallery ad.
     */
    int sitanshu = 0;
    /**
     * Set only on the network path where Play services are available; publishDefaultConfig and
     * downloadConfig are reached only from that path.
     */
    FirebaseDatabase listened;
    DatabaseReference increase;
    /**
     * Becomes true once the single "garry" read reports either data or an error.
     */
    boolean alumni;
    /**
     * Request code for the permission request; it keeps its default of 0 in the shown code.
     */
    int workout;
    /**
     * Which button asked for storage permission: 1 for save, 2 for share;
     * onRequestPermissionsResult reads it to resume that action.
     */
    int activate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restarting the resume count and the gallery-ad count here gives each create a fresh ad
        // cadence.
        oldest = 0;
        balwant = 0;
        // Mode 0 is MODE_PRIVATE.
        boyfriend = getSharedPreferences("trust", 0);
        worrying = boyfriend.edit();

        // Must run after the preferences and editor are set up, because loadConfigFromRaw writes through
        // worrying, and before every getString below, since those keys only exist once loadConfigFromRaw has
        // stored them.
        loadConfigFromRaw();
        // Empty default for every lookup below; a key missing from the loaded table reads as this,
        // and onCreate later compares against it to detect that no config JSON is stored.
        vineyards = "";

        religious = boyfriend.getString("eastern", vineyards);
        pediatric = boyfriend.getString("odds", vineyards);
        props = boyfriend.getString("fiona", vineyards);
        summit = boyfriend.getString("dorm", vineyards);
        sworn = boyfriend.getString("unless", vineyards);
        starch = boyfriend.getString("confusing", vineyards);
        urges = boyfriend.getString("prince", vineyards);
        hague = boyfriend.getString("probes", vineyards);
        stringent = boyfriend.getString("toes", vineyards);
        bugs = boyfriend.getString("wandering", vineyards);
        saratoga = boyfriend.getString("differing", vineyards);
        barking = boyfriend.getString("forma", vineyards);
        basque = boyfriend.getString("stamps", vineyards);

        loren = boyfriend.getString("cowboy", vineyards);
        lakshan = boyfriend.getString("gorge", vineyards);
        scion = boyfriend.getString("kaustubh", vineyards);

        blended = boyfriend.getString("offered", vineyards);
        katy = boyfriend.getString("opaque", vineyards);
        sean = boyfriend.getString("chandrashekar", vineyards);
        insider = boyfriend.getString("acronym", vineyards);
        cairo = boyfriend.getString("assisting", vineyards);
        striving = boyfriend.getString("prahlad", vineyards);
        adult = boyfriend.getString("vows", vineyards);
        zipper = boyfriend.getString("norfolk", vineyards);
        global = boyfriend.getString("mammalian", vineyards);
        explode = boyfriend.getString("spacious", vineyards);
        roaming = boyfriend.getString("condoms", vineyards);
        clarence = boyfriend.getString("mysteries", vineyards);
        cleansing = boyfriend.getString("duties", vineyards);
        acxiom = boyfriend.getString("residual", vineyards);
        launched = boyfriend.getString("bangalore", vineyards);
        pediatric = boyfriend.getString("odds", vineyards);
        rove = boyfriend.getString("lesions", vineyards);
        sedona = boyfriend.getString("nabhya", vineyards);

        peaks = boyfriend.getString("based", vineyards);

        // "ethiopian" must hold a number, falling back to the "eastern" value; if neither is
        // numeric, parseLong throws and onCreate stops here.
        pillars = Long.parseLong(boyfriend.getString("ethiopian", religious));
        denim = Long.parseLong(boyfriend.getString("committee", religious));

        // The same number as an int, used as the upper bound for every random draw below and as
        // the PNG quality in share; Random.nextInt throws for zero or a negative bound.
        fled = Integer.parseInt(boyfriend.getString("ethiopian", religious));
        fled = Integer.parseInt(boyfriend.getString("ethiopian", religious));

        int versionCode = 0;
        try {
            versionCode = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        sitanshu = 0;
        // Must precede the InterstitialHelper load and show calls that applyConfig makes.
        InterstitialHelper.init(this);


        Random rand = new Random();
        // A draw from 1 to fled. With fled = 100 and a config solicitor of 30, applyConfig clears
        // "remembers" for draws 31 to 100, so ads are blocked in about 70 of 100 sessions.
        weighed = rand.nextInt(fled) + 1;

        // All writes below are committed together by the apply call further down.
        worrying = boyfriend.edit();

        worrying.putString("overlooked", starch);

        // "champaign" counts creates across sessions, since it is read back before being
        // increased.
        long value = boyfriend.getLong("champaign", 0);
        value++;
        worrying.putLong("champaign", value);

        // These three counters start from zero on every create; recordSet and recordSave increment the
        // first two.
        worrying.putLong("tive", 0);
        worrying.putLong("bahuleya", 0);
        worrying.putLong("suparna", 0);

        Random teachers = new Random();
        // Each "holt" key gets its own draw from 1 to fled; the suffixes come from the table, so
        // two equal suffixes would make the later write replace the earlier one.
        int i1 = teachers.nextInt(fled) + 1;

        worrying.putLong("holt" + summit, i1);

        Random canvas = new Random();
        int i2 = canvas.nextInt(fled) + 1;

        worrying.putLong("holt" + sworn, i2);

        Random rand3 = new Random();
        int i3 = rand3.nextInt(fled) + 1;

        worrying.putLong("holt" + urges, i3);

        Random rand4 = new Random();
        int i4 = rand4.nextInt(fled) + 1;

        worrying.putLong("holt" + hague, i4);

        Random rand5 = new Random();
        int i5 = rand5.nextInt(fled) + 1;

        worrying.putLong("holt" + bugs, i5);

        Random rand6 = new Random();
        int i6 = rand6.nextInt(fled) + 1;

        worrying.putLong("holt" + saratoga, i6);

        Random rand7 = new Random();
        int i7 = rand7.nextInt(fled) + 1;

        worrying.putLong("holt" + basque, i7);

        Random rand8 = new Random();
        int i8 = rand8.nextInt(fled) + 1;

        worrying.putLong("holt" + loren, i8);


        // "remembers" is turned back on for each session and may be cleared by applyConfig;
        // "langley" starts false so error toasts stay hidden until applyConfig turns them on.
        worrying.putBoolean("remembers", true);
        worrying.putBoolean("langley", false);

        worrying.putString("phase", boyfriend.getString("bows", vineyards));
        worrying.apply();

        boyfriend = getSharedPreferences("trust", 0);

        // The gallery is built before the network work starts, so images are visible while the
        // config is still being resolved.
        showGallery();

        final Gson tribal = new Gson();
        // The stored config JSON; it holds the empty default until saveDefaultConfig or
        // downloadConfig has written it.
        final String focuses = boyfriend.getString("boundaries", vineyards);

        passed = new RemoteDodgeConfig();
        // elected is the local config version; it stays 0 when no JSON is stored or "valve" is
        // missing.
        elected = (long) 0;


        if (!focuses.equals(vineyards)) {

            passed.sequence = tribal.fromJson(focuses, DodgeConfig.class);
            elected = boyfriend.getLong("valve", 0);
            passed.garry = elected;

        }

        // Version 0 means no local config, so the default is stored with version pillars. Example:
        // pillars = 5 makes elected 5, which then passes every elected >= pillars check below.
        if (elected == (long) 0) {
            saveDefaultConfig();
            elected = pillars;
        }

        // Offline, the local config is applied only when its version has reached pillars.
        if (isNetworkAvailable()) {
            try {
                if (isPlayServicesAvailable(this)) {
                    bulb = null;

                    listened = FirebaseDatabase.getInstance();

                    // Node path is lakshan followed by the "twins" value; the version is read from
                    // its "garry" child.
                    increase = listened.getReference(lakshan + boyfriend.getString("twins", vineyards)).child("garry");

                    alumni = false;

                    // The listener runs after onCreate returns, so the config is applied
                    // asynchronously.
                    listened.getReference(lakshan + boyfriend.getString("twins", vineyards)).child("garry").addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    alumni = true;

                                    bulb = dataSnapshot.getValue(Long.class);
                                    // No remote version yet: the default is published with version
                                    // pillars and the remote version is treated as pillars.
                                    if (bulb == null) {

                                        publishDefaultConfig();
                                        bulb = new Long(pillars);
                                    }

                                    // Equal versions use the local copy, and a remote value of 999
                                    // also keeps the local copy when it has reached pillars.
                                    // Example: remote 7 and local 5 downloads; remote 999, local 5
                                    // and pillars 5 applies the local copy.
                                    if (bulb.equals(elected)) {
                                        applyConfig();
                                    } else if (bulb == 999 && elected >= pillars) {
                                        applyConfig();
                                    } else {
                                        downloadConfig();
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                    alumni = true;
                                    final SharedPreferences financial = getSharedPreferences("trust", 0);

                                    boolean stages = financial.getBoolean("langley", false);

                                    // Error toasts appear only when "langley" is true, which
                                    // applyConfig sets when the config's resume field equals katy.
                                    if (stages) {
                                        Toast.makeText(dodge.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                    }

                                    // When the read fails, the local copy is used only if its
                                    // version has reached pillars.
                                    if (elected >= pillars) {
                                        applyConfig();
                                    }
                                }
                            });

                } else {
                    // Without Play services the same fallback applies.
                    final SharedPreferences financial = getSharedPreferences("trust", 0);

                    boolean stages = financial.getBoolean("langley", false);

                    if (stages) {
                        Toast.makeText(this, "daughters", Toast.LENGTH_LONG).show();
                    }
                    if (elected >= pillars) {
                        applyConfig();
                    }
                }

            } catch (Exception e) {

                // Any exception while setting up the Firebase read falls back the same way, with
                // the exception message shown only when "langley" is true.
                final SharedPreferences financial = getSharedPreferences("trust", 0);

                boolean stages = financial.getBoolean("langley", false);

                if (stages) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

                if (elected >= pillars) {
                    applyConfig();
                }
            }
        } else {
            if (elected >= pillars) {
                applyConfig();
            }
        }
    }

    /**
     * Only the first result is checked by onRequestPermissionsResult, so that first entry decides
     * whether the pending action runs.
     */
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, workout);
    }

    /**
     * Publishes a default config to the remote node, replacing all its contents with a
     * RemoteDodgeConfig at version pillars. Its numbers come from the "yacht", "ether", "block"
     * and "cherokee" table values, which must be numeric or parseLong throws; talent is 0 and all
     * eight priests strings are empty, so applyConfig takes the ad path with empty AdCandidate
     * input. It is called only when the remote "garry" value is absent.
     */
    private void publishDefaultConfig() {
        emojis = new DodgeConfig();
        emojis.solicitor = Long.parseLong(boyfriend.getString("yacht", vineyards));
        emojis.talent = 0L;
        emojis.receptor = Long.parseLong(boyfriend.getString("ether", vineyards));
        emojis.convey = Long.parseLong(boyfriend.getString("block", vineyards));
        emojis.rugs = Long.parseLong(boyfriend.getString("cherokee", vineyards));
        emojis.freebsd = boyfriend.getString("aakash", vineyards);
        emojis.annex = boyfriend.getString("known", vineyards);
        emojis.vitro = boyfriend.getString("motorola", vineyards);
        // applyConfig turns on "langley" when resume equals katy, so this default enables error
        // toasts only when sean and katy hold the same text.
        emojis.resume = sean;

        emojis.priests11 = vineyards;
        emojis.priests12 = vineyards;

        emojis.priests21 = vineyards;
        emojis.priests22 = vineyards;

        emojis.priests31 = vineyards;
        emojis.priests32 = vineyards;

        emojis.priests41 = vineyards;
        emojis.priests42 = vineyards;

        RemoteDodgeConfig harvard = new RemoteDodgeConfig();
        harvard.garry = pillars;
        harvard.sequence = emojis;

        // setValue writes the whole object, so "garry" becomes pillars along with the config.
        listened.getReference(lakshan + boyfriend.getString("twins", vineyards)).setValue(harvard);
    }

    /**
     * Same default config as publishDefaultConfig, stored locally as JSON under "boundaries" with version
     * "valve" = pillars.
     */
    private void saveDefaultConfig() {
        emojis = new DodgeConfig();
        emojis.solicitor = Long.parseLong(boyfriend.getString("yacht", vineyards));
        emojis.talent = 0L;
        emojis.receptor = Long.parseLong(boyfriend.getString("ether", vineyards));
        emojis.convey = Long.parseLong(boyfriend.getString("block", vineyards));
        emojis.rugs = Long.parseLong(boyfriend.getString("cherokee", vineyards));
        emojis.freebsd = boyfriend.getString("aakash", vineyards);
        emojis.annex = boyfriend.getString("known", vineyards);
        emojis.vitro = boyfriend.getString("motorola", vineyards);

        emojis.resume = sean;

        emojis.priests11 = vineyards;
        emojis.priests12 = vineyards;

        emojis.priests21 = vineyards;
        emojis.priests22 = vineyards;

        emojis.priests31 = vineyards;
        emojis.priests32 = vineyards;

        emojis.priests41 = vineyards;
        emojis.priests42 = vineyards;

        Gson wrapped = new Gson();
        String doubt = wrapped.toJson(emojis);

        // Version and JSON go out in one apply, and onCreate reads them back as a pair.
        worrying.putLong("valve", pillars);
        worrying.putString("boundaries", doubt);

        worrying.apply();

        boyfriend = getSharedPreferences("trust", 0);
    }

    /**
     * Replaces the local config and version with the remote copy; applyConfig runs only when the remote
     * node holds a value.
     */
    private void downloadConfig() {
        DatabaseReference baseRef = listened.getReference(lakshan + boyfriend.getString("twins", vineyards));

        ValueEventListener vListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Cleared first so a failed parse cannot leave an earlier snapshot in place.
                airports = null;
                airports = snapshot.getValue(RemoteDodgeConfig.class);

                if (airports != null) {
                    worrying = boyfriend.edit();

                    // Only the inner config becomes JSON, with the version stored separately under
                    // "valve", which is the layout onCreate and applyConfig read back.
                    String yarn = new Gson().toJson(airports.sequence);
                    worrying.putString("boundaries", yarn);
                    worrying.putLong("valve", airports.garry);

                    worrying.apply();

                    boyfriend = getSharedPreferences("trust", 0);

                    // applyConfig reads back the "boundaries" JSON that was just stored.
                    applyConfig();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // This toast is shown regardless of "langley", and nothing is applied after a
                // failed download.
                Toast.makeText(dodge.this, "pesticide", Toast.LENGTH_LONG).show();
            }

        };

        baseRef.addListenerForSingleValueEvent(vListener);
    }

    /**
     * Applies the stored config; expects "boundaries" to hold JSON that parses into DodgeConfig.
     */
    private void applyConfig() {
        final Gson prosecutor = new Gson();

        boyfriend.getString("boundaries", vineyards);
        final String furnished = boyfriend.getString("boundaries", vineyards);
        // konica is shared with getView, showGalleryAd and onResume, which all read its ad fields.
        konica = prosecutor.fromJson(furnished, DodgeConfig.class);

        // Clearing "remembers" makes every later ad check in this session fail, until the next
        // create sets it again.
        if (weighed > konica.solicitor) {
            worrying.putBoolean("remembers", false);
            worrying.apply();

            boyfriend = getSharedPreferences("trust", 0);
        }

        if (konica.resume.equals(katy)) {
            worrying.putBoolean("langley", true);
            worrying.apply();

            boyfriend = getSharedPreferences("trust", 0);
        }

        // A talent value of 1 opens performer instead of running the priests21 and priests22 checks.
        if (konica.talent == 1) {

            Intent r = new Intent(this, performer.class);
            dodge.this.startActivity(r);

        } else {
            // AdCandidate is given an empty string rather than null when the field is absent from the
            // JSON.
            if (konica.priests21 == null) {
                konica.priests21 = "";
            }

            // AdCandidate supplies the limits used below: id caps impressions, sequence caps
            // clicks, priority, count and score go to canShow, timestamp to setConfigCompileTime,
            // and url and category to the load call.
            AdCandidate a = new AdCandidate(konica.priests21);

            // All four conditions must hold: the two InterstitialHelper counts below the limits in AdCandidate,
            // "officers" below 1, and "remembers" still true.
            if (InterstitialHelper.getImpressions(this, urges) < a.id && InterstitialHelper.getClicks(this, urges) < a.sequence && boyfriend.getLong("officers", 0) < 1 && boyfriend.getBoolean("remembers", false) == true) {

                // The urges key is loaded and shown at once.
                if (InterstitialHelper.canShow(this, urges, a.priority, a.count, a.score)) {
                    InterstitialHelper.setConfigCompileTime(a.timestamp);
                    InterstitialHelper.loadAndShow(a.url, this, a.category, urges);
                }
            }

            if (konica.priests22 == null) {
                konica.priests22 = "";
            }

            // The hague key is only preloaded here; showGalleryAd shows it later, and onResume
            // reloads it when needed.
            AdCandidate b = new AdCandidate(konica.priests22);

            if (InterstitialHelper.getImpressions(this, hague) < b.id && InterstitialHelper.getClicks(this, hague) < b.sequence && boyfriend.getLong("officers", 0) < 1 && boyfriend.getBoolean("remembers", false) == true) {
                InterstitialHelper.setConfigCompileTime(b.timestamp);
                InterstitialHelper.load(b.url, this, hague);
            }

        }

    }

    /**
     * Shows the preloaded hague interstitial when every gate holds, including an already loaded
     * ad. The config is parsed again from preferences rather than reusing konica, so the latest
     * stored JSON applies. getView calls it.
     */
    private void showGalleryAd() {
        konica = new Gson().fromJson(boyfriend.getString("boundaries", vineyards), DodgeConfig.class);

        if (konica.priests22 == null) {
            konica.priests22 = "";
        }

        AdCandidate b = new AdCandidate(konica.priests22);

        if (InterstitialHelper.getImpressions(this, hague) < b.id && InterstitialHelper.getClicks(this, hague) < b.sequence && boyfriend.getLong("officers", 0) < 1 && boyfriend.getBoolean("remembers", false)
                && InterstitialHelper.canShow(this, hague, b.priority, b.count, b.score) && InterstitialHelper.isLoaded(this)) {
            InterstitialHelper.show(this, b.category, hague);
        }
    }

    /**
     * Any result other than SUCCESS, such as an update being required, counts as unavailable.
     */
    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }

    /**
     * Returns true when the directory already exists or was created, and false after logging when
     * mkdirs fails.
     */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("xoops :: ", "spanning");
            return false;
        }
        return true;
    }

    // Decodes the bundled settings resource and stores each quoted key/value pair in the preferences
    private String loadConfigFromRaw() {
        BufferedReader reader = null;

        try {
            // The whole resource is read in a single read into a buffer sized from available().
            InputStream propertiesstatus = this.getResources().openRawResource(R.raw.enters);

            reader = new BufferedReader(new InputStreamReader(propertiesstatus));

            int bytesAvailable = propertiesstatus.available();

            char[] data = new char[bytesAvailable];

            reader.read(data);

            reader.close();

            String asd = new String(data);

            // The key passed to decodeXor is the hex string xorHex produces from the two literals, so
            // changing either literal changes every decoded value.
            String what = decodeXor(asd, xorHex("com.aldadex.wallpapergoogle", "repapllaw.repapllawdoof.moc"));


            worrying = boyfriend.edit();

            // Each line must put the key and the value in double quotes. For example, the line "a"
            // = "b" (with its quotes) splits on quotes into "", a, " = " and b, giving key a and
            // value b. Lines with fewer than three quotes produce three or fewer parts and are
            // skipped.
            String[] lines = what.split("\n");

            for (int g = 0; g < lines.length; g++) {

                String[] line = lines[g].split("\"");

                if (line.length > 3) {
                    String parameter = line[1];
                    String value = line[3];
                    worrying.putString(parameter, value);
                }

            }

            // The whole table is committed with a single apply.
            worrying.apply();

            boyfriend = getSharedPreferences("trust", 0);

        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());

            return "";

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }

        // Returns the empty string on success as well as on failure; onCreate ignores the result.
        return "";
    }

    /**
     * loadWallpapers must fill hosting before the adapter is attached, since getCount returns
     * hosting.size().
     */
    private void showGallery() {
        sitanshu = 0;

        this.setContentView(R.layout.catchment);

        loadWallpapers();

        this.setContentView(R.layout.catchment);

        // Gallery positions index hosting for thumbnails and suggesting for full images, so both
        // lists must keep the same order.
        barrow = (Gallery) findViewById(R.id.santo);

        barrow.setAdapter(new ImageAdapter(this));
        barrow.setOnItemSelectedListener(this);
        // With fling callbacks off, onItemSelected fires only once a fling settles, so a fast
        // scroll starts one decode instead of many.
        barrow.setCallbackDuringFling(false);

        // sympathy sets the wallpaper, dealer saves to Downloads and ocean shares; onClick
        // dispatches on these ids.
        findViewById(R.id.sympathy).setOnClickListener(this);
        findViewById(R.id.dealer).setOnClickListener(this);
        findViewById(R.id.ocean).setOnClickListener(this);

        // Large preview that DecodeTask fills with the selected full image.
        puppet = (ImageView) findViewById(R.id.engaged);
    }

    /**
     * Inverse of xorHex: each two-hex-digit pair is XORed with the key char at half its index.
     * Example: "41" with key char 'a' (0x61) gives 0x41 ^ 0x61 = 0x20, a space. The secret must
     * have an even length or substring throws.
     */
    private static String decodeXor(String secret, String str) {

        StringBuilder redText = new StringBuilder();

        //Resize key
        while (str.length() < secret.length() / 2) {
            str += str;
        }

        //Decode hex pairs with the key
        for (int i = 0; i < secret.length(); i += 2) {
            int myInt = Integer.parseInt(secret.substring(i, i + 2), 16);

            char crypted = (char) (myInt ^ str.charAt(i / 2));
            redText.append(Character.toString(crypted));
        }

        return redText.toString();
    }

    /**
     * Encodes str as hex after XORing each char with the matching key char. Example: 'A' (0x41) ^
     * 'a' (0x61) = 0x20 gives "20"; a result of 0x01 is padded to "01". Results above 0xFF produce
     * more than two digits, which decodeXor would misread.
     */
    private static String xorHex(String str, String key) {
        String result = "";

        // Doubled until it is at least as long as str, so key.charAt(i) never runs past the end.
        while (key.length() < str.length()) {
            key += key;
        }

        //code one by one
        for (int i = 0; i < str.length(); i++) {
            String h = Integer.toHexString(Integer.valueOf(str.charAt(i)) ^ Integer.valueOf(key.charAt(i)));

            if (h.length() < 2) {
                h = "0" + h;
            }

            if (i == 0) {
                result = h;
            } else {
                result += h;
            }

        }

        return result;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }


    /**
     * Resolves names from list1 into suggesting (full images) and from list2 into hosting
     * (thumbnails), using the resource type held in sedona. A name with no matching resource
     * returns id 0 and is skipped, which shifts later positions, so the two arrays must resolve in
     * step for positions to line up.
     */
    private void loadWallpaperIds(Resources res, String pkg, int list1, int list2) {
        String[] names = res.getStringArray(list1);
        for (String name : names) {
            int id = res.getIdentifier(name, sedona, pkg);
            if (id != 0) {
                suggesting.add(id);
            }
        }

        // Thumbnails shown in the gallery
        String[] workers = res.getStringArray(list2);
        for (String worker : workers) {
            int id = res.getIdentifier(worker, sedona, pkg);
            if (id != 0) {
                hosting.add(id);
            }
        }
    }

    private void loadWallpapers() {
        // 24 is only the starting capacity; both lists grow beyond it.
        hosting = new ArrayList<Integer>(24);
        suggesting = new ArrayList<Integer>(24);

        loadWallpaperIds(getResources(), getApplication().getPackageName(), R.array.wadee, R.array.including);
    }

    /**
     * DecodeTask uses these two setters to store the new preview bitmap and to drop its own
     * reference when finished.
     */
    static void setPreviewBitmap(dodge dodge, Bitmap value) {
        dodge.unto = value;
    }

    static void setDecodeTask(dodge dodge, DecodeTask value) {
        dodge.batting = value;
    }

    /**
     * Serves thumbnails from hosting and also drives the gallery-ad cadence, since each getView
     * call advances the activity's counter.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        dodge callback;

        ImageAdapter(dodge context) {
            callback = context;
            inflater = context.getLayoutInflater();
        }

        public int getCount() {
            return hosting.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view;

            // Counts getView calls; the first time the count minus 5 exceeds receptor, showGalleryAd runs
            // and the count resets, and after that the limit is convey. With receptor = 10 this
            // first happens on the 16th call.
            sitanshu++;

            // The config is parsed from preferences on every call, so a newly downloaded config
            // takes effect on the next view.
            konica = new Gson().fromJson(boyfriend.getString("boundaries", vineyards), DodgeConfig.class);


            // Without a stored config the counter still grows, but no ad check runs.
            if (konica != null) {

                if (balwant == 0) {
                    if ((callback.sitanshu - 5) > konica.receptor) {
                        callback.showGalleryAd();
                        callback.sitanshu = 0;
                        balwant++;
                    }
                } else {
                    // After the first gallery ad the plain count is used. Example: convey = 8
                    // triggers the ad on the 9th call after the reset.
                    if (callback.sitanshu > konica.convey) {
                        callback.showGalleryAd();
                        callback.sitanshu = 0;
                        balwant++;
                    }
                }
            }

            // A recycled view is reused instead of inflating a new one.
            if (convertView == null) {
                view = (ImageView) inflater.inflate(R.layout.alton, parent, false);
            } else {
                view = (ImageView) convertView;
            }

            int id = hosting.get(position);
            view.setImageResource(id);

            final Drawable background = view.getDrawable();
            if (background != null) {
                background.setDither(true);
            } else {
                // The format string has no specifiers, so the id and position arguments are
                // ignored.
                Log.e("warmth", String.format("florist", id, position));
            }

            return view;
        }
    }

    @Override
    protected void onDestroy() {
        // Helper state is released before the activity goes away.
        InterstitialHelper.clear(this);

        super.onDestroy();

        // A decode still running is cancelled so it does not write into views of a destroyed
        // activity.
        if ((batting != null) && (batting.getStatus() != AsyncTask.Status.FINISHED)) {

            batting.cancel(true);
            batting = null;

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> emporium, View view, int position, long id) {
        //Start bitmap loading task
        if ((batting != null) && (batting.getStatus() != AsyncTask.Status.FINISHED)) {
            batting.cancelDecode();
        }

        // conserved is never assigned in the shown code, so a new decode always starts.
        if (!conserved) {
            batting = (DecodeTask) new DecodeTask(this).execute(position);
        }

    }

    /**
     * Decodes the full image for a gallery position off the main thread and swaps it into the
     * preview. The position passed to execute indexes suggesting.
     */
    class DecodeTask extends AsyncTask<Integer, Void, Bitmap> {
        dodge owner;
        private BitmapFactory.Options options;

        DecodeTask(dodge owner) {
            this.owner = owner;
            options = new BitmapFactory.Options();
            options.inDither = false;
            // ARGB_8888 keeps full color depth for the preview.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        void cancelDecode() {
            // requestCancelDecode aborts BitmapFactory while it works, and cancel(true) marks the
            // task cancelled and interrupts it.
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {

            if (isCancelled()) return null;

            Bitmap ok = null;

            try {
                ok = BitmapFactory.decodeResource(owner.getResources(), owner.suggesting.get(params[0]), options);
            } catch (OutOfMemoryError error) {
                ok = null;
            }

            return ok;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            if (result == null) {

                return;
            }

            // options.mCancel becomes true after requestCancelDecode, catching a cancel that
            // arrived after decoding finished.
            if (!isCancelled() && !options.mCancel) {
                // Help the GC
                if (owner.unto != null) {
                    // The old preview bitmap is recycled before being replaced, so its pixel
                    // memory is freed at once.
                    owner.unto.recycle();
                }

                final ImageView view = owner.puppet;
                view.setImageBitmap(result);

                dodge.setPreviewBitmap(owner, result);

                final Drawable drawable = view.getDrawable();

                drawable.setFilterBitmap(true);
                drawable.setDither(true);
                view.postInvalidate();


                // Clearing the reference means the next onItemSelected has nothing to cancel.
                dodge.setDecodeTask(owner, null);

            } else {
                // A result that arrived after cancellation is recycled instead of shown.
                result.recycle();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        boyfriend = getSharedPreferences("trust", 0);

        // oldest counts resumes since create; the first resume follows onCreate and does nothing
        // here, while the second and later ones prepare the hague ad.
        oldest = oldest + 1;

        boolean displaying = false;

        if (oldest > 1) {
            if (oldest == 2) {
                displaying = true;
            }

            if (oldest > 2) {
                displaying = true;
            }

            if (displaying) {

                // konica must already be set by applyConfig, showGalleryAd or getView by this
                // point.
                if (konica.priests22 == null) {
                    konica.priests22 = "";
                }

                AdCandidate b = new AdCandidate(konica.priests22);

                if (InterstitialHelper.getImpressions(this, hague) < b.id && InterstitialHelper.getClicks(this, hague) < b.sequence && boyfriend.getLong("officers", 0) < 1 && boyfriend.getBoolean("remembers", false) == true) {

                    // Loads the hague ad when nothing is loaded, and replaces a loaded ad that
                    // belongs to another key, such as the urges ad from applyConfig.
                    if (InterstitialHelper.isLoaded(this) == false) {
                        InterstitialHelper.setConfigCompileTime(b.timestamp);
                        InterstitialHelper.load(b.url, this, hague);
                    } else {
                        if (InterstitialHelper.loadedKey.equals(hague) == false) {

                            InterstitialHelper.clear(this);

                            InterstitialHelper.setConfigCompileTime(b.timestamp);
                            InterstitialHelper.load(b.url, this, hague);
                        }
                    }
                }

            }

            if (displaying == false) {

                finish();
            }

        }
    }

    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant is checked; the action saved in activate then runs on the current
        // gallery selection.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (activate == 1) {
                if (saveToDownloads(barrow.getSelectedItemPosition())) {
                    recordSave();
                }
            }
            if (activate == 2) {
                share(barrow.getSelectedItemPosition());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to InterstitialHelper only; super is not called.
        InterstitialHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Streams the full image for pos to the system wallpaper, then marks RESULT_OK and records the
     * set. On an IOException the error is logged and recordSet does not run.
     */
    private void applyWallpaper(int pos) {
        try {
            Resources res = this.getResources();
            InputStream stream = res.openRawResource(suggesting.get(pos));
            this.setWallpaper(stream);
            stream.close();

            this.setResult(RESULT_OK);

            recordSet();
        } catch (IOException e) {
            Log.e("breakfasts", e.getMessage());
        }
    }

    /**
     * Integer copy of the "ethiopian" value, used as the random bound and the PNG quality.
     */
    int fled;

    /**
     * pillars is the baseline config version, and weighed is this session's random draw that
     * applyConfig compares with solicitor.
     */
    long pillars;
    long denim;
    long weighed;
    /**
     * Name of the last saved image, set by saveToDownloads and read by recordSave.
     */
    String homepage;
    boolean conserved;
    boolean royalty;

    /**
     * Records a wallpaper set: "tive" counts per session (onCreate resets it) while "beans" keeps
     * counting across sessions, and "hsbc" copies "satisfies". It then opens sorority.
     */
    public void recordSet() {
        worrying = boyfriend.edit();

        worrying.putString("hsbc", boyfriend.getString("satisfies", vineyards));
        long value = boyfriend.getLong("tive", 0);
        value++;
        worrying.putLong("tive", value);

        value = boyfriend.getLong("beans", 0);
        value++;
        worrying.putLong("beans", value);

        worrying.apply();

        boyfriend = getSharedPreferences("trust", 0);

        Intent intent = new Intent(dodge.this, sorority.class);
        startActivity(intent);
    }

    /**
     * Same pattern as recordSet for saves; homepage must already be set by saveToDownloads, since it is part of
     * the stored value.
     */
    public void recordSave() {
        worrying = boyfriend.edit();
        // Apart from its first part, the value repeats the tail of the path saveToDownloads
        // writes: regulation, zipper, homepage, adult and clarence.
        String lastdate = boyfriend.getString("scare", vineyards) + boyfriend.getString("regulation", vineyards) + zipper + homepage + adult + clarence;
        worrying.putString("hsbc", lastdate);
        long value = boyfriend.getLong("bahuleya", 0);
        value++;
        // "bahuleya" counts per session (onCreate resets it), and "arrays" counts across sessions.
        worrying.putLong("bahuleya", value);

        value = boyfriend.getLong("arrays", 0);
        value++;
        worrying.putLong("arrays", value);

        worrying.apply();

        boyfriend = getSharedPreferences("trust", 0);

        Intent intent = new Intent(dodge.this, sorority.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.sympathy:
                applyWallpaper(barrow.getSelectedItemPosition());
                break;


            case R.id.dealer:

                // Below Android M the permission is granted at install time, so no runtime check
                // is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission() == true) {
                        if (saveToDownloads(barrow.getSelectedItemPosition())) {
                            recordSave();
                        }
                    } else {
                        // The choice is remembered so the save can run once permission is granted.
                        activate = 1;
                        requestStoragePermissions();
                    }
                } else {
                    if (saveToDownloads(barrow.getSelectedItemPosition())) {
                        recordSave();
                    }
                }

                break;

            case R.id.ocean:


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission() == true) {
                        share(barrow.getSelectedItemPosition());
                    } else {
                        activate = 2;
                        requestStoragePermissions();
                    }
                } else {
                    share(barrow.getSelectedItemPosition());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Uses names[position] from R.array.wadee directly, which matches suggesting only when no name
     * was skipped in loadWallpaperIds. Returns false when the copy failed.
     */
    private boolean saveToDownloads(int position) {
        Resources rs2 = this.getResources();
        Bitmap bit = null;
        bit = BitmapFactory.decodeStream(rs2.openRawResource(suggesting.get(position)));

        Resources res = this.getResources();
        String[] names = res.getStringArray(R.array.wadee);
        // names[position] from R.array.wadee gives the name for both the file path and the
        // resource that is copied.
        String homepage1 = names[position];

        homepage = homepage1;

        // The file goes under the public Downloads folder, with a name built from table strings
        // around homepage.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + explode + boyfriend.getString("regulation", vineyards) + zipper + homepage + adult + clarence;

        File file = new File(path);
        // The copied resource is looked up by name, so it matches the gallery selection only when
        // the positions line up.
        InputStream in = getResources().openRawResource(getResources().getIdentifier(homepage, sedona, getPackageName()));

        try {
            // A failed copy returns false, so recordSave does not run.
            copyFile(in, file);
        } catch (IOException e) {

            e.printStackTrace();
            return false;
        }
        return true;
    }

    /*
	Copies the given stream over destFile, creating its folder, and registers the file with the media store.
	*/

    public void copyFile(InputStream in, File destFile) throws IOException {
        // Missing folders are created and the file is created before writing.
        destFile.getParentFile().mkdirs();
        destFile.createNewFile();

        OutputStream out = new FileOutputStream(destFile);
        byte[] buf = new byte[1024];
        int len;
        // Copies in 1 KB chunks until read reports the end of the stream.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();

        // Registering the file lets gallery apps find it without a media scan.
        addToMediaStore(destFile);

    }

    /**
     * Inserts one row into the external images collection; its column names and MIME prefix come
     * from table strings (zipper+cleansing, launched, cairo, acxiom), and the time is in
     * milliseconds.
     */
    private void addToMediaStore(File destFile) {
        String filePath = destFile.getAbsolutePath();

        ContentValues values = new ContentValues(4);

        values.put(zipper + cleansing, filePath);
        values.put(launched, cairo + "/*");
        values.put(acxiom, System.currentTimeMillis());
        this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    /**
     * Writes the image as a PNG into the cache subfolder striving and shares it through a content
     * URI, so no storage location outside the app is exposed. A failed write shares nothing.
     */
    private void share(int pos) {
        Bitmap bit = null;
        bit = BitmapFactory.decodeStream(this.getResources().openRawResource(suggesting.get(pos)));

        OutputStream fOut = null;
        File file = null;
        try {
            // The cache subfolder striving holds the shared copy, and mkdirs does nothing when it
            // already exists.
            File path = new File(this.getCacheDir(), striving);

            path.mkdirs();

            file = new File(path + explode + cairo + adult + roaming);
            fOut = new FileOutputStream(file);

            // PNG is lossless, so the quality argument fled has no effect on the output.
            bit.compress(Bitmap.CompressFormat.PNG, fled, fOut);
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }


        // The file is rebuilt from its parts, so the URI points at the file written above only
        // when explode is a path separator.
        File scumRate = new File(this.getCacheDir(), striving);
        // The authority must match a FileProvider declared in the manifest whose paths cover this
        // cache folder, or getUriForFile throws IllegalArgumentException.
        String authority = "com.aldadex.wallpaper";

        String cts = roaming;
        String apps = cairo + adult + cts;

        Uri msrmt = FileProvider.getUriForFile(dodge.this, authority, new File(scumRate, apps));


        if (msrmt != null) {
            Intent intent2 = null;

            intent2 = new Intent();

            intent2.setAction(Intent.ACTION_SEND);

            // Grants the receiving app read access to this URI only.
            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent2.setDataAndType(msrmt, this.getContentResolver().getType(msrmt));

            intent2.putExtra(Intent.EXTRA_STREAM, msrmt);

            // The chooser title comes from the table value "based".
            this.startActivity(Intent.createChooser(intent2, peaks));
        }

    }

    /**
     * bulb is the remote config version read in onCreate, and elected is the local one; both are
     * boxed so null can mean absent.
     */
    Long bulb;
    Long elected;
    String barking;

    String insider;
    String saratoga;
    String cairo;
    String striving;
    String basque;
    String blended;
    String adult;
    String zipper;
    String global;
    String explode;
    String clarence;
    String cleansing;
    String acxiom;
    String launched;

    String rove;
    String roaming;
    String vineyards;
    /**
     * Editor that many methods replace with a fresh edit() before writing.
     */
    SharedPreferences.Editor worrying;

    String sedona;
    String lakshan;
    String loren;
    String scion;

    String stringent;

    String summit;
    String sworn;
    String starch;
    String props;
    String hague;
    String urges;

    String sean;
    String religious;
    String pediatric;
    String peaks;
    String katy;

    /**
     * oldest counts resumes since create; balwant counts gallery ads, choosing between the
     * receptor and convey limits.
     */
    long oldest;
    long balwant;
    /**
     * emojis is the default config being built, and konica is the config most recently parsed from
     * preferences.
     */
    DodgeConfig emojis;
    DodgeConfig konica;
    String bugs;
    /**
     * Current preview bitmap, recycled when DecodeTask replaces it.
     */
    private Bitmap unto;
    /**
     * Decode task in flight; onItemSelected and onDestroy cancel it.
     */
    private DecodeTask batting;

    private ImageView puppet;
    private ArrayList<Integer> hosting, suggesting;
    private Gallery barrow;
}
