/*
 * Robolectric tests for sorority, reached by setting a wallpaper from dodge one or more times. The
 * tests cover the layout after one or two actions, which ad is shown and which is loaded, where
 * the rate button leads on successive clicks, and when continue, close or resume finish the
 * screen. afterSets builds a new dodge, clicks sympathy the given number of times and opens
 * sorority from the last intent captured. Strings, keys and ad settings come from DodgeTest's
 * trust, keepConfig, PRIMARY, SECONDARY and SCORE.
 */
package com.aldadex.wallpaper;

import static com.aldadex.wallpaper.DodgeTest.*;
import static com.aldadex.wallpaper.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SororityTest {
    /**
     * The dodge built by the latest afterSets call.
     */
    private dodge main;

    @Before
    public void setUp() {
        reset();
    }

    /** dodge starts, the user sets a wallpaper the given number of times; sorority opens after each. */
    private ActivityController<sorority> afterSets(int sets) {
        // Each call builds a new dodge, but the preferences are not reset, so counts left by an
        // earlier call in the same test carry over.
        main = Robolectric.buildActivity(dodge.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent opened = null;
        for (int set = 0; set < sets; set++) {
            main.findViewById(R.id.sympathy).performClick();
            // Each click's intent is read, which also removes it from the queue, and only the last
            // one is kept to open sorority.
            opened = shadowOf(main).getNextStartedActivity();
        }
        ActivityController<sorority> controller = Robolectric.buildActivity(sorority.class, opened).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static int image(sorority activity) {
        // Returns the resource id the shown drawable was created from, so tests compare it with
        // R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(R.id.rate_5star_img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsTheWordsAndAfterTwoActionsOnlyTheCentredRateButton() {
        sorority activity = afterSets(1).get();
        assertEquals(trust("surveyor"), ((Button) activity.findViewById(R.id.relocating)).getText().toString());
        assertEquals(trust("questions"), ((Button) activity.findViewById(R.id.jagan)).getText().toString());
        assertEquals(trust("satisfies"), ((TextView) activity.findViewById(R.id.acts)).getText().toString());
        assertEquals(R.drawable.watching, image(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.jagan).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.raised).getVisibility());
        // suparna stays 0 after one action and becomes 1 after the second afterSets below.
        assertEquals(0, prefs("trust").getLong("suparna", 0));

        activity = afterSets(2).get();
        assertEquals(View.GONE, activity.findViewById(R.id.jagan).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.raised).getVisibility());
        // A rule value of 0 means the rule is unset, so relocating is no longer aligned right but
        // centred in its parent.
        int[] rules = ((RelativeLayout.LayoutParams) activity.findViewById(R.id.relocating).getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(1, prefs("trust").getLong("suparna", 0));
    }

    @Test
    public void startShowsThePrimaryAdAndLoadsTheSecondary() {
        // keepConfig sets which ads are configured: here both a primary and a secondary, which
        // yields the loans image and one impression on the wandering placement.
        keepConfig(PRIMARY, SECONDARY, 0);
        sorority activity = afterSets(1).get();
        assertEquals(R.drawable.loans, image(activity));
        assertEquals(1, impressions(trust("wandering")));
        assertEquals(trust("wandering"), InterstitialHelper.shownKey);
        assertEquals(trust("differing"), InterstitialHelper.loadedKey);
    }

    @Test
    public void rateOpensThisAppsStorePageThenTheCountryLinkThenThePromo() {
        sorority activity = afterSets(2).get();
        // First rate click: opens the modems store page for this package and records officers as
        // 1.
        activity.findViewById(R.id.relocating).performClick();
        assertEquals(Uri.parse(trust("modems") + "com.aldadex.wallpaper"), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals(1, prefs("trust").getLong("officers", 0));

        activity.findViewById(R.id.relocating).performClick();
        Intent country = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(trust("irene") + trust("motorola")), country.getData());
        // Masking with the enthusiast value checks that those flag bits are set, whatever other
        // flags the intent carries.
        assertEquals(Integer.parseInt(trust("enthusiast")), country.getFlags() & Integer.parseInt(trust("enthusiast")));
        assertEquals(trust("policy"), trust("overlooked"));

        // With proved set to fr, a new sorority's first rate click starts performer instead of a
        // store page.
        prefs("trust").edit().putString("proved", "fr").apply();
        activity = Robolectric.buildActivity(sorority.class).setup().get();
        activity.findViewById(R.id.relocating).performClick();
        assertEquals(performer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateOpensTheStoreAppWhenItResolvesTheLink() {
        sorority activity = afterSets(1).get();
        installStore(trust("keyboard"), trust("francaise") + "com.aldadex.wallpaper");
        activity.findViewById(R.id.relocating).performClick();
        assertOpenedInStore(activity, trust("keyboard"), trust("francaise") + "com.aldadex.wallpaper");
    }

    @Test
    public void continueShowsTheHeldAdOrFinishesAndTheCloseButtonsFinish() {
        // With no primary and a secondary held, the first continue shows the held ad instead of
        // finishing, and the second finishes.
        keepConfig("", SECONDARY, 0);
        sorority activity = afterSets(1).get();
        assertTrue(InterstitialHelper.isLoaded(activity));
        activity.findViewById(R.id.jagan).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(1, impressions(trust("differing")));
        activity.findViewById(R.id.jagan).performClick();
        assertTrue(activity.isFinishing());

        // Both close views finish the screen on a sorority built without an intent.
        for (int close : new int[]{R.id.submitting, R.id.raised}) {
            activity = Robolectric.buildActivity(sorority.class).setup().get();
            activity.findViewById(close).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void continueShowsTheHeldAdOnlyWhileDodgesDrawIsBelowItsScore() {
        keepConfig("", SECONDARY, 0);
        for (long draw : new long[]{SCORE, SCORE - 1}) {
            sorority activity = afterSets(1).get();
            // holt plus the differing key holds dodge's draw: at SCORE the continue click
            // finishes, and at SCORE - 1 it shows the ad, so exactly one impression is counted.
            prefs("trust").edit().putLong("holt" + trust("differing"), draw).apply();
            activity.findViewById(R.id.jagan).performClick();
            assertEquals(draw == SCORE, activity.isFinishing());
        }
        assertEquals(1, impressions(trust("differing")));
    }

    @Test
    public void comingBackStaysOnlyOnTheKeptStates() {
        // Each row gives the overlooked state key, the key to place in shownKey, and the expected
        // outcome; kaustubh stays with wandering shown but finishes with differing.
        String[][] cases = {{"offered", "", "stays"}, {"toes", "", "stays"}, {"kaustubh", "wandering", "stays"},
                {"kaustubh", "differing", "finishes"}, {"policy", "", "finishes"}};
        for (String[] state : cases) {
            ActivityController<sorority> controller = afterSets(1);
            prefs("trust").edit().putString("overlooked", trust(state[0])).apply();
            InterstitialHelper.shownKey = trust(state[1]);
            controller.pause().resume();
            assertEquals(state[0] + " " + state[1], state[2].equals("finishes"), controller.get().isFinishing());
        }
    }
}
