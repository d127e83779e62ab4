/*
 * Checks the splash screen, its privacy panel and the ad-ID bookkeeping kept in the realtime
 * database. It relies on the helpers inherited from AppTestSupport, such as `start`, `idle`,
 * `waitUntil` and `shownTexts`. Most tests seed database nodes with `put` and start a splash, then
 * drive taps or open MainActivity or a city screen, and finally read nodes back with `node`. State
 * is shared through the database, the `AdsManager` singleton and static fields on `AppUtils` and
 * `Constant_Class`, so seeding must happen before the splash starts. Records are keyed by date as
 * data/<yyyy-MM-dd>/<placement id>.
 */
package com.weather.forecast.updates;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.weather.forecast.updates.activities.MainActivity;
import com.weather.forecast.updates.activities.SelectedCityWeatherActivity;
import com.weather.forecast.updates.activities.SplashActivity;
import com.weather.forecast.updates.appUtils.AppUtils;
import com.weather.forecast.updates.fbadspackage.ads_class.AdsManager;
import com.weather.forecast.updates.fbadspackage.constants.Constant_Class;
import com.weather.forecast.updates.fbadspackage.interfaces.AdLoaded;
import com.weather.forecast.updates.models.WeatherByCoordinatesModel;
import com.weather.forecast.updates.models.WeatherCitiesModel;
import com.weather.forecast.updates.models.WeatherForecastByCoordinatesModel;
import com.weather.forecast.updates.models.WeatherForecastDailyByCoordModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1-J4: the splash screen, its privacy panel and the ad-ID bookkeeping over the realtime database. */
@RunWith(RobolectricTestRunner.class)
public class SplashAndAdsTest extends AppTestSupport {

    /**
     * The three placement IDs expected under adIDs/id1 to id3; they also serve as the keys of the
     * per-day records.
     */
    private static final String ID1 = "YOUR_PLACEMENT_ID_1", ID2 = "YOUR_PLACEMENT_ID_2", ID3 = "YOUR_PLACEMENT_ID_3";
    private Application app;
    private String today;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Built in the same yyyy-MM-dd form as the date keys under data/, so `today` addresses the
        // record the app writes for the current day.
        today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    // ---- J1, J2, J3: the splash screen ----

    @Test
    public void launcherSplashReadsScaleStartsAdIdsRevealsTapToStartAndTapOpensMain() throws Exception {
        // Written with `commit` so the value is stored before the splash reads it; false is
        // expected to leave `isCelsiusScaleSelected` false.
        app.getSharedPreferences("weather_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("TemperatureScale", false).commit();
        SplashActivity splash = startSplash(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        assertFalse(AppUtils.isCelsiusScaleSelected);
        // No fill: no banner and no native ad.
        assertEquals(View.GONE, splash.findViewById(R.id.adBannerLayout).getVisibility());
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.nativeAdLayout)).getChildCount());
        // Starting from an empty adIDs node, the splash creates id1 to id3 with `id_number` equal
        // to i and status "open".
        for (int i = 1; i <= 3; i++) {
            assertEquals("YOUR_PLACEMENT_ID_" + i, node("adIDs/id" + i + "/id"));
            assertEquals((long) i, node("adIDs/id" + i + "/id_number"));
            assertEquals("open", node("adIDs/id" + i + "/status"));
        }
        // Even without fill, one impression is recorded today for the first ID.
        assertEquals(1L, node("data/" + today + "/" + ID1 + "/impressions"));

