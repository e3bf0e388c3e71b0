/*
 * Robolectric tests that drive the rolls gallery screen: startup, browsing thumbnails, setting
 * wallpapers through the set dialog, saving and sharing the JPEG, and counting thumbnails toward
 * interstitial requests. Each test begins with Screens.reset in setUp and builds rolls with
 * startRolls or launchRolls. It then checks the views, the exhaustedblast preferences, the shadow
 * WallpaperManager and the intents rolls started. AsyncTask work is held in the decodes list
 * rather than run, so a test chooses when preview decodes run and in what order. decode() then
 * drains the list and idles the main looper so the results reach the views.
 */
package com.aldadex.wallpaper;

import static com.aldadex.wallpaper.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics give decoded bitmaps real pixel data, which previewColor, colorOf and
 * assertNearColor need to read with getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RollsTest {
    /**
     * Tasks handed to AsyncTask: filled by the executor override in setUp and emptied by decode().
     */
    private final List<Runnable> decodes = new ArrayList<>();

    @Before
    public void setUp() {
        reset();
        // This runs after reset and before any activity is built, so AsyncTask work that rolls
        // submits is queued here instead of executing straight away.
        ShadowPausedAsyncTask.overrideExecutor(decodes::add);
    }

    /** Runs the queued decodes, the latest first, then delivers their results. */
    private void decode() {
        // Taking from the end runs the newest task first: after selections 1 then 2, the
        // position-2 decode runs before the position-1 decode, so a stale result would be the one
        // applied last.
        while (!decodes.isEmpty()) {
            decodes.remove(decodes.size() - 1).run();
        }
        // The tasks post their results to the main looper, so without idling no result would reach
        // the preview.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Samples pixel (1, 1), the same point colorOf reads in the source drawable, so an
     * undecoded-by-JPEG preview can be compared exactly.
     */
    private static int previewColor(rolls activity) {
        Bitmap preview = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.rear)).getDrawable()).getBitmap();
        return preview.getPixel(1, 1);
    }

    /** JPEG shifts colours a little. */
    private static void assertNearColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 8);
        assertEquals(Color.green(expected), Color.green(actual), 8);
        assertEquals(Color.blue(expected), Color.blue(actual), 8);
    }

    /**
     * After one decode, the preview must match the sunrise drawable pixel for pixel, the gallery
     * must hold 3 items and trilokesh must have counted 1.
     */
    @Test
    public void startLoadsSettingsFillsGalleryAndPreviewsFirstWallpaper() {
        rolls activity = startRolls();
        decode();
        assertEquals("drawable", ads("offshore"));
        assertEquals(1, prefs("exhaustedblast").getLong("trilokesh", 0));
        assertEquals(3, ((Gallery) activity.findViewById(R.id.bryant)).getCount());
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        assertEquals(colorOf("sunrise"), previewColor(activity));
        assertTrue(AdManager.enabled);
    }

    /**
     * Both selections are made before either decode runs, and the test expects lagoon, so the
     * decode for position 1, which decode() runs last, must not replace the preview.
     */
    @Test
    public void browsingCancelsTheEarlierDecode() {
        rolls activity = startRolls();
        decode();
        Gallery gallery = activity.findViewById(R.id.bryant);
        gallery.setSelection(1);
        // The listener is called by hand right after each setSelection, so both selections reach
        // rolls before any queued decode runs.
        activity.onItemSelected(gallery, null, 1, 1);
        gallery.setSelection(2);
        activity.onItemSelected(gallery, null, 2, 2);
        decode();
        assertEquals(colorOf("lagoon"), previewColor(activity));
    }

    /**
     * Relies on clicking quake opening the dialog synchronously; otherwise getLatestDialog would
     * return an older dialog or null.
     */
    private Dialog openSetDialog(rolls activity) {
        activity.findViewById(R.id.quake).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void setHomeLockOrBothSetsThoseWallpapersCountsAndOpensShown() {
        // buttons and expected are parallel arrays: expected[i] holds whether the home wallpaper
        // and the lock wallpaper should change for buttons[i].
        String[] buttons = {"home_screen", "lock_screen", "home_and_lock_screen"};
        boolean[][] expected = {{true, false}, {false, true}, {true, true}};
        rolls activity = startRolls();
        WallpaperManager manager = WallpaperManager.getInstance(activity);
        for (int i = 0; i < buttons.length; i++) {
            // Each round takes a snapshot of the current bitmaps so it detects a change by
            // reference, even after an earlier round has already set them.
            Bitmap home = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
            Bitmap lock = shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK);
            Dialog dialog = openSetDialog(activity);
            // Button ids are looked up by their resource names, so the same strings serve as the
            // lookup and as the assertion message.
            int id = activity.getResources().getIdentifier(buttons[i], "id", activity.getPackageName());
            dialog.findViewById(id).performClick();
            assertEquals(buttons[i], expected[i][0], shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != home);
            assertEquals(buttons[i], expected[i][1], shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK) != lock);
            // Both counters rise by one per round: round i, counting from 0, expects i + 1, so 3
            // after the third button.
            assertEquals(i + 1, prefs("exhaustedblast").getLong("compounds", 0));
            assertEquals(i + 1, prefs("exhaustedblast").getLong("rajendra", 0));
            assertEquals(ads("flowers"), ads("ring"));
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // start triggered by its own click.
            assertEquals(shown.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * Closing through the close view must leave the system wallpaper unset, compounds at 0 and no
     * activity started.
     */
    @Test
    public void closingTheSetDialogSetsNothing() {
        rolls activity = startRolls();
        Dialog dialog = openSetDialog(activity);
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(0, prefs("exhaustedblast").getLong("compounds", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveWritesTheJpegIntoDownloadsAndOpensShown() throws Exception {
        rolls activity = startRolls();
        grantStorage();
        // A three-byte placeholder already sits at the target path, so the JPEG read back proves
        // the save replaced the existing content.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AldadexWallpapers_sunrise.jpg");
        // The Downloads folder may not exist yet in the test's external storage, so it is created
        // before the write.
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        activity.findViewById(R.id.equipment).performClick();
        byte[] jpeg = java.nio.file.Files.readAllBytes(file.toPath());
        // Decoding the bytes as a bitmap checks that they form a JPEG of the selected wallpaper,
        // within JPEG's colour drift.
        assertNearColor(colorOf("sunrise"), BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(1, 1));
        assertEquals("Saved to Downloads: AldadexWallpapers_sunrise.jpg", ads("ring"));
        assertEquals(shown.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSaveThatCannotWriteKeepsNoNameAndOpensNothing() {
        rolls activity = startRolls();
        grantStorage();
        // A folder with something in it already holds the file's name in Downloads.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AldadexWallpapers_sunrise.jpg/old").mkdirs();
        activity.findViewById(R.id.equipment).performClick();
        assertEquals("", ads("ring"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveWithoutPermissionWritesNothing() {
        rolls activity = startRolls();
        activity.findViewById(R.id.equipment).performClick();
        // The permission request is read from the application's queue rather than the activity's,
        // because that is where the Dexter start is expected.
        Intent request = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        // The user denies in Dexter's own screen.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        dexter.onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{-1, -1});
        ShadowLooper.idleMainLooper();
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AldadexWallpapers_sunrise.jpg").exists());
        // Drains every queued start; an empty queue passes, and only a start of shown fails.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(activity, shown.class), started.getComponent());
        }
    }

    @Test
    public void shareInsertsAnImageRowWritesTheJpegAndOffersIt() {
        rolls activity = startRolls();
        grantStorage();
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The output stream is registered for the row the first insert into EXTERNAL_CONTENT_URI
        // is expected to return, so whatever rolls writes there lands in written.
        Uri row = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        resolver.registerOutputStream(row, written);
        activity.findViewById(R.id.gate).performClick();
        assertEquals("image/jpeg", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertNearColor(colorOf("sunrise"), BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size()).getPixel(1, 1));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real SEND intent, which must carry the inserted row as its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(row, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void galleryAsksForAnAdAfterMoreThan32ThumbnailsThen25AndResumeLoadsAgain() {
        // The controller is kept so the test can pause and resume the same activity at the end.
        ActivityController<rolls> controller = launchRolls();
        rolls activity = controller.get();
        Gallery gallery = activity.findViewById(R.id.bryant);
        assertNotNull(AdManager.admobInterstitial); // start loaded candidate 11
        int[] rounds = {32, 25};
        for (int round = 0; round < rounds.length; round++) {
            // chandelier counts thumbnails built since the last ad request. Reaching the round's
            // value, 32 then 25, must not yet ask for an ad. The next getView does ask:
            // impressions on picnic go from round to round + 1 and the counter returns to 0.
            while (activity.chandelier < rounds[round]) {
                gallery.getAdapter().getView(0, null, gallery);
            }
            // Idling first lets any posted ad work run, so the equal-to-threshold case is checked
            // with nothing pending.
            ShadowLooper.idleMainLooper();
            assertEquals(round, impressions(ads("picnic")));
            gallery.getAdapter().getView(0, null, gallery);
            ShadowLooper.idleMainLooper();
            assertEquals(round + 1, impressions(ads("picnic")));
            assertEquals(0, activity.chandelier);
        }
        // After the two rounds, clergy must hold the same string as terminate, and no interstitial
        // must be held.
        assertEquals(ads("terminate"), ads("clergy"));
        assertNull(AdManager.admobInterstitial);
        // A pause and resume must load a fresh interstitial after the rounds left none.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNotNull(AdManager.admobInterstitial);
    }
}
