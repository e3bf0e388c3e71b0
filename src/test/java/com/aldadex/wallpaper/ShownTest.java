/*
 * Robolectric tests for the shown screen that rolls opens after a set or save. They check what it
 * offers on successive launches, where each button leads, and when it finishes on coming back.
 * setUp resets shared state and starts rolls, which fills the stored settings and supplies the
 * context for launch(). Each launch builds a new shown and idles the main looper. Expected texts
 * are read back through ads(), so assertions compare against whatever the exhaustedblast
 * preferences hold rather than fixed literals. Several tests preset set_or_save_count to pick
 * which entry a launch shows, since each launch adds one to it.
 */
package com.aldadex.wallpaper;

import static com.aldadex.wallpaper.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShownTest {
    /**
     * The started rolls activity; it is used only as the context for the intent that opens shown.
     */
    private rolls gallery;

    @Before
    public void setUp() {
        reset();
        gallery = startRolls();
    }

    private ActivityController<shown> launch() {
        ActivityController<shown> controller = Robolectric.buildActivity(shown.class, new Intent(gallery, shown.class)).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static String text(shown activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted(shown activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails with a plain assertion when nothing was started, rather than a
        // NullPointerException at the caller.
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void launchesRotateReviewLinkPromoThenAlternateLinkAndPromo() {
        // Launches 1 to 5 show these keys in order: the review, the link, the promo, then the
        // review and the link again.
        String[] expected = {"chamanlal", "akhil", "last", "chamanlal", "akhil"};
        for (int i = 0; i < expected.length; i++) {
            shown activity = launch().get();
            assertEquals(i + 1, prefs("exhaustedblast").getLong("set_or_save_count", 0));
            assertEquals(ads(expected[i]), text(activity, R.id.hank));
            assertEquals(ads("jagadev"), text(activity, R.id.floyd));
            assertEquals(ads("ring"), text(activity, R.id.notices));
            assertEquals(ads("plane"), text(activity, R.id.mistakes));
            assertEquals(ads("nitish"), text(activity, R.id.atal));
            // ipod is visible only when the launch shows the chamanlal entry.
            assertEquals(expected[i].equals("chamanlal") ? View.VISIBLE : View.GONE, activity.findViewById(R.id.ipod).getVisibility());
            // The review shows the extra button on the first three launches only.
            assertEquals(i == 3 ? View.GONE : View.VISIBLE, activity.findViewById(R.id.atal).getVisibility());
        }
        // With eggs at 1 the review entry drops out, so launch 6 shows last and launch 7 shows
        // akhil.
        prefs("exhaustedblast").edit().putLong("eggs", 1).apply();
        assertEquals(ads("last"), text(launch().get(), R.id.hank)); // launch 6
        assertEquals(ads("akhil"), text(launch().get(), R.id.hank)); // launch 7
    }

    @Test
    public void fourImpressionsTodayLeaveOnlyLinkAndPromo() {
        // Four impressions today on the placement named by merit leave only two entries: the first
        // launch shows akhil and the next shows last.
        prefs("exhaustedblast").edit().putLong(today("capitol", ads("merit")), 4).apply();
        assertEquals(ads("akhil"), text(launch().get(), R.id.hank));
        assertEquals(ads("last"), text(launch().get(), R.id.hank));
    }

    @Test
    public void adsOffForcesTheReviewAndHidesTheExtraButton() {
        // A count of 1 makes this the second launch, which would show akhil in the rotation; with
        // ads disabled chamanlal is shown instead.
        prefs("exhaustedblast").edit().putLong("set_or_save_count", 1).apply();
        AdManager.enabled = false;
        shown activity = launch().get();
        assertEquals(ads("chamanlal"), text(activity, R.id.hank));
        assertEquals(View.GONE, activity.findViewById(R.id.atal).getVisibility());
    }

    @Test
    public void linkOpensTheDeveloperPageByNameOrById() {
        prefs("exhaustedblast").edit().putLong("set_or_save_count", 1).apply();
        shown activity = launch().get();
        activity.findViewById(R.id.mistakes).performClick();
        // With the stored gprs value, the link opens switching + gprs, and clicking leaves clergy
        // equal to libstdc.
        assertEquals(Uri.parse(ads("switching") + ads("gprs")), nextStarted(activity).getData());
        assertEquals(ads("libstdc"), ads("clergy"));

        // Once gprs holds a numeric id, the prefix changes from switching to gambheer for the same
        // click.
        prefs("exhaustedblast").edit().putString("gprs", "5700313618786177705").putLong("set_or_save_count", 1).apply();
        activity = launch().get();
        activity.findViewById(R.id.mistakes).performClick();
        assertEquals(Uri.parse(ads("gambheer") + "5700313618786177705"), nextStarted(activity).getData());
    }

    @Test
    public void promoOpensPerformer() {
        // A count of 2 makes this the third launch, which shows the promo; its click starts
        // performer.
        prefs("exhaustedblast").edit().putLong("set_or_save_count", 2).apply();
        shown activity = launch().get();
        activity.findViewById(R.id.mistakes).performClick();
        assertEquals(performer.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void reviewFallsBackToTheStorePageAndLeavesOnlyBack() {
        // With no count preset, the first launch shows the review, so clicking mistakes takes the
        // review path.
        shown activity = launch().get();
        Button back = activity.findViewById(R.id.atal);
        activity.findViewById(R.id.mistakes).performClick();
        ShadowLooper.idleMainLooper();
        // The click sets eggs to 1, which is what removes the review from later launches.
        assertEquals(1, prefs("exhaustedblast").getLong("eggs", 0));
        assertEquals(Uri.parse(ads("departed") + "com.aldadex.wallpaper"), nextStarted(activity).getData());
        // Exactly one start is expected: the store page, with nothing further queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("BACK", back.getText().toString());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mistakes).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.hank).getVisibility());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reviewOpensTheStoreAppWhenItResolvesTheMarketLink() {
        // With an app that resolves the lakes link registered, the review must open the page
        // through that app's package.
        installStore(ads("sept"), ads("lakes") + "com.aldadex.wallpaper");
        shown activity = launch().get();
        activity.findViewById(R.id.mistakes).performClick();
        ShadowLooper.idleMainLooper();
        assertOpenedInStore(activity, ads("sept"), ads("lakes") + "com.aldadex.wallpaper");
    }

    @Test
    public void linksThatNoAppCanOpenKeepTheScreen() {
        prefs("exhaustedblast").edit().putLong("set_or_save_count", 1).apply();
        shown activity = launch().get();
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for intents that
        // nothing resolves, so this checks that shown keeps running when the link cannot open.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.mistakes).performClick();
        assertFalse(activity.isFinishing());

        // A count of 0 gives the review on this launch; its unresolvable store link still ends on
        // the BACK-only layout.
        prefs("exhaustedblast").edit().putLong("set_or_save_count", 0).apply();
        activity = launch().get();
        activity.findViewById(R.id.mistakes).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("BACK", text(activity, R.id.atal));
    }

    @Test
    public void closeFinishes() {
        shown activity = launch().get();
        activity.findViewById(R.id.totals).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherButtonAsksForAnAdAndFinishesWhenNoneComes() {
        shown activity = launch().get();
        // With ads enabled, the first click only asks for an ad; one impression on the corporate
        // placement is recorded once the looper idles.
        activity.findViewById(R.id.atal).performClick();
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals(1, impressions(ads("corporate")));

        // With ads disabled, the same button finishes the screen straight away.
        AdManager.enabled = false;
        activity.findViewById(R.id.atal).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void comingBackFinishesOnAKnownStateAndStaysOnAnyOther() {
        // For clergy equal to each of these stored states, resuming finishes shown.
        for (String state : new String[]{"scott", "terminate", "libstdc"}) {
            ActivityController<shown> controller = launch();
            prefs("exhaustedblast").edit().putString("clergy", ads(state)).apply();
            controller.pause().resume();
            assertTrue(state, controller.get().isFinishing());
        }
        ActivityController<shown> controller = launch();
        // The interstitial is cleared first, so its return after resume shows that resuming in an
        // unknown state loads a new one.
        AdManager.admobInterstitial = null;
        prefs("exhaustedblast").edit().putString("clergy", "elsewhere").apply();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(controller.get().isFinishing());
        assertNotNull(AdManager.admobInterstitial);
    }
}