        // 3.5 s passes with no start, which shows the launcher path waits for the tap.
        idle(3500);
        assertNull("no start without a tap", shadowOf(splash).peekNextStartedActivity());
        splash.findViewById(R.id.tapToStartButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void fromNotificationMainFollowsAfterThreeSecondsWithoutTap() throws Exception {
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = start(SplashActivity.class,
                new Intent(app, SplashActivity.class).putExtra("fromNotification", true));
        // Subtracts the time `start` already consumed, so the check lands at 2.9 s after creation;
        // the next 200 ms carries it to 3.1 s, past the three-second mark.
        idle(2900 - (SystemClock.uptimeMillis() - created));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(200);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A tap within the three seconds starts the main screen once.
        SplashActivity tapped = start(SplashActivity.class,
                new Intent(app, SplashActivity.class).putExtra("fromNotification", true));
        tapped.findViewById(R.id.tapToStartButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());
        // `getNextStartedActivity` consumed the tap's start, so a null peek after 3.2 s shows the
        // timer did not start a second one.
        idle(3200);
        assertNull(shadowOf(tapped).peekNextStartedActivity());
    }

    @Test
    public void privacyPanelLoadsPolicyOnlineOkHidesItOfflineShowsError() throws Exception {
        SplashActivity splash = start(SplashActivity.class, new Intent(app, SplashActivity.class));
        View panel = splash.findViewById(R.id.policyLayout);

        splash.findViewById(R.id.PrivacyPolicyLayout).performClick();
        // 600 ms lets the panel's animation and the WebView load run.
        idle(600);
        assertEquals(AppUtils.privacyLink, shadowOf((WebView) splash.findViewById(R.id.privacy_policyWebView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, panel.getVisibility());

        splash.findViewById(R.id.OkBtn).performClick();
        // OK only starts the slide-up; visibility changes when it ends, after the next 600 ms.
        assertEquals("hidden only after the slide-up", View.VISIBLE, panel.getVisibility());
        idle(600);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // A null active network makes the app see no connection, so it shows the error dialog
        // instead of the panel.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        splash.findViewById(R.id.PrivacyPolicyLayout).performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof cn.pedant.SweetAlert.SweetAlertDialog && dialog.isShowing());
        assertTrue(shownTexts(dialog.getWindow().getDecorView()).contains("Internet Connection Issue"));
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    // ---- J4: ad-ID bookkeeping ----

    @Test
    public void ctrUpToEightPercentShowsInterstitialAndCountsImpressionsAndClicks() throws Exception {
        // 2 clicks over 25 impressions is exactly 8 %, and the bound is inclusive, so ID1 stays in
        // use.
        put("data/" + today + "/" + ID1, record(2, 25)); // exactly 8 %
        // Last year's record for 31 December is older, though its month and day come later.
        put("data/" + (Calendar.getInstance().get(Calendar.YEAR) - 1) + "-12-31/" + ID1, record(0, 9));
        AdSettings.setFill(true);
        SplashActivity splash = startSplash(new Intent(app, SplashActivity.class));
        // With fill, the banner and the native ad show.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.adBannerLayout).getVisibility());
        assertEquals(Arrays.asList("Sponsored", "Learn more"), shownTexts(splash.findViewById(R.id.nativeAdLayout)));

        openMain(splash);
        // Showing the interstitial adds one impression (25 → 26), and `ctr` is stored as a whole
        // number.
        assertEquals(26L, node("data/" + today + "/" + ID1 + "/impressions"));
        assertEquals(8L, node("data/" + today + "/" + ID1 + "/ctr"));

        // The ad SDK reports a click on the (re-loaded) interstitial.
        InterstitialAd ad = AdsManager.getInstance().interstitialAd;
        // The listener is not exposed on the ad, so reflection reads it in order to raise the
        // SDK's click callback directly.
        Field listener = InterstitialAd.class.getDeclaredField("adListener");
        listener.setAccessible(true);
        ((InterstitialAdListener) listener.get(ad)).onAdClicked(ad);
        idle(100);
        // Clicks go from 2 to 3.
        assertEquals(3L, node("data/" + today + "/" + ID1 + "/clicks"));

        // A click written by another device and not yet heard here is added to, not overwritten.
        FirebaseDatabase.getInstance().getReference().child("data/" + today + "/" + ID1 + "/clicks").setValue(7);
        ((InterstitialAdListener) listener.get(ad)).onAdClicked(ad);
        idle(100);
        // 7 + 1 = 8: the app adds to the stored value rather than to the 3 it counted itself.
        assertEquals(8L, node("data/" + today + "/" + ID1 + "/clicks"));
    }

    @Test
    public void aSecondSplashKeepsOneLastDateListener() throws Exception {
        put("data/" + today + "/" + ID1, record(1, 25));
        AdSettings.setFill(true);
        startSplash(new Intent(app, SplashActivity.class));
        SplashActivity second = startSplash(new Intent(app, SplashActivity.class));
        // Installed after both splashes are up, so only the loads that follow database changes
        // from here on are counted.
        LoadCounter counter = new LoadCounter(app);
        AdsManager.getInstance().setAdLoadCallBack(counter);
        openMain(second);
        // One show, so impressions go from 25 to 26 even with two splashes started.
        assertEquals(26L, node("data/" + today + "/" + ID1 + "/impressions"));
        // The show writes impressions and ctr; each change is heard once, not once per splash.
        assertEquals(2, counter.count);
    }

    @Test
    public void ctrAboveEightPercentClosesIdAndMovesToNextUntilTheLast() throws Exception {
        // 1 click over 2 impressions is 50 %, far above 8 %.
        put("data/" + today + "/" + ID1, record(1, 2));
        AdSettings.setFill(true);
        openMain(startSplash(new Intent(app, SplashActivity.class)));
        assertEquals("closed", node("adIDs/id1/status"));
        // `Constant_Class.AdID` holds the placement ID currently in use.
        assertEquals(ID2, Constant_Class.AdID);
        assertEquals(1L, node("data/" + today + "/" + ID2 + "/impressions"));
        // ID1 stays at 2 because the interstitial was shown under ID2.
        assertEquals("not shown", 2L, node("data/" + today + "/" + ID1 + "/impressions"));

        // A city screen moves on from id2 the same way.
        put("data/" + today + "/" + ID2, record(1, 2));
        openCity();
        assertEquals("closed", node("adIDs/id2/status"));
        assertEquals(ID3, Constant_Class.AdID);
        assertEquals(1L, node("data/" + today + "/" + ID3 + "/impressions"));

        // id3 is the last: it stays open and in use whatever its CTR.
        put("data/" + today + "/" + ID3, record(1, 2));
        openCity();
        assertEquals("open", node("adIDs/id3/status"));
        assertEquals(ID3, Constant_Class.AdID);
        // The record is still counted (1 → 2), since the last ID is never closed.
        assertEquals(2L, node("data/" + today + "/" + ID3 + "/impressions"));
    }

    @Test
    public void pastLastDateReopensAllIdsAndRestartsTodayFromTheFirst() throws Exception {
        // Replaces all three ID nodes with the given statuses.
        seedIds("closed", "closed", "open");
        // The only record sits under a past date, which the splash treats as the last date.
        put("data/2000-01-01/" + ID3, record(0, 5));
        AdSettings.setFill(true);
        SplashActivity splash = startSplash(new Intent(app, SplashActivity.class));
        for (int i = 1; i <= 3; i++) {
            assertEquals("open", node("adIDs/id" + i + "/status"));
        }
        assertEquals(ID1, Constant_Class.AdID);

        openMain(splash);
        assertEquals(1L, node("data/" + today + "/" + ID1 + "/impressions"));
        // The old record is left as it was, and counting restarts under today.
        assertEquals("not shown", 5L, node("data/2000-01-01/" + ID3 + "/impressions"));
    }

    @Test
    public void futureLastDateCountsAsTodayAndKeepsItsRecord() throws Exception {
        seedIds("closed", "open", "open");
        // A last date after today is treated as the current day.
        put("data/2099-12-31/" + ID2, record(0, 4));
        AdSettings.setFill(true);
        SplashActivity splash = startSplash(new Intent(app, SplashActivity.class));
        assertEquals("first open ID kept", ID2, Constant_Class.AdID);
        assertEquals("closed", node("adIDs/id1/status"));

        openMain(splash);
        // Counting continues in the future-dated record (4 → 5), and no node is created for today.
        assertEquals(5L, node("data/2099-12-31/" + ID2 + "/impressions"));
        assertNull(node("data/" + today));
    }

    // ---- helpers ----

    /** Counts the "loaded" calls that AdsManager makes to its caller. */
    private static class LoadCounter extends ContextWrapper implements AdLoaded {
        /**
         * Number of `onAdLoaded` calls received; the status flag is ignored.
         */
        int count;

        LoadCounter(Context base) {
            super(base);
        }

        @Override
        public void onAdLoaded(boolean status) {
            count++;
        }
    }

    /** Starts the splash and waits until its ad-ID start-up has revealed "Tap to start". */
    private SplashActivity startSplash(Intent intent) throws Exception {
        final SplashActivity splash = start(SplashActivity.class, intent);
        // `waitUntil` comes from AppTestSupport; the button appears only after the ad-ID start-up
        // finishes.
        waitUntil(() -> splash.findViewById(R.id.tapToStartButton).isShown());
        return splash;
    }

    /** Taps "Tap to start" with location already granted and opens the MainActivity it starts. */
    private void openMain(SplashActivity splash) throws Exception {
        // Granted before the tap so MainActivity does not stop at a location permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        splash.findViewById(R.id.tapToStartButton).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the tap's own intent so its extras reach MainActivity; the 300 ms idle lets
        // the ad show and its database writes complete.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(300);
    }

    /** Opens the city screen for a saved city with stored forecasts, as a Cities row tap does. */
    private void openCity() throws Exception {
        Gson gson = new Gson();
        // One saved city with current, hourly and daily data parsed from JSON built by the support
        // helpers; position 0 selects it.
        AppUtils.savedCitiesList = new ArrayList<>(Arrays.asList(new WeatherCitiesModel(1, "Oslo",
                gson.fromJson(currentJson("Oslo", 3.5, "01d", 1797490800L), WeatherByCoordinatesModel.class),
                gson.fromJson(hourlyJson("Oslo", 2), WeatherForecastByCoordinatesModel.class),
                gson.fromJson(dailyJson("Oslo", 1), WeatherForecastDailyByCoordModel.class), "59.91,10.75")));
        AppUtils.selectedCityPosition = 0;
        start(SelectedCityWeatherActivity.class, new Intent(app, SelectedCityWeatherActivity.class));
        idle(300);
    }

    /**
     * `statuses` needs at least three entries, one per ID, read at index i - 1.
     */
    private void seedIds(String... statuses) throws InterruptedException {
        for (int i = 1; i <= 3; i++) {
            Map<String, Object> id = new LinkedHashMap<>();
            id.put("id", "YOUR_PLACEMENT_ID_" + i);
            id.put("id_number", i);
            id.put("status", statuses[i - 1]);
            put("adIDs/id" + i, id);
        }
    }

    /**
     * `ctr` starts at 0 so any value read back was computed by the app from clicks and
     * impressions.
     */
    private static Map<String, Object> record(int clicks, int impressions) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("clicks", clicks);
        record.put("ctr", 0);
        record.put("impressions", impressions);
        return record;
    }

    /** Writes the node and lets the app's database listeners hear of it. */
    private static void put(String path, Object value) throws InterruptedException {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        // 100 ms of looper time lets the app's database listeners react before the caller goes on.
        idle(100);
    }

    /** The value stored at the path in the realtime database (null when absent). */
    private static Object node(String path) throws Exception {
        // Single-element arrays let the anonymous listener write results back, and the `read` flag
        // tells "no answer yet" apart from a stored null.
        final Object[] value = new Object[1];
        final boolean[] read = new boolean[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                read[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Waits for `onDataChange`; `onCancelled` leaves `read` false.
        waitUntil(() -> read[0]);
        return value[0];
    }
}
