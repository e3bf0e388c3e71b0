/*
 * Shared helpers for the Robolectric tests. reset() clears state held in static fields and in the
 * process that would otherwise leak from one test into the next, so tests call it in @Before
 * before building any activity. launchRolls, startRolls and follow build activities and then idle
 * the main looper so posted work finishes before assertions. installStore and assertOpenedInStore
 * fake a store app and check a start through it. The remaining readers fetch counters and strings
 * from the exhaustedblast preferences, with today-based keys for per-day ad counts.
 */
package com.aldadex.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.sql.Date;
import java.util.Map;

/**
 * Starts the screens as the app starts them and reads what they leave behind.
 */
class Screens {
    static void reset() {
        try {
            // FileProvider keeps each authority's roots for the process; each test has its own data folder.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            // The field is private, so it must be made accessible before the static map can be
            // read.
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field becomes a test failure instead of letting tests run
            // against roots from an earlier data folder.
            throw new AssertionError(e);
        }
        // Writing null at the root reference clears whatever the previous test stored in the
        // database tree.
        FirebaseDatabase.getInstance().getReference("").setValue(null);
        // Clears what InterstitialHelper recorded and blanks shownKey, since both are static and
        // would otherwise carry over between tests.
        InterstitialHelper.clear(null);
        InterstitialHelper.shownKey = "";
    }

    static ActivityController<rolls> launchRolls() {
        // setup() takes the activity through create, start, resume and visible, and idling then
        // runs work those steps posted.
        ActivityController<rolls> controller = Robolectric.buildActivity(rolls.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static rolls startRolls() {
        return launchRolls().get();
    }

    /** Starts the activity that from started last, checking it is of the given class. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The target is built from the captured intent itself, so extras and data set by the
        // source reach it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Installs an app whose activity resolves VIEW intents for the link. */
    static void installStore(String packageName, String link) {
        // Only a VIEW intent for exactly this link is registered, so other links do not resolve to
        // the fake store.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "StoreActivity";
        store.activityInfo.packageName = packageName;
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, store);
    }

    /** The activity that from started last is the store app's, opening the link. */
    static void assertOpenedInStore(Activity from, String packageName, String link) {
        // Checks the data URI and the package; the activity name set in installStore is not
        // compared.
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(Uri.parse(link), opened.getData());
        assertEquals(packageName, opened.getComponent().getPackageName());
    }

    static void grantStorage() {
        // Granting both storage permissions at the application level lets permission checks pass
        // without showing a request screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The colour in the corner of a wallpaper. */
    static int colorOf(String wallpaper) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Samples pixel (1, 1), the same point previewColor reads, from the named drawable in the
        // app's package.
        return BitmapFactory.decodeResource(res, res.getIdentifier(wallpaper, "drawable", "com.aldadex.wallpaper")).getPixel(1, 1);
    }

    static SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    static String ads(String key) {
        // A key that was never written reads as the empty string.
        return prefs("exhaustedblast").getString(key, "");
    }

    static String today(String prefix, String key) {
        // java.sql.Date.toString gives year-month-day with dashes in the default time zone;
        // dropping the dashes leaves eight digits between prefix and key, so these keys change at
        // local midnight.
        return prefix + new Date(System.currentTimeMillis()).toString().replace("-", "") + key;
    }

    static long impressions(String placement) {
        // Per-day impression count for a placement under the capitol prefix; 0 when none is
        // recorded today.
        return prefs("exhaustedblast").getLong(today("capitol", placement), 0);
    }

    static long clicks(String placement) {
        // Per-day click count for a placement under the voyeurweb prefix; 0 when none is recorded.
        return prefs("exhaustedblast").getLong(today("voyeurweb", placement), 0);
    }
}
