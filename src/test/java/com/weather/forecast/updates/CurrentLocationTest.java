/*
 * Checks current-location weather on the main screen and its FragmentMyWeather and FragmentCities
 * tabs. It also covers the SnappyDB store, the °C/°F toggle and TempDetailsActivity. setUp
 * registers answers for reverse geocoding, current weather and both forecasts, and single tests
 * remove or replace them to force failures. Launch tests deliver the permission answer through the
 * same result path the system uses, then feed one GPS fix through the shadow LocationManager.
 * Same-day tests instead seed the store and refresh date with seedStore, so no fetch is needed.
 * The chart helper reads the Y values of a chart's first line, and tab finds a fragment by its
 * type.
 */
package com.weather.forecast.updates;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weather.forecast.updates.activities.MainActivity;
import com.weather.forecast.updates.activities.TempDetailsActivity;
import com.weather.forecast.updates.fragments.FragmentCities;
import com.weather.forecast.updates.fragments.FragmentMyWeather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5 to J8: the current location's weather on the main screen, its store, the °C/°F toggle and
 * the forecast detail screen. The device is at UTC+5:30 (Asia/Kolkata), so the 3-hourly forecast
 * times (UTC dt_txt) must be shifted to be right.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrentLocationTest extends AppTestSupport {

    /** 2026-12-17 12:00 UTC, 17:30 on the device. */
    private static final long NOON = 1797508800L;
    /**
     * The first six 3-hourly slots run from 00:00 to 15:00 UTC and read 5:30 later on the device.
     * For example, 00:00 becomes 05:30 AM and 09:00 becomes 02:30 PM.
     */
    private static final String[] HOURLY_TIMES = {"05:30 AM", "08:30 AM", "11:30 AM", "02:30 PM", "05:30 PM", "08:30 PM"};

    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        // JUnit 4 runs the superclass @Before first, so this replaces its UTC default for these
        // tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The key ends in "/", so any geocoding query path below it gets this answer.
        responses.put("/geocoding/v5/mapbox.places/", geocodingJson("Berlin, Germany"));
        // This serves current weather at NOON with a night icon.
        responses.put("/data/2.5/weather", currentJson("Berlin", 20.7, "01n", NOON));
        responses.put("/data/2.5/forecast", hourlyJson("Berlin", 10));
        responses.put("/data/2.5/forecast/daily", dailyJson("Berlin", 0));
    }

    // ---------- J5: first launch of the day fetches, stores and shows the current weather ----------

    @Test
    public void firstLaunchFetchesStoresAndShowsCurrentLocationWeather() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // The first start asks for the location permission before anything else, with request code
        // 111.
        assertEquals(111, shadowOf(main).getLastRequestedPermission().requestCode);
        grantAndFix(main);
        // The daily and hourly keys are written after the current weather, so waiting on them
        // waits for the whole fetch.
        waitUntil(() -> stored("CurrentCityTempDetailsDaily") != null && stored("CurrentCityTempDetailsHourly") != null);
        idle(300);

        assertEquals("Berlin, Germany", text(main, R.id.currentCityTV));
        // 12:00 UTC reads 17:30 in Asia/Kolkata.
        assertEquals("Thu, Dec 17 17:30", text(main, R.id.datetimeTV));
        // 20.7 rounds to 21 here, while city rows truncate.
        assertEquals("21\u2103", text(main, R.id.currentTempTV)); // 20.7 rounds to 21
        // The "01n" icon gives the night background bg_n.
        assertEquals(R.drawable.bg_n, shadowOf(main.findViewById(R.id.toolbarlayout).getBackground()).getCreatedFromResId());
        // Reverse geocoding runs first, so the second request is the weather at the fix.
        server.takeRequest(); // the reverse geocoding, then the weather at the fix
        String weatherRequest = server.takeRequest().getPath();
        assertTrue(weatherRequest, weatherRequest.contains("lat=52.5") && weatherRequest.contains("lon=13.4"));
        assertEquals("Berlin, Germany", stored("CurrentCityName"));
        // The store holds the app's own serialization, with temp as a quoted string, not the body
        // that was served.
        assertTrue(stored("CurrentCityTempDetails").contains("\"temp\":\"20.7\""));

        View tab = myTab(main).getView();
        assertEquals("21\u2103", text(tab, R.id.currentTempTV));
        // Sunrise is dt - 21600, 06:00 UTC, which is 11:30 local; sunset is dt + 21600, 18:00 UTC,
        // which is 23:30.
        assertEquals("11:30", text(tab, R.id.tvSunrise));
        assertEquals("23:30", text(tab, R.id.tvSunset));
        int[] times = {R.id.dateTime1, R.id.dateTime2, R.id.dateTime3, R.id.dateTime4, R.id.dateTime5, R.id.dateTime6};
        for (int i = 0; i < 6; i++) {
            assertEquals(HOURLY_TIMES[i], text(tab, times[i]));
        }
        assertEquals("17 Dec\nThu", text(tab, R.id.dateTime1D));
        // The hourly base is 10, so the first six of eight slots give 10 to 15.
        assertEquals(Arrays.asList(10f, 11f, 12f, 13f, 14f, 15f), chart(tab, R.id.hourlyChart));
        // The daily base is 0 with a step of 2, giving 0 to 10 for six days.
        assertEquals(Arrays.asList(0f, 2f, 4f, 6f, 8f, 10f), chart(tab, R.id.chartDaily));
        waitUntil(() -> ((ImageView) tab.findViewById(R.id.icon1)).getDrawable() != null);
        // Slot 1 has icon "10n", since hourlyJson uses "n" for its first four slots.
        assertEquals(R.drawable.icon_10n, shadowOf(((BitmapDrawable) ((ImageView) tab.findViewById(R.id.icon1))
                .getDrawable()).getBitmap()).getCreatedFromResId());

        assertFalse(tab.findViewById(R.id.moreDetailsLayout).isShown());
        // The more-details panel is hidden until this click.
        tab.findViewById(R.id.moreDetailsTv).performClick();
        assertTrue(tab.findViewById(R.id.moreDetailsLayout).isShown());
    }

    // ---------- J5 branches before a fix: GPS off, permission, offline ----------

    @Test
    public void gpsOffAsksForSettingsUntilOnThenPermissionIsAskedAgainWhenDenied() throws Exception {
        // GPS is disabled before start, so the GPS dialog comes before any permission request.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = start(MainActivity.class, null);
        idle(100);
        Dialog gpsDialog = ShadowDialog.getLatestDialog();
        assertTrue(shownTexts(gpsDialog.getWindow().getDecorView()).contains("Your GPS seems to be disabled, do you want to enable it?"));
        ((AlertDialog) gpsDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // The settings screen is started for a result with request code 1122.
        assertEquals(1122, settings.requestCode);

        // Back from the settings with GPS still off: asked again.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle(100);
        // Returning with GPS still off shows a new dialog, not the old one again.
        assertNotSame(gpsDialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No permission has been asked while GPS is off.
        assertEquals(null, shadowOf(main).getLastRequestedPermission());

        // GPS on: the location permission is asked, asked again when denied, and no more once
        // the user chose not to be asked again.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The same settings result is delivered again, now with GPS on.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(111, asked.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        ShadowApplicationPackageManager packageManager = (ShadowApplicationPackageManager) shadowOf(app.getPackageManager());
        // With rationale true, a denial leads the app to ask again.
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        answerPermission(main, PackageManager.PERMISSION_DENIED);
        ShadowActivity.PermissionsRequest askedAgain = shadowOf(main).getLastRequestedPermission();
        assertNotSame(asked, askedAgain);
        assertEquals(111, askedAgain.requestCode);
        // With rationale false, which reads as "don't ask again", a denial brings no new request,
        // so the last request stays the same object.
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        answerPermission(main, PackageManager.PERMISSION_DENIED);
        assertSame(askedAgain, shadowOf(main).getLastRequestedPermission());
        // No branch before a fix reaches the network.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void offlineShowsErrorDialogWithRetryAndExit() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = start(MainActivity.class, null);
        grantAndFix(main);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("Internet Connection Issue", dialogText(error, cn.pedant.SweetAlert.R.id.content_text));
        assertEquals("Exit", dialogText(error, cn.pedant.SweetAlert.R.id.cancel_button));
        // The confirm button is Re-try; still offline, it swaps the message for "No Internet
        // Available".
        error.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick(); // Re-try
        idle(300);
        assertEquals("No Internet Available", dialogText(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.content_text));
        // The offline path never reaches the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void failedGeocodingFallsBackToMyLocationAndFailedWeatherAsksForRefresh() throws Exception {
        // Geocoding drops the connection, and the weather body is an empty JSON array rather than
        // the object currentJson builds.
        responses.put("/geocoding/v5/mapbox.places/", DISCONNECT);
        responses.put("/data/2.5/weather", "[]");
        MainActivity main = start(MainActivity.class, null);
        grantAndFix(main);
        waitUntil(() -> "Something went wrong! Please tap Refresh"
                .equals(dialogText(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.content_text)));
        // The name falls back to "My Location" and is stored even though the weather then fails.
        assertEquals("My Location", stored("CurrentCityName"));
        assertEquals(null, stored("CurrentCityTempDetails"));
    }

    @Test
    public void errorStatusesKeepStoredWeatherAndAskForRefresh() throws Exception {
        seedStore();
        // With both answers removed, geocoding and weather return 404.
        responses.remove("/geocoding/v5/mapbox.places/");
        responses.remove("/data/2.5/weather");
        // Permission and a fix are set before start, so launch needs no answer from a dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fix();
        MainActivity main = start(MainActivity.class, null);
        idle(300);
        main.findViewById(R.id.refreshTV).performClick();
        waitUntil(() -> "Something went wrong! Please tap Refresh"
                .equals(dialogText(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.content_text)));
        // After the failed refresh, the header still shows the stored 18.9, rounded to 19.
        assertEquals("19\u2103", text(main, R.id.currentTempTV));
        // The stored JSON stays exactly what seedStore wrote.
        assertEquals(currentJson("Lyon, France", 18.9, "01d", NOON), stored("CurrentCityTempDetails"));
    }

    // ---------- J6: same-day relaunch from the store; Refresh fetches again ----------

    @Test
    public void sameDayRelaunchShowsStoredWeatherWithoutFetchAndRefreshFetches() throws Exception {
        seedStore();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fix(); // a fix at hand: a wrong fetch would go all the way
        MainActivity main = start(MainActivity.class, null);
        idle(500);
        // The refresh date is today, so nothing is fetched even with a fix at hand.
        assertEquals(0, server.getRequestCount());
        assertEquals("Lyon, France", text(main, R.id.currentCityTV));
        assertEquals("19\u2103", text(main, R.id.currentTempTV));
        View tab = myTab(main).getView();
        assertEquals(HOURLY_TIMES[0], text(tab, R.id.dateTime1));
        // The charts come from the stored hourly data, which starts at 5.
        assertEquals(Arrays.asList(5f, 6f, 7f, 8f, 9f, 10f), chart(tab, R.id.hourlyChart));

        main.findViewById(R.id.refreshTV).performClick();
        // The daily chart switching from the seeded -1 to the served 0 marks the end of the
        // refresh.
        waitUntil(() -> chart(tab, R.id.chartDaily).get(0) == 0f);
        assertEquals("Berlin, Germany", text(main, R.id.currentCityTV));
        assertEquals("21\u2103", text(tab, R.id.currentTempTV));
        assertEquals(Arrays.asList(10f, 11f, 12f, 13f, 14f, 15f), chart(tab, R.id.hourlyChart));
    }

    // ---------- J7: the °C/°F toggle ----------

    @Test
    public void scaleToggleSavesAndConvertsHeaderTabChartsAndCityRows() throws Exception {
        seedStore();
        // Adds one saved city at -3.4 °C, so the Cities tab has a row to convert.
        store("SelectedCityId;1", "1", "SelectedCityName;1", "Oslo", "SelectedCityLatlng1", "59.9,10.7",
                "SelectedCityTempDetails1", currentJson("Oslo", -3.4, "13d", NOON), "total_cities", "1");
        MainActivity main = start(MainActivity.class, null);
        idle(500);
        View tab = myTab(main).getView();
        View cities = tab(main, FragmentCities.class).getView();
        assertTrue(shownTexts(cities).containsAll(Arrays.asList("Oslo", "-3\u2103")));

        main.findViewById(R.id.fahrenheitScale).performClick();
        idle(300);
        // false in TemperatureScale stands for Fahrenheit.
        assertFalse(app.getSharedPreferences("weather_preferences", 0).getBoolean("TemperatureScale", true));
        // 18.9 °C is 66.02 °F, shown as 66.
        assertEquals("66\u2109", text(main, R.id.currentTempTV)); // 18.9 °C
        assertEquals("66\u2109", text(tab, R.id.currentTempTV));
        // The min and max put a space before the unit: 16.9 °C is 62.42 °F and 20.9 °C is 69.62
        // °F, shown as 62 and 70.
        assertEquals("62 \u2109", text(tab, R.id.minTempTV));
        assertEquals("70 \u2109", text(tab, R.id.maxTempTV));
        // 5 to 10 °C convert to 41, 42.8, 44.6, 46.4, 48.2 and 50 °F, shown rounded.
        assertEquals(Arrays.asList(41f, 43f, 45f, 46f, 48f, 50f), chart(tab, R.id.hourlyChart));
        // Oslo's -3.4 °C is 25.88 °F, shown as 26.
        assertTrue(shownTexts(cities).contains("26\u2109"));

        main.findViewById(R.id.celsiusScale).performClick();
        idle(300);
        assertTrue(app.getSharedPreferences("weather_preferences", 0).getBoolean("TemperatureScale", false));
        assertEquals("19\u2103", text(main, R.id.currentTempTV));
        assertEquals("19\u2103", text(tab, R.id.currentTempTV));
        // Back in Celsius, the min shows one decimal, 16.9.
        assertEquals("16.9 \u2103", text(tab, R.id.minTempTV));
        assertEquals(Arrays.asList(5f, 6f, 7f, 8f, 9f, 10f), chart(tab, R.id.hourlyChart));
        assertTrue(shownTexts(cities).contains("-3\u2103"));
    }

    // ---------- J8: a tapped forecast slot opens its detail ----------

    @Test
    public void tappedForecastSlotOpensDetailWithThatSlotOutlined() throws Exception {
        seedStore();
        MainActivity main = start(MainActivity.class, null);
        idle(500);
        View tab = myTab(main).getView();

        // The third slot is index 2.
        tab.findViewById(R.id.layout3Hourly).performClick();
        TempDetailsActivity hourly = start(TempDetailsActivity.class, shadowOf(main).getNextStartedActivity());
        assertOutlined(hourly, 2);
        // The detail chart repeats the stored hourly values.
        assertEquals(Arrays.asList(5f, 6f, 7f, 8f, 9f, 10f), chart(hourly.getWindow().getDecorView(), R.id.temperatureChart));
        assertEquals("Lyon, France", text(hourly, R.id.cityNameTV));
        // Slot 2 has temp 5 + 2 = 7 and humidity 50 + 2 = 52.
        assertEquals("7\u2103", text(hourly, R.id.currentTempTV));
        assertEquals("7.0\u2103", text(hourly, R.id.temperatureTVDet));
        assertEquals("52 %", text(hourly, R.id.humidityTVDet));
        assertEquals(HOURLY_TIMES[3], text(hourly, R.id.dateTime4));

        // The fifth daily slot is index 4.
        tab.findViewById(R.id.layout5Daily).performClick();
        TempDetailsActivity daily = start(TempDetailsActivity.class, shadowOf(main).getNextStartedActivity());
        assertOutlined(daily, 4);
        // The daily day temperatures are -1 + 2i for the first six days.
        assertEquals(Arrays.asList(-1f, 1f, 3f, 5f, 7f, 9f), chart(daily.getWindow().getDecorView(), R.id.temperatureChart));
        // Day 4 has -1 + 8 = 7, and its min is 7 - 3 = 4.
        assertEquals("7.0\u2103", text(daily, R.id.temperatureTVDet));
        assertEquals("4.0\u2103", text(daily, R.id.temperatureTVDetMin));
        assertEquals("21 Dec\nMon", text(daily, R.id.dateTime5));
    }

    // ---------- helpers ----------

    /** Same-day store as the app leaves it: Lyon 18.9 °C, hourly from 5 °C, daily from -1 °C. */
    private static void seedStore() throws Exception {
        // NOON and today's refresh date make MainActivity use this store without fetching.
        storeTodaysWeather("Lyon, France", 18.9, "01d", NOON);
        // The forecasts start at 5 (hourly) and -1 (daily), so their charts differ from what the
        // server would send.
        store("CurrentCityTempDetailsHourly", hourlyJson("Lyon", 5), "CurrentCityTempDetailsDaily", dailyJson("Lyon", -1));
    }

    /** Grants the location permission as the system does, then the GPS gives one fix. */
    private void grantAndFix(MainActivity main) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting alone does not notify the activity; the answer must also be delivered.
        answerPermission(main, PackageManager.PERMISSION_GRANTED);
        // The settle step lets the activity start listening for location before the fix arrives.
        idle(100);
        fix();
    }

    /** The user's answer to the pending permission request, delivered as the system delivers it. */
    private static void answerPermission(MainActivity main, int result) {
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // The "@android:requestPermissions:" target with code 111 routes this to
        // onRequestPermissionsResult, as a real answer would be.
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", 111, Activity.RESULT_OK, answer);
    }

    private void fix() throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // 52.5, 13.4 are the coordinates the weather request is asserted to carry.
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        // The current time is set on the fix.
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        idle(200);
    }

    private void assertOutlined(Activity detail, int index) {
        // The detail screens use these six hourly slot ids for daily slots too.
        int[] slots = {R.id.layout1Hourly, R.id.layout2Hourly, R.id.layout3Hourly, R.id.layout4Hourly, R.id.layout5Hourly, R.id.layout6Hourly};
        for (int i = 0; i < 6; i++) {
            // Only the tapped slot has the outline; every other slot keeps the blur background.
            assertEquals("slot " + i, i == index ? R.drawable.outline : R.drawable.blur,
                    shadowOf(detail.findViewById(slots[i]).getBackground()).getCreatedFromResId());
        }
    }

    private static FragmentMyWeather myTab(MainActivity main) {
        return tab(main, FragmentMyWeather.class);
    }

    private static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        // Returns the first fragment of the type; the AssertionError below fails the test when
        // none is attached.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static List<Float> chart(View root, int id) {
        List<Float> values = new ArrayList<>();
        // Only the first line's points are read.
        for (PointValue value : ((LineChartView) root.findViewById(id)).getLineChartData().getLines().get(0).getValues()) {
            values.add(value.getY());
        }
        return values;
    }
}
