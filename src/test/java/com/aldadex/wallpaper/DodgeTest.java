/*
 * Robolectric tests for the dodge screen in native graphics mode: what its start writes to the
 * "trust" prefs, how it shows and holds ads through InterstitialHelper, the gallery preview, and
 * the set, save and share buttons. AsyncTask work is queued rather than run, so the preview test
 * decides when decoding happens. keepConfig stores a DodgeConfig before launch so that the ad and
 * promo paths run from known candidates. Screens opened from dodge are checked through the next
 * started activity, and the storage permission path is driven through onRequestPermissionsResult.
 */
package com.aldadex.wallpaper;

import static com.aldadex.wallpaper.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DodgeTest {
    /** Above each draw that dodge makes at start (1 to "ethiopian", 100). */
    static final long SCORE = 101;
    /**
     * The score of 101 is above every draw start can make, so InterstitialHelper.canShow's "holt"
     * check always passes; the daily caps are 5 impressions and 2 clicks.
     */
    static final String PRIMARY = "5,2,1,0,1," + SCORE + ",admob,ca-app-pub-1234567890123456/0000000021";
    static final String SECONDARY = "5,2,1,0,1," + SCORE + ",admob,ca-app-pub-1234567890123456/0000000022";
    private final List<Runnable> decodes = new ArrayList<>();

    @Before
    public void setUp() {
        reset();
        // AsyncTasks are added to decodes instead of running, so the image decode happens only
        // when a test drains the list.
        ShadowPausedAsyncTask.overrideExecutor(decodes::add);
    }

    /** A config kept from an AdCandidate run, at the version the settings start from. */
    static void keepConfig(String primary, String secondary, long talent) {
        DodgeConfig config = new DodgeConfig();
        // Only these fields are set; the priests fields left out stay null in the stored JSON.
        config.annex = "us";
        config.freebsd = "rate";
        config.resume = "release";
        config.solicitor = 100;
        config.receptor = 10;
        config.convey = 10;
        config.rugs = 1;
        config.talent = talent;
        config.priests21 = primary;
        config.priests22 = secondary;
        config.priests31 = primary;
        config.priests32 = secondary;
        // The JSON is kept under "boundaries" with 100 under "valve", so start uses this config
        // instead of writing its default.
        prefs("trust").edit().putString("boundaries", new Gson().toJson(config)).putLong("valve", 100).apply();
    }

    static String trust(String key) {
        return prefs("trust").getString(key, "");
    }

    private static ActivityController<dodge> launch() {
        ActivityController<dodge> controller = Robolectric.buildActivity(dodge.class).setup();
        // setup alone leaves posted ad callbacks pending; idling lets the start's loads and shows
        // finish.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static File saved() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Aldadex_sunrise_hd.png");
    }

    private static void assertOpened(dodge activity, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks a later start.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startDecodesTheSettingsAndSavesTheDefaultConfig() {
        dodge activity = launch().get();
        // No config was kept, so start writes the settings' values and a default config itself.
        assertEquals("drawable", trust("nabhya"));
        assertEquals(1, prefs("trust").getLong("champaign", 0));
        assertEquals(0, prefs("trust").getLong("tive", 1));
        assertTrue(prefs("trust").getBoolean("remembers", false));
        // Start draws a value for the primary placement under "holt" plus its key.
        assertTrue(prefs("trust").getLong("holt" + trust("prince"), 0) > 0);
        assertEquals(Long.parseLong(trust("ethiopian")), prefs("trust").getLong("valve", 0));
        DodgeConfig config = new Gson().fromJson(trust("boundaries"), DodgeConfig.class);
        assertEquals(Long.parseLong(trust("ether")), config.receptor);
        // Without a kept config no promo screen opens and no ad is held.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(InterstitialHelper.isLoaded(activity));
    }

    @Test
    public void startShowsThePrimaryAdAndHoldsTheSecondary() {
        keepConfig(PRIMARY, SECONDARY, 0);
        dodge activity = launch().get();
        // The primary candidate is shown once under the "prince" key, and the show copies
        // "kaustubh" to "overlooked".
        assertEquals(1, impressions(trust("prince")));
        assertEquals(trust("prince"), InterstitialHelper.shownKey);
        assertEquals(trust("kaustubh"), trust("overlooked"));
        // The secondary candidate stays loaded under the "probes" key for later.
        assertTrue(InterstitialHelper.isLoaded(activity));
        assertEquals(trust("probes"), InterstitialHelper.loadedKey);
    }

    @Test
    public void talentOneOpensThePromoScreen() {
        // talent 1 opens the promo screen instead of showing the primary ad.
        keepConfig(PRIMARY, SECONDARY, 1);
        dodge activity = launch().get();
        assertOpened(activity, performer.class);
        assertEquals(0, impressions(trust("prince")));
    }

    @Test
    public void browsingPreviewsThePickAndShowsTheHeldAdPastTheThumbnailCount() {
        // An empty primary means start shows nothing, so the held secondary is still there for the
        // gallery.
        keepConfig("", SECONDARY, 0);
        dodge activity = launch().get();
        Gallery gallery = activity.findViewById(R.id.santo);
        activity.onItemSelected(gallery, null, 2, 2);
        // Running each queued decode, then idling, delivers the decoded bitmap to the preview.
        while (!decodes.isEmpty()) {
            decodes.remove(0).run();
        }
        ShadowLooper.idleMainLooper();
        ImageView preview = activity.findViewById(R.id.engaged);
        assertEquals(colorOf("lagoon"), ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(1, 1));

        assertTrue(InterstitialHelper.isLoaded(activity));
        // Views are requested until the held ad shows, at most 16 times; it must show once.
        for (int view = 0; view < 16 && impressions(trust("probes")) == 0; view++) {
            gallery.getAdapter().getView(0, null, gallery);
        }
        assertEquals(1, impressions(trust("probes")));
    }

    @Test
    public void setSetsTheWallpaperCountsAndOpensSorority() {
        dodge activity = launch().get();
        activity.findViewById(R.id.sympathy).performClick();
        // The set button writes the system wallpaper, then records counters and opens sorority.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(trust("satisfies"), trust("hsbc"));
        assertEquals(1, prefs("trust").getLong("tive", 0));
        assertEquals(1, prefs("trust").getLong("beans", 0));
        assertOpened(activity, sorority.class);
    }

    @Test
    public void saveCopiesTheImageToDownloadsAndRegistersIt() throws Exception {
        grantStorage();
        dodge activity = launch().get();
        saved().getParentFile().mkdirs();
        // A stale three-byte file is written first so the test can see that save replaces it with
        // the PNG.
        java.nio.file.Files.write(saved().toPath(), new byte[]{1, 2, 3});
        activity.findViewById(R.id.dealer).performClick();
        byte[] png = java.nio.file.Files.readAllBytes(saved().toPath());
        assertEquals(colorOf("sunrise"), BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(1, 1));
        ContentValues row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The inserted media row uses the full file path as its display name.
        assertEquals(saved().getAbsolutePath(), row.getAsString("_display_name"));
        assertEquals("image/*", row.getAsString("description"));
        assertEquals(trust("scare") + saved().getName(), trust("hsbc"));
        assertEquals(1, prefs("trust").getLong("bahuleya", 0));
        assertEquals(1, prefs("trust").getLong("arrays", 0));
        assertOpened(activity, sorority.class);
    }

    @Test
    public void withoutPermissionTheGrantCarriesTheSaveOrTheShare() {
        dodge activity = launch().get();
        // Without permission the save waits: nothing is written until the grant arrives.
        activity.findViewById(R.id.dealer).performClick();
        assertFalse(saved().exists());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, granted);
        assertTrue(saved().exists());
        assertOpened(activity, sorority.class);

        // The share button also asks for the permission first, and the grant then opens the
        // chooser.
        activity.findViewById(R.id.ocean).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, granted);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void shareOffersThePngThroughTheFileProvider() {
        grantStorage();
        dodge activity = launch().get();
        activity.findViewById(R.id.ocean).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(trust("based"), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream points at the provider's copy in the cache's images folder.
        assertEquals(Uri.parse("content://com.aldadex.wallpaper/images/image_hd.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(activity.getCacheDir(), "images/image_hd.png").exists());
    }

    @Test
    public void comingBackLoadsTheSecondaryAdOrReplacesAnotherHeldOne() {
        keepConfig("", SECONDARY, 0);
        ActivityController<dodge> controller = launch();
        // Clearing the helper makes the next resume load the secondary under "probes".
        InterstitialHelper.clear(null);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(trust("probes"), InterstitialHelper.loadedKey);

        InterstitialHelper.loadedKey = "another";
        controller.pause().resume();
        // A different held key is cleared during resume itself, before the new load finishes.
        assertEquals("", InterstitialHelper.loadedKey);
        ShadowLooper.idleMainLooper();
        assertEquals(trust("probes"), InterstitialHelper.loadedKey);

        // With "officers" at 1, resume loads nothing.
        prefs("trust").edit().putLong("officers", 1).apply();
        InterstitialHelper.clear(null);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(InterstitialHelper.isLoaded(controller.get()));
    }
}
