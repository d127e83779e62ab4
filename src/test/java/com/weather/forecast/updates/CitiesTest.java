/*
 * Checks, through MainActivity and SelectedCityWeatherActivity, how a picked place becomes a
 * stored city row and how stored cities are listed, converted, opened and deleted. It also checks
 * how the city screen fetches, reuses and refreshes forecasts. Each test seeds SnappyDB through
 * the store helpers and fills the local server's responses map with the paths the app will ask
 * for. It then drives the activities with clicks, faked picker results and looper idling. The
 * @Before step stores today's current-location weather, so MainActivity asks the server for
 * nothing of its own and request counts only cover city work.
 */
package com.weather.forecast.updates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.mapbox.mapboxsdk.plugins.places.autocomplete.PlaceAutocomplete;
import com.weather.forecast.updates.Dialogs.MyDialog;
import com.weather.forecast.updates.activities.MainActivity;
import com.weather.forecast.updates.activities.SelectedCityWeatherActivity;
import com.weather.forecast.updates.appUtils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 to J11: adding a city, the Cities rows, and the city screen. */
@RunWith(RobolectricTestRunner.class)
public class CitiesTest extends AppTestSupport {

    /** 2026-12-17 12:00 UTC. */
    private static final long DT = 1797508800L;
    /**
     * The text both forecast sections are expected to show when their fetch fails.
     */
    private static final String UNABLE = "Unable to load! Please Refresh";
    private ConnectivityManager connectivity;
    private NetworkInfo network;

    @Before
    public void storeCurrentWeather() throws Exception {
        // Besides the weather, this sets today's refresh date, which keeps MainActivity from
        // fetching the current location on start.
        storeTodaysWeather("Berlin", 21.4, "01d", DT);
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Captured once so that setOnline(true) can put back the same network info that
        // setOnline(false) removed.
        network = connectivity.getActiveNetworkInfo();
    }

    private static void storeCity(int id, String name, double temp, String icon) throws Exception {
        // The id and name keys carry a ";" before the id while the latlng and weather keys do not,
        // so lookups must match each spelling exactly. The latitude is fixed and the longitude is
        // 10 + id; id 3 gives "59.9,13".
        store("SelectedCityId;" + id, "" + id, "SelectedCityName;" + id, name,
                "SelectedCityLatlng" + id, "59.9," + (10 + id), "SelectedCityTempDetails" + id, currentJson(name, temp, icon, DT));
    }

    private static void storeForecasts(int id) throws Exception {
        // The daily key is spelled "Dialy", as the app reads it; the hourly data starts at 1 and
        // the daily data at 2.
        store("SelectedCityHourlyTempDetails" + id, hourlyJson("Oslo", 1), "SelectedCityDialyTempDetails" + id, dailyJson("Oslo", 2));
    }

    private static List<String> rows(Activity main) {
        // Each shown row adds three texts in order: "Delete", the name, then the temperature.
        // Hidden views are skipped.
        return shownTexts(main.findViewById(R.id.citiesRecyclerView));
    }

    private static RecyclerView list(Activity main) {
        return main.findViewById(R.id.citiesRecyclerView);
    }

    /** Taps the Cities FAB and returns the picked place to MainActivity as the picker does. */
    private static ShadowActivity.IntentForResult pickPlace(MainActivity main, String text) {
        main.findViewById(R.id.fab).performClick();
        // This consumes the recorded start, so each FAB click must be followed by exactly one such
        // call.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The result carries the feature as JSON at lon 2.35, lat 48.85; the app stores it as
        // "48.85,2.35", latitude first.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_CARMEN_FEATURE, featureJson(text, text + ", Europe", 2.35, 48.85)));
        return picker;
    }

    /** Taps the first row and starts the screen it asks for. */
    private static SelectedCityWeatherActivity openFirstCity() throws Exception {
        MainActivity main = startMain();
        list(main).getChildAt(0).performClick();
        // Robolectric only records the intent from the row click, so the city screen is built here
        // from that intent.
        SelectedCityWeatherActivity city = start(SelectedCityWeatherActivity.class, shadowOf(main).getNextStartedActivity());
        idle(200);
        return city;
    }

