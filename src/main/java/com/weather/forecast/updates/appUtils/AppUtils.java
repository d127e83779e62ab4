package com.weather.forecast.updates.appUtils;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weather.forecast.updates.models.ListD;
import com.weather.forecast.updates.models.WeatherByCoordinatesModel;
import com.weather.forecast.updates.models.WeatherCitiesModel;
import com.weather.forecast.updates.models.WeatherForecastByCoordinatesModel;
import com.weather.forecast.updates.models.WeatherForecastDailyByCoordModel;

import java.util.ArrayList;

/**
 * State shared between the screens, and the app's settings. The settings are plain static fields,
 * not constants, so tests and runs can point them at another server.
 */
public class AppUtils {

    // ---------- Settings ----------

    /**
     * OpenWeatherMap-compatible server. The service paths start with "/", so only the scheme, host
     * and port of this URL are used.
     */
    public static String WeatherDetails_BASE_URL = "https://api.openweathermap.org/";
    /**
     * Base URL of the Mapbox API used for reverse geocoding.
     */
    public static String mapboxBaseUrl = "https://api.mapbox.com";
    public static String AppID_OpenWeatherMap = "YOUR_OPENWEATHERMAP_APP_ID";
    /**
     * Mapbox refuses tokens that do not start with "pk." (public) or "sk." (secret).
     */
    public static String mapboxToken = "pk.YOUR_MAPBOX_ACCESS_TOKEN";
    /**
     * "metric" makes the server answer in Celsius, which is what every screen assumes.
     */
    public static String TempUnitOpenWeatherMap = "metric";
    public static String privacyLink = "https://www.example.com/privacy-policy.html";
    public static String acountEmailAddres = "YOUR_FEEDBACK_EMAIL@example.com";
    public static String emailAddresSubject = "Weather App Feedback";
    /**
     * Delay of the weather notification alarm, in milliseconds (6 hours).
     */
    public static long notificationUpdateTime = 6 * 60 * 60 * 1000L;

    // ---------- Shared state ----------

    /**
     * Read from the "TemperatureScale" preference by the splash screen; true shows Celsius.
     */
    public static boolean isCelsiusScaleSelected = true;
    public static Location mLocation;
    public static String mCurrentLocationName;

    /**
     * Current-location weather and forecasts shown in the My Location tab.
     */
    public static WeatherByCoordinatesModel currentWeatherRecord;
    public static WeatherForecastByCoordinatesModel hourlyWeatherDetails;
    public static WeatherForecastDailyByCoordModel dailyWeatherDetails;

    /**
     * The tapped forecast slot, its whole list and its index, read by TempDetailsActivity.
     */
    public static com.weather.forecast.updates.models.List weatherForecastHourly;
    public static ArrayList<com.weather.forecast.updates.models.List> weatherForecastFullListHourly;
    public static ListD weatherForecastDaily;
    public static ArrayList<ListD> weatherForecastFullListDaily;
    public static int weatherForecastIndexHourly = 0;
    public static String currentSelectedCity;
    public static String selectedLocationNameForDetails;
    /**
     * "hourly" or "daily": which forecast TempDetailsActivity shows.
     */
    public static String isHourlyOrDaily = "";

    /**
     * The Cities list and the row tapped in it, read by SelectedCityWeatherActivity.
     */
    public static ArrayList<WeatherCitiesModel> savedCitiesList;
    public static int selectedCityPosition = 0;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * true converts Celsius to Fahrenheit, false Fahrenheit to Celsius. The result is rounded to
     * the nearest whole degree, e.g. 21.5 °C gives 71 °F and 71 °F gives 22 °C.
     */
    public static int ConvertTemperature(float value, boolean toFahrenheit) {
        if (toFahrenheit) {
            return Math.round(value * 9f / 5f + 32f);
        } else {
            return Math.round((value - 32f) * 5f / 9f);
        }
    }
}
