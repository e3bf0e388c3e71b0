/*
 * Robolectric tests for AdManager, the ad layer behind the rolls screen, and for the AdCandidate
 * lines it reads. Each test starts rolls after reset, then drives AdManager's static methods and
 * fields directly. It checks results through today's impression and click counters in the
 * "exhaustedblast" prefs and through the unit id of the held AdMob interstitial. tryLoad and the
 * ad callbacks finish only once the main looper idles, so most steps idle it before asserting.
 * Later tests publish a remote RemoteAdConfig to Firebase and restart rolls to check how a version
 * in "bought" is compared with the remote survived.
 */
package com.aldadex.wallpaper;

import static com.aldadex.wallpaper.Screens.*;
import static org.junit.Assert.*;

import android.widget.Gallery;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * The three unit ids differ only in their last digit, so loadedUnit tells which of the three
     * candidates was chosen.
     */
    private static final String A = "ca-app-pub-1234567890123456/0000000001";
    private static final String B = "ca-app-pub-1234567890123456/0000000002";
    private static final String C = "ca-app-pub-1234567890123456/0000000003";
    private rolls activity;

    @Before
    public void setUp() {
        // reset runs before startRolls, and startRolls itself loads the settings' first candidate,
        // as startLoadsTheFirstCandidateOfTheSettings checks.
        reset();
        activity = startRolls();
    }

    /** A candidate: 5 impressions and 2 clicks a day, shown from the first request on, every time. */
    private static String candidate(String network, String unit) {
        // Fields 0–5 are the numbers AdCandidate parses: a daily cap of 5 impressions, a daily cap
        // of 2 clicks, then 1, a priority of 0, a count of 1 and a score of 100.
        return "5,2,1,0,1,100," + network + "," + unit;
    }

    private boolean load(String first, String second, String third) {
        // The last argument is false, so the chosen candidate is only loaded, not shown; idling
        // the looper lets the load callback store the ad before chosen is returned.
        boolean chosen = AdManager.tryLoad(activity, "k1", first, "k2", second, "k3", third, false);
        ShadowLooper.idleMainLooper();
        return chosen;
    }

    private static String loadedUnit() {
        // Returns null when no AdMob ad is held, which is how a failed or skipped load shows up.
        return AdManager.admobInterstitial == null ? null : AdManager.admobInterstitial.getAdUnitId();
    }

    @Test
    public void startLoadsTheFirstCandidateOfTheSettings() {
        assertTrue(AdManager.enabled);
        assertEquals(new AdCandidate(ads("northeast11")).url, loadedUnit());
    }

    @Test
    public void theFirstCandidateWithAUnitAndBelowItsCapsIsChosen() {
        // All three candidates are under their caps, so the first one, A, wins.
        assertTrue(load(candidate("admob", A), candidate("admob", B), candidate("admob", C)));
        assertEquals(A, loadedUnit());

        // Five impressions today put k1 at its cap of 5 and two clicks put k2 at its cap of 2, so
        // both are passed over and C is loaded.
        prefs("exhaustedblast").edit().putLong(today("capitol", "k1"), 5).putLong(today("voyeurweb", "k2"), 2).apply();
        assertTrue(load(candidate("admob", A), candidate("admob", B), candidate("admob", C)));
        assertEquals(C, loadedUnit());

        prefs("exhaustedblast").edit().remove(today("capitol", "k1")).remove(today("voyeurweb", "k2")).apply();
        // With the counters removed, the first candidate is skipped only because its unit is
        // empty, so B is loaded.
        assertTrue(load(candidate("admob", ""), candidate("admob", B), candidate("admob", C)));
        assertEquals(B, loadedUnit());

        AdManager.admobInterstitial = null;
        prefs("exhaustedblast").edit().putLong(today("voyeurweb", "k2"), 2).apply();
        // The held ad is dropped first so the null check is meaningful; k1 has no unit, k2 is at
        // its click cap and k3 is null, so tryLoad returns false.
        assertFalse(load(candidate("admob", ""), candidate("admob", B), null));
        assertNull(loadedUnit());

        AdManager.enabled = false;
        // With AdManager disabled even a valid candidate is refused.
        assertFalse(load(candidate("admob", C), null, null));
        assertNull(loadedUnit());
    }

    @Test
    public void aLoadWhileAnotherIsInFlightIsDropped() {
        // The second tryLoad runs before the looper idles, while A is still loading, so it is
        // dropped and A ends up held.
        AdManager.tryLoad(activity, "k1", candidate("admob", A), "k2", null, "k3", null, false);
        AdManager.tryLoad(activity, "k1", candidate("admob", B), "k2", null, "k3", null, false);
        ShadowLooper.idleMainLooper();
        assertEquals(A, loadedUnit());
    }

    @Test
    public void aRejectedAdMobUnitUsesUpItsPlacementAndTheNextIsTried() {
        // An AdMob unit the SDK rejects records 9999 impressions for k1, far above its cap of 5,
        // and the load moves on to B.
        assertTrue(load(candidate("admob", "not-a-unit"), candidate("admob", B), null));
        assertEquals(9999, impressions("k1"));
        assertEquals(B, loadedUnit());
    }

    @Test
    public void anAudienceNetworkErrorEndsTheLoad() {
        // The audience candidate is accepted, and idling a further second lets its error arrive
        // and release the load.
        assertTrue(load(candidate("audience", "123456789012345_111"), null, null));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(load(candidate("admob", A), null, null));
        assertEquals(A, loadedUnit());
        // Unlike a rejected AdMob unit, the audience error leaves k1 at 0 impressions, and the
        // next AdMob load is no longer blocked.
        assertEquals(0, impressions("k1"));
    }

    @Test
    public void unityLoadsAndShowsGameIdHashPlacementOnly() {
        // The show flag is true here, so a unity unit of the form id#placement is loaded and shown
        // in one step.
        AdManager.tryLoad(activity, "k1", candidate("unity", "1234567#Interstitial"), "k2", null, "k3", null, true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, impressions("k1"));
        assertEquals(ads("terminate"), ads("clergy"));

        AdManager.initAds(activity);
        // After initAds, a unity unit without the '#' part is neither loaded nor shown, so k2
        // stays at 0.
        AdManager.tryLoad(activity, "k2", candidate("unity", "Interstitial"), "k1", null, "k3", null, true);
        ShadowLooper.idleMainLooper();
        assertEquals(0, impressions("k2"));
    }

    @Test
    public void aShownUnityAdIsLoadedAgainBeforeTheNextShow() {
        String unity = candidate("unity", "1234567#Interstitial");
        AdManager.tryLoad(activity, "k1", unity, "k2", null, "k3", null, true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, impressions("k1"));
        // requestInterstitial still answers true for an ad already shown, but the count rises only
        // after the looper idles and the reloaded ad shows.
        assertTrue(AdManager.requestInterstitial(activity, "k1", unity, "k2", null, "k3", null));
        assertEquals(1, impressions("k1"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, impressions("k1"));
    }

    @Test
    public void startDrawsEachPlacementsLifetimeValueAndTheGalleryAdShowsOnlyBelowIt() {
        // The lifetime draw for the gallery placement is kept under "receivers" plus its key, and
        // start draws it between 1 and the "widescreen" setting.
        String draw = "receivers" + ads("picnic");
        long drawn = prefs("exhaustedblast").getLong(draw, 0);
        assertTrue(drawn >= 1 && drawn <= Long.parseLong(ads("widescreen")));
        long score = new AdCandidate(ads("northeast11")).score;
        Gallery gallery = activity.findViewById(R.id.bryant);
        // With the draw equal to the score the gallery ad must never show; one below the score it
        // must show once within 33 views.
        for (long value : new long[]{score, score - 1}) {
            prefs("exhaustedblast").edit().putLong(draw, value).apply();
            for (int view = 0; view <= 32 && impressions(ads("picnic")) == 0; view++) {
                gallery.getAdapter().getView(0, null, gallery);
            }
            ShadowLooper.idleMainLooper();
            assertEquals(value < score ? 1 : 0, impressions(ads("picnic")));
        }
    }

    @Test
    public void aShowCountsTheImpressionAndAClickCountsTheClick() {
        load(candidate("admob", A), null, null);
        InterstitialAd ad = AdManager.admobInterstitial;
        // A request for the held unit shows it and counts one impression for k1 and one for the
        // "merit" total.
        assertTrue(AdManager.requestInterstitial(activity, "k1", candidate("admob", A), "k2", null, "k3", null));
        assertEquals(1, impressions("k1"));
        assertEquals(1, impressions(ads("merit")));
        assertEquals(ads("terminate"), ads("clergy"));
        assertEquals("k1", AdManager.getPlacementKey());
        // a second show while the first is on screen is blocked
        AdManager.requestInterstitial(activity, "k1", candidate("admob", A), "k2", null, "k3", null);
        assertEquals(1, impressions("k1"));
        // The click comes through the callback stored on the shown ad, and it counts for both k1
        // and the total.
        ad.getFullScreenContentCallback().onAdClicked();
        assertEquals(1, clicks("k1"));
        assertEquals(1, clicks(ads("merit")));
    }

    @Test
    public void aRequestForAnAdNotReadyLoadsItAndShowsItOnArrival() {
        // B is not held, so the request loads it and reports true; the impression appears only
        // when the loaded ad shows after the looper idles.
        assertTrue(AdManager.requestInterstitial(activity, "k1", candidate("admob", B), "k2", null, "k3", null));
        assertEquals(0, impressions("k1"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, impressions("k1"));
    }

    @Test
    public void canShowLetsThroughAfterThePriorityEveryNthBelowTheLifetimeCap() {
        StringBuilder allowed = new StringBuilder();
        for (int call = 1; call <= 9; call++) {
            // canShow answers false when a show is allowed, so the negation records allowed calls;
            // with priority 2 and count 3 only calls 3, 6 and 9 pass.
            if (!AdManager.canShow(activity, "k1", 2L, 3L, 1L)) {
                allowed.append(call).append(' ');
            }
        }
        assertEquals("3 6 9 ", allowed.toString());
        // A lifetime draw of 1 is not below a score of 1, so k2 is blocked even with priority 0
        // and count 1.
        prefs("exhaustedblast").edit().putLong("receiversk2", 1).apply();
        assertTrue(AdManager.canShow(activity, "k2", 0L, 1L, 1L));
    }

    @Test
    public void startUploadsTheLocalSettingsWhenTheDatabaseHasNone() {
        // Start stores the local settings' version under "bought"; with no remote record it is
        // also uploaded, as the single read below confirms.
        assertEquals(Long.parseLong(ads("widescreen")), prefs("exhaustedblast").getLong("bought", 0));
        AdConfig local = new Gson().fromJson(ads("outlying"), AdConfig.class);
        assertEquals(ads("northeast11"), local.purchaser11);
        RemoteAdConfig[] remote = new RemoteAdConfig[1];
        FirebaseDatabase.getInstance().getReference(ads("pharmacies") + ads("dmoz")).addListenerForSingleValueEvent(
                new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                        // Firebase maps the snapshot onto RemoteAdConfig's public fields by name.
                        remote[0] = snapshot.getValue(RemoteAdConfig.class);
                    }

                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError error) {
                    }
                });
        ShadowLooper.idleMainLooper();
        assertEquals(Long.parseLong(ads("widescreen")), remote[0].survived);
        assertEquals(ads("northeast11"), remote[0].bellevue.purchaser11);
    }

    private void publish(long version) {
        RemoteAdConfig remote = new RemoteAdConfig();
        remote.survived = version;
        remote.bellevue = new Gson().fromJson(ads("outlying"), AdConfig.class);
        // The published record differs from the local one in merely, socks and purchaser11, so the
        // test can tell which config was applied.
        remote.bellevue.merely = 0;
        remote.bellevue.socks = ads("unless");
        remote.bellevue.purchaser11 = candidate("unknown", A);
        FirebaseDatabase.getInstance().getReference(ads("pharmacies") + ads("dmoz")).setValue(remote);
    }

    @Test
    public void aNewerRemoteConfigReplacesTheLocalOneAndIsApplied() {
        long local = prefs("exhaustedblast").getLong("bought", 0);
        publish(local + 1);
        // A second start reads the published record and compares its version with "bought".
        startRolls();
        assertEquals(local + 1, prefs("exhaustedblast").getLong("bought", 0));
        assertEquals(candidate("unknown", A), new Gson().fromJson(ads("outlying"), AdConfig.class).purchaser11);
        // The newer record is applied, and with it AdManager ends up disabled.
        assertFalse(AdManager.enabled);
        // debug mode: the config's token equals "unless"
        AdManager.enabled = true;
        load(candidate("unknown", A), null, null);
        // An unknown network in the applied debug config produces the "indexed" toast.
        assertEquals(ads("indexed"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEqualRemoteConfigLeavesTheLocalOne() {
        long local = prefs("exhaustedblast").getLong("bought", 0);
        // An equal version is not newer, so the local config and the enabled state stay as they
        // were.
        publish(local);
        startRolls();
        assertEquals(ads("northeast11"), new Gson().fromJson(ads("outlying"), AdConfig.class).purchaser11);
        assertTrue(AdManager.enabled);
    }

    @Test
    public void aCandidateLineNeedsEightFields() {
        // Spaces are stripped from each field, the count of -3 is raised to 1, the category is
        // lower-cased, and the ninth field is ignored.
        AdCandidate parsed = new AdCandidate(" 5, 2 ,1,0,-3,100, AdMob ,ca-app-pub-1/2 ,extra");
        assertEquals(5, parsed.id);
        assertEquals(2, parsed.sequence);
        assertEquals(1, parsed.count);
        assertEquals(100, parsed.score);
        assertEquals("admob", parsed.category);
        assertEquals("ca-app-pub-1/2", parsed.url);
        // split drops the trailing empty field, leaving seven, so the fallback path gives an empty
        // url.
        assertEquals("", new AdCandidate("1,2,3,4,5,6,a,").url);
        assertEquals("", new AdCandidate("x,2,3,4,5,6,a,b").url);
        // The fallback path leaves count at 0, unlike the parsed path's minimum of 1.
        assertEquals(0, new AdCandidate("x,2,3,4,5,6,a,b").count);
        assertEquals("", new AdCandidate("1,2,3,x,5,6,a,b").url);
        // An empty sixth field fails isNumeric, so the whole line falls back.
        assertEquals("", new AdCandidate("1,2,3,4,5,,a,b").url);
    }
}
