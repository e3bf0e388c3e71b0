/*
 * Robolectric tests for performer, the promo screen that dodge opens when talent is 1. Each test
 * starts rolls first, then builds performer with its own controller. The eight entries are driven
 * from a table of view names and settings, so one loop checks every title, caption and link. Store
 * links, a link nothing can open, and the close and back buttons are checked separately.
 */
package com.aldadex.wallpaper;

import static com.aldadex.wallpaper.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PerformerTest {
    /**
     * Each row holds the image's view id name, the title's view id name, the caption's view id
     * name, the setting shown as the title, and the setting appended to the "departed" link.
     */
    private static final String[][] ENTRIES = {
            {"sammy", "spaced", "exclusion", "routine", "cette"},
            {"davidson", "lingamoorthy", "reporter", "avaya", "guitarist"},
            {"krishnamurari", "sengannan", "utilized", "volkswagen", "onsite"},
            {"abramoff", "flat", "tampa", "nautical", "bodies"},
            {"mains", "tariffs", "baseball", "resulted", "ayyapan"},
            {"seasoned", "indirectly", "encoding", "genes", "excellence"},
            {"anangaanang", "ranking", "dedication", "dilemma", "marketed"},
            {"overcoming", "needing", "lesser", "kangaroo", "souvenirs"}};

    private ActivityController<performer> controller;
    private performer activity;

    @Before
    public void setUp() {
        reset();
        startRolls();
        controller = Robolectric.buildActivity(performer.class).setup();
        activity = controller.get();
    }

    private int id(String name) {
        // Ids are looked up by name because the table holds names, not R fields.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void showsTheEightEntriesAndEachImageOpensItsStoreLink() {
        assertEquals(ads("lives"), ((TextView) activity.findViewById(R.id.beating)).getText().toString());
        for (String[] entry : ENTRIES) {
            assertEquals(ads(entry[3]), ((TextView) activity.findViewById(id(entry[1]))).getText().toString());
            assertEquals(ads("news"), ((TextView) activity.findViewById(id(entry[2]))).getText().toString());
            activity.findViewById(id(entry[0])).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Uri.parse(ads("departed") + ads(entry[4])), opened.getData());
        }
        // After the clicks the "clergy" setting holds the "scott" value.
        assertEquals(ads("scott"), ads("clergy"));
    }

    @Test
    public void theStoreAppGetsTheLinkWhenItResolvesIt() {
        // When the store app resolves the link, the click is sent to it instead of the plain link.
        installStore(ads("sept"), ads("lakes") + ads("cette"));
        activity.findViewById(R.id.sammy).performClick();
        assertOpenedInStore(activity, ads("sept"), ads("lakes") + ads("cette"));
    }

    @Test
    public void anEntryThatNoAppCanOpenKeepsTheScreen() {
        // checkActivities makes a start fail when no app resolves the intent; the screen must stay
        // open.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.sammy).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closeAndBackFinishAndKeepThePromoState() {
        activity.findViewById(R.id.raman).performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();
        // Closing keeps the promo state that the entries left, even after destroy.
        assertEquals(ads("scott"), ads("clergy"));

        performer again = Robolectric.buildActivity(performer.class).setup().get();
        again.findViewById(R.id.back).performClick();
        assertTrue(again.isFinishing());
    }
}