    private void setOnline(boolean online) {
        // A null active network is what the app sees as offline.
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    @Test
    public void pickedPlaceIsFetchedStoredAndListed() throws Exception {
        // Only current weather is answered; forecast paths return 404.
        responses.put("/data/2.5/weather", currentJson("Paris", 12.3, "04d", DT));
        MainActivity main = startMain();

        ShadowActivity.IntentForResult picker = pickPlace(main, "Paris");
        assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, picker.intent.getAction());
        assertEquals(10012, picker.requestCode);
        waitUntil(() -> rows(main).contains("Paris"));

        // 12.3 shows as 12, one row of three texts.
        assertEquals(asList("Delete", "Paris", "12\u2103"), rows(main));
        // No current-location fetch happened, so the first recorded request is the city's weather.
        assertEquals("/data/2.5/weather", server.takeRequest().getRequestUrl().encodedPath());
        assertEquals("1", stored("SelectedCityId;1"));
        assertEquals("Paris", stored("SelectedCityName;1"));
        assertEquals("48.85,2.35", stored("SelectedCityLatlng1"));
        assertTrue(stored("SelectedCityTempDetails1").contains("12.3"));
        assertEquals("1", stored("total_cities"));

        // The add-city bar, shown on the Cities page, starts the same picker.
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle(100);
        main.findViewById(R.id.adCityTV).performClick();
        assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void savedPlaceIsRefusedAndNewIdsFollowTheHighestEverUsed() throws Exception {
        // Ids 1 and 3 exist with a gap at 2 and the counter at 3, so a new place must get id 4
        // rather than fill the gap.
        storeCity(1, "Oslo", 5.6, "01d");
        storeCity(3, "Bergen", -3.2, "10n");
        store("total_cities", "3");
        responses.put("/data/2.5/weather", currentJson("Paris", 12.3, "04d", DT));
        MainActivity main = startMain();

        // Matched on the place text whatever its case, up to and including the highest id.
        pickPlace(main, "bERGEN");
        idle(200);
        assertEquals("This City is Already Saved", ShadowToast.getTextOfLatestToast());
        // A refused place sends no request at all.
        assertEquals(0, server.getRequestCount());
        assertNull(stored("SelectedCityName;4"));

        pickPlace(main, "Paris");
        waitUntil(() -> rows(main).contains("Paris"));
        assertEquals("Paris", stored("SelectedCityName;4"));
        assertTrue(stored("SelectedCityTempDetails4").contains("12.3"));
        assertEquals("4", stored("total_cities"));

        // Offline, no picker: the error dialog.
        setOnline(false);
        // The picker is not started while offline; the error dialog shows instead.
        main.findViewById(R.id.fab).performClick();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertTrue(latestDialogTexts().contains("Internet Connection Issue"));
    }

    @Test
    public void errorStatusAddsNoRowAndLeavingWhileAddingDoesNotCrash() throws Exception {
        MainActivity main = startMain();
        // No weather answer is registered yet, so the request gets a 404.
        pickPlace(main, "Paris"); // the weather answers 404
        waitUntil(() -> latestDialogTexts().contains("Internet Connection Issue"));
        assertEquals(asList(), rows(main));
        // The failed fetch leaves nothing stored for id 1.
        assertNull(stored("SelectedCityTempDetails1"));

        // The user leaves while the request, then while the one-second redraw, is pending.
        responses.put("/data/2.5/weather", currentJson("Rome", 15.2, "01d", DT));
        // Rome's activity is destroyed while its request is still in flight. Nice's is destroyed
        // after its weather is stored, while the one-second redraw is still pending.
        for (String city : new String[]{"Rome", "Nice"}) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
            idle(300);
            pickPlace(controller.get(), city);
            if (city.equals("Nice")) {
                // Nice is expected under id 3. Its stored body holds 15.2 because the single
                // registered answer, Rome's, serves every weather request.
                waitUntil(() -> stored("SelectedCityTempDetails3") != null);
            }
            controller.pause().stop().destroy();
            // This waits longer than the one-second redraw, so the redraw fires after destroy.
            idle(1500);
        }
        assertTrue(stored("SelectedCityTempDetails3").contains("15.2"));
    }

    @Test
    public void cityWithoutStoredWeatherIsLeftOutAndTheOthersKeepTheirOwn() throws Exception {
        storeCity(1, "Oslo", 5.6, "01d");
        // Bergen has an id, name and latlng but no stored weather, and the counter is 3.
        store("SelectedCityId;2", "2", "SelectedCityName;2", "Bergen", "SelectedCityLatlng2", "60.4,5.3", "total_cities", "3");
        storeCity(3, "Tromso", -7.8, "13n");
        MainActivity main = startMain();
        // Rows run from the highest id down, and Bergen is left out. Temperatures truncate toward
        // zero: -7.8 shows -7 and 5.6 shows 5.
        assertEquals(asList("Delete", "Tromso", "-7\u2103", "Delete", "Oslo", "5\u2103"), rows(main));
        String widgetList = stored("all_temp_for_widget");
        // The widget list is built from the same rows, so Bergen is missing there too.
        assertTrue(widgetList, widgetList.contains("Tromso") && widgetList.contains("-7.8") && !widgetList.contains("Bergen"));
    }

    @Test
    public void rowsShowTheScaleOpenTheCityAndDelete() throws Exception {
        storeCity(1, "Oslo", 5.6, "01d");
        storeCity(2, "Bergen", -3.2, "10n");
        storeForecasts(2);
        store("total_cities", "2");
        MainActivity main = startMain();

        assertEquals(asList("Delete", "Bergen", "-3\u2103", "Delete", "Oslo", "5\u2103"), rows(main));
        ImageView icon = list(main).getChildAt(0).findViewById(R.id.cityWeatherIcon);
        // Picasso sets the icon off the main thread, so the test waits for it.
        waitUntil(() -> icon.getDrawable() != null);
        // Bergen's "10n" icon maps to icon_10n.
        assertEquals(R.drawable.icon_10n, shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId());

        main.findViewById(R.id.fahrenheitScale).performClick();
        idle(100);
        // -3.2 °C is 26.24 °F and 5.6 °C is 42.08 °F, shown as 26 and 42.
        assertEquals(asList("Delete", "Bergen", "26\u2109", "Delete", "Oslo", "42\u2109"), rows(main));

        // Child 1 is Oslo; the click sets selectedCityPosition, which indexes savedCitiesList.
        list(main).getChildAt(1).performClick();
        assertEquals(SelectedCityWeatherActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Oslo", AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getCityName());

        list(main).getChildAt(0).findViewById(R.id.deleteCityTV).performClick();
        idle(200);
        // Bergen's row is gone, and Oslo keeps the Fahrenheit scale chosen earlier.
        assertEquals(asList("Delete", "Oslo", "42\u2109"), rows(main));
        for (String key : new String[]{"SelectedCityId;", "SelectedCityName;", "SelectedCityLatlng", "SelectedCityTempDetails",
                "SelectedCityHourlyTempDetails", "SelectedCityDialyTempDetails"}) {
            // Every per-city key of the deleted id 2 is removed, the forecasts included.
            assertNull(key, stored(key + 2));
        }
        assertEquals("Oslo", stored("SelectedCityName;1"));
        // The counter keeps the highest id, so a deleted id is never given out again.
        assertEquals("2", stored("total_cities"));
    }

    @Test
    public void cityScreenFetchesMissingForecastsAndRefreshes() throws Exception {
        storeCity(1, "Oslo", 5.6, "01d");
        // No forecasts are stored, so opening the city must fetch both.
        store("total_cities", "1");
        responses.put("/data/2.5/forecast", hourlyJson("Oslo", 3));
        responses.put("/data/2.5/forecast/daily", dailyJson("Oslo", 4));
        SelectedCityWeatherActivity city = openFirstCity();

        assertEquals("Oslo", text(city, R.id.currentCityTV));
        // The city screen shows one decimal, unlike the rows.
        assertEquals("5.6\u2103", text(city, R.id.currentTempTV));
        waitUntil(() -> stored("SelectedCityHourlyTempDetails1") != null && stored("SelectedCityDialyTempDetails1") != null);
        idle(100);
        // The first hourly slot is 00:00 in the UTC zone set by AppTestSupport.
        assertEquals("12:00 AM", text(city, R.id.dateTime1));
        assertEquals("17 Dec\nThu", text(city, R.id.dateTime1D));

        responses.put("/data/2.5/weather", currentJson("Oslo", 9.1, "02n", DT));
        city.findViewById(R.id.refreshTV).performClick();
        waitUntil(() -> "9.1\u2103".equals(text(city, R.id.currentTempTV)));
        // Five is expected: the two forecast fetches on opening plus the weather and both
        // forecasts of the refresh.
        waitUntil(() -> server.getRequestCount() == 5);
        assertTrue(stored("SelectedCityTempDetails1").contains("9.1"));
    }

    @Test
    public void cityScreenUsesStoredForecastsAndReportsFailures() throws Exception {
        storeCity(1, "Oslo", 5.6, "01d");
        storeForecasts(1);
        store("total_cities", "1");
        SelectedCityWeatherActivity city = openFirstCity();
        assertEquals("12:00 AM", text(city, R.id.dateTime1));
        // Stored forecasts are used as they are, so opening sends nothing.
        assertEquals(0, server.getRequestCount());

        setOnline(false);
        city.findViewById(R.id.refreshTV).performClick();
        assertTrue(latestDialogTexts().contains("Internet Connection Issue"));
        // Refresh while offline shows the error and sends no request.
        assertEquals(0, server.getRequestCount());

        // Online again, the forecasts answer 404: both sections ask for a refresh.
        setOnline(true);
        responses.put("/data/2.5/weather", currentJson("Oslo", 9.1, "02n", DT));
        city.findViewById(R.id.refreshTV).performClick();
        waitUntil(() -> UNABLE.equals(text(city, R.id.noHourlyWeatherReportTv)) && UNABLE.equals(text(city, R.id.noDailyWeatherReportTv)));
        // The failed forecasts leave the stored hourly JSON unchanged.
        assertEquals(hourlyJson("Oslo", 1), stored("SelectedCityHourlyTempDetails1"));

        // The weather answers 404, then drops the connection: each time the progress dialog
        // closes, the error shows and the stored weather stays.
        for (String answer : new String[]{null, DISCONNECT}) {
            if (answer == null) {
                // Without a registered answer, the weather path returns 404.
                responses.remove("/data/2.5/weather");
            } else {
                responses.put("/data/2.5/weather", answer);
            }
            city.findViewById(R.id.refreshTV).performClick();
            waitUntil(() -> latestDialogTexts().contains("Something went wrong! Please tap Refresh"));
            // MyDialog's shared progress dialog must be closed after each failure.
            assertFalse(MyDialog.getInstance().sweetAlertDialog.isShowing());
            // The 9.1 kept here comes from the earlier successful refresh.
            assertTrue(stored("SelectedCityTempDetails1").contains("9.1"));
            assertEquals("9.1\u2103", text(city, R.id.currentTempTV));
        }
    }
}
