/*
 * Runs the app's main screen. It finds the device's location, names it through Mapbox reverse
 * geocoding, fetches current, hourly and daily weather over Retrofit, and shows the result in a
 * header above a two-page pager holding a my-weather fragment and a cities fragment. Each result
 * is saved to SnappyDB as Gson JSON, so onCreate can show stored weather and fetch again only when
 * the calendar date kept in SharedPreferences has passed or the user taps Refresh. Control runs
 * from checkGPSLocation through the permission and settings checks to createLocationRequest, then
 * the Google API client connection, onLocationChanged, getLocationNameMapbox,
 * fetchTemperatureFromService and currentTemperatureService, whose reply starts the forecast
 * calls. State is shared with the fragments through static AppUtils fields and fixed database
 * keys, and the same stored records feed the home-screen widget.
 */
package com.weather.forecast.updates.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mapbox.api.geocoding.v5.GeocodingCriteria;
import com.mapbox.api.geocoding.v5.MapboxGeocoding;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.PlaceAutocomplete;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;
import com.weather.forecast.updates.AdsManagerP;
import com.weather.forecast.updates.Dialogs.MyDialog;
import com.weather.forecast.updates.R;
import com.weather.forecast.updates.appUtils.AppUtils;
import com.weather.forecast.updates.fbadspackage.ads_class.AdsManager;
import com.weather.forecast.updates.fragments.FragmentCities;
import com.weather.forecast.updates.fragments.FragmentMyWeather;
import com.weather.forecast.updates.interfacees.onActivityForResultCallback;
import com.weather.forecast.updates.models.ModelsForWidget;
import com.weather.forecast.updates.models.ModelsForWidgetObj;
import com.weather.forecast.updates.models.ViewPagerSingleModel;
import com.weather.forecast.updates.models.WeatherByCoordinatesModel;
import com.weather.forecast.updates.models.WeatherForecastByCoordinatesModel;
import com.weather.forecast.updates.models.WeatherForecastDailyByCoordModel;
import com.weather.forecast.updates.scheduler.AlarmBroadcastReceiver;
import com.weather.forecast.updates.services.DirectionService;
import com.weather.forecast.updates.widget.WidgetProviderWeather;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Serves as its own Google API client callback and fused-location listener. Connecting the client
 * leads to onConnected, which requests updates, and those updates come back to onLocationChanged.
 */
public class MainActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    public static final String TAG = "MainActivity";
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;

    /**
     * Zero intervals ask for updates as often as the provider can give them. Only the first fix is
     * kept, because onLocationChanged stops updates as soon as one arrives.
     */
    private static final long INTERVAL = 0;
    private static final long FASTEST_INTERVAL = 0;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Display name for the current location. It keeps the last place name Mapbox returned and
     * starts with a fixed label that is shown when geocoding never succeeds.
     */
    private String CurrentPlaceName = "My Location";

    /**
     * Receives place-autocomplete results in onActivityResult. setupViewPager points it at the
     * cities fragment; before the pager exists it is null, and such results are dropped.
     */
    onActivityForResultCallback onActivityForResult;
    /**
     * Both fragment fields are replaced each time setupViewPager runs and are null until then.
     * Every use of them in this class checks for null first.
     */
    FragmentMyWeather fragmentMyWeather;
    FragmentCities fragmentCities;

    /**
     * Holds the most recent error dialog; each showErrorDialog call replaces it with a new one.
     */
    public SweetAlertDialog sweetAlertDialog;

    private TextView currentCityTV, datetimeTV, currentTempTV;
    RelativeLayout refreshTV, adCityTV;
    TextView refreshText, adCityText, dataNotLoadedTv;
    RadioGroup temperatureScaleToggle;
    ViewPager viewPager;
    RelativeLayout toolbarlayout;
    /**
     * Static, so the handle outlives a single activity instance. onCreate assigns it before any
     * listener or method of this class reads it.
     */
    private static SharedPreferences sharedpreferences;

    /**
     * Day-only pattern: formatting today and parsing the text back yields midnight, so comparing
     * two parsed dates compares calendar days only.
     */
    SimpleDateFormat sdf;
    /**
     * Temperature as currently shown, in the currently selected scale. changeTempToSelectedScale
     * converts from this value, so it has to change whenever the header temperature text changes.
     */
    private float currentTemperatureNow;
    /**
     * Set before each fetch started from onCreate or Refresh, and cleared only when a
     * current-weather reply is shown. While it is set, showDataForCurrentWeather updates the
     * existing pager instead of rebuilding it.
     */
    private boolean isFromRefreshBtn = false;

    /**
     * Schedules one wake-up broadcast to AlarmBroadcastReceiver, duration milliseconds from now.
     * The PendingIntent uses request code 0 and the same explicit intent each time, so cancel
     * removes any earlier alarm and only one stays pending. For example, a duration of 3,600,000
     * fires about an hour after the call. onCreate calls this on every launch, so each launch
     * restarts the countdown. On newer platforms set() is inexact and delivery may come later.
     */
    public static void startAlarmBroadcastReceiver(Context context, long duration) {

        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pIntent);

        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + duration, pIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws. Both
        // window calls therefore stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout._activity_main);

        startAlarmBroadcastReceiver(MainActivity.this, AppUtils.notificationUpdateTime);

        fbBanner();

        // The interstitial shows only when fine location was already granted. A first launch that
        // still has to ask for the permission shows none.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            AdsManager.getInstance().showInterstitalsAds(this);
        }


        // Built here but not connected. createLocationRequest connects it, which leads to
        // onConnected and then the location request.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // This file keeps the last refresh date under SavedDateForRefreshWeather and the scale
        // choice under TemperatureScale.
        sharedpreferences = getSharedPreferences("weather_preferences", MODE_PRIVATE);
        sdf = new SimpleDateFormat("dd-MM-yyyy");

        dataNotLoadedTv = findViewById(R.id.dataNotLoadedTv);
        toolbarlayout = findViewById(R.id.toolbarlayout);
        changeBackGround(false);

        currentCityTV = findViewById(R.id.currentCityTV);
        datetimeTV = findViewById(R.id.datetimeTV);
        currentTempTV = findViewById(R.id.currentTempTV);
        refreshTV = findViewById(R.id.refreshTV);
        refreshText = findViewById(R.id.refreshText);
        adCityTV = findViewById(R.id.adCityTV);
        adCityText = findViewById(R.id.adCityText);

        temperatureScaleToggle = findViewById(R.id.temperatureScaleToggle);
        // Registered before the programmatic check further down, which fires it.
        // changeTempToSelectedScale ignores a selection that already matches
        // AppUtils.isCelsiusScaleSelected, so restoring the saved scale converts nothing.
        temperatureScaleToggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.celsiusScale:
                        changeTempToSelectedScale(true);
                        break;
                    case R.id.fahrenheitScale:
                        changeTempToSelectedScale(false);
                        break;
                }
            }
        });

        viewPager = findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Page 0 is the my-weather fragment, added first in setupViewPager, and gets the
                // Refresh button. Every other page gets the add-city button instead.
                if (position == 0) {
                    refreshTV.setVisibility(View.VISIBLE);
                    adCityTV.setVisibility(View.GONE);
                } else {
                    refreshTV.setVisibility(View.GONE);
                    adCityTV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (AppUtils.isCelsiusScaleSelected)
            temperatureScaleToggle.check(R.id.celsiusScale);
        else
            temperatureScaleToggle.check(R.id.fahrenheitScale);

        // "empty" marks a launch with no refresh date stored yet.
        String savedDate = sharedpreferences.getString("SavedDateForRefreshWeather", "empty");
        Log.e(TAG, "date which was saved:" + savedDate);

        // getDBData returns "NoData" for a missing or blank key. Stored weather is therefore shown
        // at once, while the date check below may still start a fresh fetch.
        if (getDBData("CurrentCityName") != null && !getDBData("CurrentCityName").equals("NoData")) {
            dataNotLoadedTv.setVisibility(View.GONE);
            temperatureScaleToggle.setVisibility(View.VISIBLE);
            getCurrentLocationAndTempDetailsFromDB();
        }

        try {
            String currentDate = sdf.format(new Date());
            // Parsing today's formatted date drops the time of day. date1 is today's midnight and
            // compares by day with the saved date.
            Date date1 = sdf.parse(currentDate);

            if (savedDate.equals("empty") || savedDate == null) {
                // No stored date: today's date is stored now, before any fetch has succeeded, and
                // then the location flow starts.
                isFromRefreshBtn = true;
                Log.e(TAG, "date to be saved:" + currentDate);
                sharedpreferences.edit().putString("SavedDateForRefreshWeather", currentDate).commit();
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                checkGPSLocation();

            } else {
                Date date2 = sdf.parse(savedDate);

                // A stored date earlier than today means the weather is from a previous day, so a
                // fetch starts. An equal or later stored date keeps the cached data.
                if (date1.after(date2)) {
                    Log.e(TAG, "date is changed");
                    isFromRefreshBtn = true;
                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    checkGPSLocation();
                } else {
                    Log.e(TAG, "date is same");

                    // Same day: stored weather is shown if it exists. With nothing stored, a fetch
                    // starts anyway.
                    if (getDBData("CurrentCityName") != null && !getDBData("CurrentCityName").equals("NoData")) {
                        dataNotLoadedTv.setVisibility(View.GONE);
                        temperatureScaleToggle.setVisibility(View.VISIBLE);
                        getCurrentLocationAndTempDetailsFromDB();
                    } else {
                        isFromRefreshBtn = true;
                        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        checkGPSLocation();
                    }
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        refreshTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap re-runs the whole location flow, so a new fix and place name are
                // fetched, not just the weather for the last location.
                isFromRefreshBtn = true;
                MyDialog.getInstance().showProgressDialog(MainActivity.this, "Please wait.", "Loading...");
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                checkGPSLocation();
            }
        });

        adCityTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // fragmentCities is null until the pager has been built.
                if (fragmentCities != null) {
                    fragmentCities.addCity();
                }

            }
        });

        // Rebuilds the widget data from what is stored at this moment. Any fetch started above has
        // not returned yet, so the widget uses the earlier records.
        getCurrentLocTempFromForWidget(MainActivity.this);

    }


    /**
     * Reads the stored current-location name and three weather records, decodes each from JSON
     * with Gson, and shows them when the current record exists. The keys are read in order inside
     * one try. A SnappydbException on one key, such as a missing key, leaves that record and every
     * later one null, so the hourly or daily record can be null while the current one is shown.
     */
    public void getCurrentLocationAndTempDetailsFromDB() {

        Gson gson = new Gson();
        DB snappydb = null;
        try {
            snappydb = DBFactory.open(this);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        String currentCity = null;
        WeatherByCoordinatesModel currentTempDetails = null;
        WeatherForecastByCoordinatesModel hourlyTempDetails = null;
        WeatherForecastDailyByCoordModel dailyTempDetails = null;
        Type currentTempType = new TypeToken<WeatherByCoordinatesModel>() {
        }.getType();
        Type hourlyTempType = new TypeToken<WeatherForecastByCoordinatesModel>() {
        }.getType();
        Type dailyTempType = new TypeToken<WeatherForecastDailyByCoordModel>() {
        }.getType();
        try {
            currentCity = snappydb.get("CurrentCityName");
            snappydb.get("CurrentCityLatlng");
            currentTempDetails = gson.fromJson(snappydb.get("CurrentCityTempDetails"), currentTempType);
            hourlyTempDetails = gson.fromJson(snappydb.get("CurrentCityTempDetailsHourly"), hourlyTempType);
            dailyTempDetails = gson.fromJson(snappydb.get("CurrentCityTempDetailsDaily"), dailyTempType);

        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            snappydb.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        // Only the current record decides whether anything is shown. The forecasts are published
        // to AppUtils as they are, possibly null, and the pager is built with them.
        if (currentTempDetails != null) {
            AppUtils.currentWeatherRecord = currentTempDetails;
            currentCityTV.setText("" + currentCity);
            currentCityTV.setSelected(true);
            AppUtils.mCurrentLocationName = currentCity;
            datetimeTV.setText("" + timeStampToRequiredDateFormate(currentTempDetails.getDt()));
            // The model holds the temperature as a string; a non-numeric value makes parseFloat
            // throw NumberFormatException.
            showCurrentTemperature(Float.parseFloat(currentTempDetails.getMain().getTemp()));

            AppUtils.hourlyWeatherDetails = hourlyTempDetails;
            AppUtils.dailyWeatherDetails = dailyTempDetails;
            setupViewPager(viewPager);
            TabLayout tabLayout = findViewById(R.id.tabs);
            tabLayout.bringToFront();
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Treats the argument as the unit the weather request returned and converts only when
     * Fahrenheit is selected. In the Celsius branch, roundTwoDecimals2(…, 0) turns 21.6 into 22.
     * Both branches store the shown number in currentTemperatureNow together with the matching
     * scale sign.
     */
    public void showCurrentTemperature(float TempInCelsius) {
        if (AppUtils.isCelsiusScaleSelected) {
            currentTemperatureNow = TempInCelsius;
            currentTempTV.setText(roundTwoDecimals2(currentTemperatureNow, 0) + "\u2103");
        } else {
            int tempInFahrenheit = AppUtils.ConvertTemperature(TempInCelsius, true);
            currentTemperatureNow = tempInFahrenheit;
            currentTempTV.setText(tempInFahrenheit + "\u2109");

        }
    }

    /**
     * Acts only when the requested scale differs from AppUtils.isCelsiusScaleSelected, so repeated
     * or initial selections do nothing. It saves the choice under TemperatureScale, flips the
     * shared flag, and converts currentTemperatureNow from the scale it was shown in. It then
     * tells whichever fragments exist to convert their own values. AppUtils.ConvertTemperature is
     * called with false on the way to Celsius and with true on the way to Fahrenheit.
     */
    public void changeTempToSelectedScale(boolean celciusScale) {
        if (celciusScale) {
            if (!AppUtils.isCelsiusScaleSelected) {
                sharedpreferences.edit().putBoolean("TemperatureScale", true).commit();
                AppUtils.isCelsiusScaleSelected = true;

                // Rounding to two places and then casting drops the fraction. A converter result
                // of 21.996 becomes 2199.6, rounds to 2200, scales back to 22.0 and returns 22,
                // while 21.64 returns 21.
                int tempInCelsius = roundTwoDecimals2(AppUtils.ConvertTemperature(currentTemperatureNow, false), 2);
                currentTemperatureNow = tempInCelsius;
                currentTempTV.setText(tempInCelsius + "\u2103");

                if (fragmentMyWeather != null) {
                    fragmentMyWeather.changeTempToCelciusScale();
                }

                if (fragmentCities != null) {
                    fragmentCities.changeTempToCelciusScale();
                }
            }
        } else {

            if (AppUtils.isCelsiusScaleSelected) {
                sharedpreferences.edit().putBoolean("TemperatureScale", false).commit();
                AppUtils.isCelsiusScaleSelected = false;

                int tempInFahrenheit = AppUtils.ConvertTemperature(currentTemperatureNow, true);
                currentTemperatureNow = tempInFahrenheit;
                currentTempTV.setText(tempInFahrenheit + "\u2109");

                if (fragmentMyWeather != null) {
                    fragmentMyWeather.changeTempToFohrScale();
                }

                if (fragmentCities != null) {
                    fragmentCities.changeTempToFohrScale();
                }
            }
        }
    }

    /**
     * Returns the string stored under key, or "NoData" when the read throws (for example on a
     * missing key) or when the value has no printable characters. The test strips everything
     * outside \p{Print}, which in Java's default regex mode is printable ASCII only. A value made
     * only of non-ASCII letters therefore also counts as empty. When the test passes, the original
     * unstripped value is returned.
     */
    public String getDBData(String key) {
        DB snappydb = null;

        try {
            snappydb = DBFactory.open(this);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }


        String data = "NoData";
        try {
            data = snappydb.get(key);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            snappydb.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        String responseString = data.replaceAll("[^\\p{Print}]", "");

        if (responseString.equals(null) || responseString.equals("") || responseString.isEmpty()) {
            return "NoData";
        }

        return data;
    }

    /**
     * Switches the header background between the day and night drawables.
     */
    public void changeBackGround(boolean isNight) {
        if (!isNight) {
            toolbarlayout.setBackgroundResource(R.drawable.bg_d);
        } else {
            toolbarlayout.setBackgroundResource(R.drawable.bg_n);
        }
    }

    /**
     * Scales by 10 to the power percentage, rounds, scales back and truncates to int, so any
     * fraction left after rounding is dropped. With 0, 21.5 rounds to 22 and returns 22; with 2,
     * 21.5 becomes 2150, then 21.5, and returns 21. Math.round(float) breaks ties toward positive
     * infinity, so -0.5 gives 0. It also returns an int, so scaled values outside the int range
     * are clamped. A negative percentage throws IllegalArgumentException.
     */
    public static int roundTwoDecimals2(float d, int percentage) {
        if (percentage < 0)
            throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, percentage);
        d = d * factor;
        long tmp = Math.round(d);
        return (int) (((float) tmp) / factor);
    }


    /**
     * Entry to the location flow. With GPS off it asks the user to open settings. With GPS on it
     * asks for fine location where needed and, once that is granted, calls createLocationRequest.
     * Callers assign locationManager first, as each caller in onCreate and Refresh does just
     * before the call.
     */
    public void checkGPSLocation() {
        if (checkForGPS(locationManager)) {
            // Runtime permission is checked only above Lollipop here; older versions go straight
            // to the request.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    RequestLocationPermission();
                } else {
                    createLocationRequest();
                }
            } else {
                createLocationRequest();
            }
        } else {
            buildAlertMessageNoGps();
        }

    }

    /**
     * Needs the network as well as GPS, because the place name and the weather come from online
     * services. connect() returns at once and the client reports through onConnected later.
     * startLocationUpdates also skips the request while mLocationRequest is still null.
     */
    protected void createLocationRequest() {
        if (AppUtils.isNetworkAvailable(MainActivity.this)) {
            MyDialog.getInstance().showProgressDialog(MainActivity.this, "Fetching Your Current Location", "Loading...");
            mGoogleApiClient.connect();
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(INTERVAL);
            mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);


        } else {
            // Re-try on this dialog calls fetchTemperatureFromService, not this method. It uses
            // the last AppUtils.mLocation, or reports that no location is available.
            showErrorDialog(MainActivity.this, "Internet Connection Issue");
        }
    }

    /**
     * Prompt that cannot be dismissed by tapping outside. Yes opens the system location settings
     * with request code 1122, which onActivityResult handles. No only closes this dialog and the
     * progress dialog, and the weather already on screen stays.
     */
    private void buildAlertMessageNoGps() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1122);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        MyDialog.getInstance().dissmissDialog();
                        dialog.cancel();
                    }
                });


        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Null until a caller of checkGPSLocation assigns it. checkForGPS and the settings-return
     * branch of onActivityResult read it.
     */
    protected LocationManager locationManager;

    // after request permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 111 matches the code used in RequestLocationPermission. A denial asks again straight
            // away, so the user is prompted until they grant it or choose not to be asked again.
            case 111: {
                // An empty grantResults array counts as a denial. If the user has chosen not to be
                // asked again, the code reaches break and the flow stops without any dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createLocationRequest();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    RequestLocationPermission();
                    return;
                }
                break;
            }
            default:
                break;
        }

    }

    // first request permission
    private void RequestLocationPermission() {
        // Request code 111 ties the reply to its case in onRequestPermissionsResult. Only fine
        // location is requested.
        String[] permissionArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        ActivityCompat.requestPermissions(this, permissionArray, 111);
    }

    // to check if GPS is enabled
    public boolean checkForGPS(LocationManager service) {
        // Only the GPS provider is checked, so a device with just network location enabled is sent
        // to the enable-GPS prompt.
        if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        } else {
            return true;
        }

    }


    /**
     * Order matters. Updates are removed while the client is still connected, then it disconnects;
     * the fused API needs a connected client to remove updates.
     */
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
    }

    /**
     * Returns without requesting when neither fine nor coarse location is granted.
     */
    protected void startLocationUpdates() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The request object is created in createLocationRequest right after connect() is called,
        // so both values are checked here.
        if (mGoogleApiClient != null && mLocationRequest != null) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }


    /**
     * Runs after each connect() from createLocationRequest. Because every fix disconnects the
     * client, each refresh reconnects and asks for updates again.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        startLocationUpdates();
    }

    /**
     * Suspension and connection failure have no handling: no location arrives and the flow stops
     * here.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location mLocation) {
        dataNotLoadedTv.setVisibility(View.GONE);
        temperatureScaleToggle.setVisibility(View.VISIBLE);

        // The resource label is set first, so a name is present when the weather fetch checks for
        // one, even if geocoding finds no place.
        AppUtils.mCurrentLocationName = getResources().getString(R.string.text_my_location);
        // The geocoding reply arrives later through Retrofit's main-thread callback.
        // fetchTemperatureFromService reads AppUtils.mLocation, which the next line sets before
        // that callback can run.
        getLocationNameMapbox(mLocation);
        AppUtils.mLocation = mLocation;
        // Only one fix is used: updates stop and the client disconnects after the first location.
        // A later refresh goes back through createLocationRequest to reconnect.
        stopLocationUpdates();
    }

    /**
     * Alternative naming through the platform Geocoder, which blocks the calling thread while it
     * looks up addresses. It asks for up to 10 addresses and returns the first non-empty locality.
     * An IOException, no results, or no locality gives "Not Loaded".
     */
    public String getLocationName(Location mLocation) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 10);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String cityName = "Not Loaded";
        if (addresses != null && addresses.size() > 0) {
            for (Address address : addresses) {
                if (address.getLocality() != null && address.getLocality().length() > 0) {
                    Log.e("SplashActiviyt", "address:" + address.getLocality());
                    cityName = address.getLocality();
                    return cityName;
                }
            }
        }
        return cityName;
    }

    /**
     * Reverse-geocodes the fix, limited to place-type features. Both callbacks continue to
     * fetchTemperatureFromService, so the weather is fetched whether or not a name was found.
     * Point.fromLngLat takes longitude first, the GeoJSON coordinate order.
     */
    public void getLocationNameMapbox(Location mLocation) {

        MapboxGeocoding mapboxGeocoding = MapboxGeocoding.builder()
                .accessToken(AppUtils.mapboxToken)
                .baseUrl(AppUtils.mapboxBaseUrl)
                .query(Point.fromLngLat(mLocation.getLongitude(), mLocation.getLatitude()))
                .geocodingTypes(GeocodingCriteria.TYPE_PLACE)
                .build();

        mapboxGeocoding.enqueueCall(new Callback<GeocodingResponse>() {
            @Override
            public void onResponse(Call<GeocodingResponse> call, Response<GeocodingResponse> response) {

                // Only the first place feature is used. With no features, or an error status and
                // no body, the previous CurrentPlaceName is kept, starting as "My Location".
                if (response.body() != null && response.body().features().size() > 0) {
                    Log.e(TAG, "onResponse 2: " + response.body().features().get(0).placeName());
                    CurrentPlaceName = response.body().features().get(0).placeName();

                    currentCityTV.setText("" + CurrentPlaceName);
                    currentCityTV.setSelected(true);
                    AppUtils.mCurrentLocationName = CurrentPlaceName;
                }

                fetchTemperatureFromService();
            }

            @Override
            public void onFailure(Call<GeocodingResponse> call, Throwable e) {

                // On a network failure the previous name is shown again. After an earlier success
                // this is the last place found rather than the starting label.
                Log.e(TAG, "onResponse err: " + e);
                currentCityTV.setText("" + CurrentPlaceName);
                currentCityTV.setSelected(true);
                AppUtils.mCurrentLocationName = CurrentPlaceName;

                fetchTemperatureFromService();
            }
        });

    }


    /**
     * Also the Re-try target of showErrorDialog, so it works from the stored AppUtils.mLocation
     * without a new fix. Today's date is saved before the request goes out, so even a failed
     * request counts as today's refresh. Any exception thrown inside is caught and ignored.
     */
    public void fetchTemperatureFromService() {
        try {
            if (AppUtils.isNetworkAvailable(MainActivity.this)) {
                MyDialog.getInstance().dissmissDialog();
                String currentDate = sdf.format(new Date());
                sharedpreferences.edit().putString("SavedDateForRefreshWeather", currentDate).commit();

                // Both values come from onLocationChanged and its geocoding reply. Without a fix
                // since the process started, the user is told to restart.
                if (AppUtils.mLocation != null && AppUtils.mCurrentLocationName != null) {
                    MyDialog.getInstance().showProgressDialog(MainActivity.this, "Fetching Latest Temperature", "Loading...");
                    currentTemperatureService("" + AppUtils.mCurrentLocationName,
                            "" + AppUtils.mLocation.getLatitude(), "" + AppUtils.mLocation.getLongitude());

                    // Runs right after the request is queued, before the reply is saved, so the
                    // widget shows the previously stored weather.
                    getCurrentLocTempFromForWidget(MainActivity.this);

                } else {
                    showErrorDialog(MainActivity.this, "Location not available. Please Re-start the application");
                }
            } else {
                MyDialog.getInstance().dissmissDialog();
                showErrorDialog(MainActivity.this, "No Internet Available");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows an error dialog with two ways out. Exit ends the whole process with System.exit(0),
     * and Re-try calls fetchTemperatureFromService again. The activity argument is only the
     * dialog's context; the click handlers act on this instance.
     */
    public void showErrorDialog(MainActivity activity, String msg) {
        sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);

        sweetAlertDialog.setTitleText("Error")
                .setContentText("" + msg);

        sweetAlertDialog.setCancelText("Exit");
        sweetAlertDialog.setConfirmText("Re-try");
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
                System.exit(0);
            }
        });
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
                fetchTemperatureFromService();
            }
        });
        sweetAlertDialog.show();
    }


    /**
     * Saves the name and a "lat,lng" string such as "12.5,-3.25" before the request, so they are
     * stored even if it fails. The request itself takes its coordinates from AppUtils.mLocation;
     * the two string parameters only form the stored pair. On success the record is saved and
     * shown, and showDataForCurrentWeather then starts the forecast requests.
     */
    public void currentTemperatureService(String currentLocatoinName, String CurrentLatitude, String CurrentLongitude) {

        saveCurrentLocatoinToDB(""+currentLocatoinName,CurrentLatitude+","+CurrentLongitude);

        // Only this call sets 30-second connect and read timeouts; the forecast calls use
        // Retrofit's default client.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppUtils.WeatherDetails_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final DirectionService service = retrofit.create(DirectionService.class);
        Call<WeatherByCoordinatesModel> call = service.getWeatherByCoordinates(AppUtils.mLocation.getLatitude(),
                AppUtils.mLocation.getLongitude(), AppUtils.AppID_OpenWeatherMap, AppUtils.TempUnitOpenWeatherMap);
        call.enqueue(new Callback<WeatherByCoordinatesModel>() {
            @Override
            public void onResponse(Call<WeatherByCoordinatesModel> call, Response<WeatherByCoordinatesModel> response) {
                MyDialog.getInstance().dissmissDialog();
                WeatherByCoordinatesModel result = response.body();
                // An error status gives no body: the stored weather stays and the error is shown.
                if (result == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                saveCurrentLocatoinTempToDB(result);
                showDataForCurrentWeather(result,null, null, AppUtils.mCurrentLocationName,
                        AppUtils.mLocation.getLatitude()+","+ AppUtils.mLocation.getLongitude(),true);

            }

            @Override
            public void onFailure(Call<WeatherByCoordinatesModel> call, Throwable t) {
                showErrorDialog(MainActivity.this, "Something went wrong! Please tap Refresh");
                Log.e(TAG, "API response onFailure: " + t);
            }
        });
    }


    /**
     * Updates the header from a current-weather record and decides whether to build the pager.
     * With isFromRefreshBtn false it builds a new pager. With it true it clears the flag, pushes
     * the record into the existing my-weather fragment, and builds a pager only when none exists,
     * as on a first launch with nothing stored. A null record changes nothing. The hourly and
     * daily forecasts are requested only when isCurrentLocation is true.
     */
    public void showDataForCurrentWeather(WeatherByCoordinatesModel weatherRecord,
                                          WeatherForecastByCoordinatesModel hourlyWeatherDetails,
                                          WeatherForecastDailyByCoordModel dailyWeatherDetails, String cityName,
                                          String latlng, boolean isCurrentLocation) {
        if (weatherRecord != null) {
            // The icon code marks day or night: any code containing "d" counts as day, and
            // everything else as night.
            String weatherTime = weatherRecord.getWeather().get(0).getIcon();
            String dayNight = "n";
            String weatherNameExtra = "icon_";
            int WeatherIconResources;
            if (weatherTime.contains("d")) {
                dayNight = "d";
            } else {
                dayNight = "n";
            }

            // Drawable names are "icon_" plus the code. getIdentifier returns 0 when no such
            // drawable exists.
            String weatherName = weatherNameExtra + weatherRecord.getWeather().get(0).getIcon();
            if (weatherName != null && !TextUtils.isEmpty(weatherName)) {
                WeatherIconResources = getResources().getIdentifier(weatherName, "drawable", getPackageName());
            } else {
                WeatherIconResources = 0;
            }

            ViewPagerSingleModel viewPagerSingleModel = new ViewPagerSingleModel("" + cityName, (int) Float.parseFloat(weatherRecord.getMain().getTemp()) + "\u2103",
                    "" + weatherRecord.getDt(), "" + weatherRecord.getMain().getHumidity(), "" + weatherRecord.getWind().getSpeed(),
                    "" + weatherRecord.getMain().getPressure(), WeatherIconResources, "" + latlng, dayNight, hourlyWeatherDetails, dailyWeatherDetails,
                    weatherRecord.getSys().getSunrise(), weatherRecord.getSys().getSunset());


            AppUtils.currentWeatherRecord = weatherRecord;
            currentCityTV.setText("" + cityName);
            currentCityTV.setSelected(true);
            AppUtils.mCurrentLocationName = cityName;
            datetimeTV.setText("" + timeStampToRequiredDateFormate(weatherRecord.getDt()));
            showCurrentTemperature(Float.parseFloat(weatherRecord.getMain().getTemp()));

            if (!isFromRefreshBtn) {
                setupViewPager(viewPager);
                TabLayout tabLayout = findViewById(R.id.tabs);
                tabLayout.bringToFront();
                tabLayout.setupWithViewPager(viewPager);
            } else {
                isFromRefreshBtn = false;
                if (fragmentMyWeather != null) {
                    fragmentMyWeather.showCurrentWeather(weatherRecord);
                }

                PagerAdapter pagerAdapter = viewPager.getAdapter();
                if (pagerAdapter == null && fragmentMyWeather == null && fragmentCities == null) {
                    setupViewPager(viewPager);
                    TabLayout tabLayout = findViewById(R.id.tabs);
                    tabLayout.bringToFront();
                    tabLayout.setupWithViewPager(viewPager);
                }
            }

            if (isCurrentLocation){
                hourlyForeCastDetailsService("" + AppUtils.mLocation.getLatitude(), "" + AppUtils.mLocation.getLongitude());
                dailyForeCastDetailsService("" + AppUtils.mLocation.getLatitude(), "" + AppUtils.mLocation.getLongitude());
            }

        }
    }


    /**
     * The timestamp is Unix seconds held as a string. Multiplying by 1000 gives the milliseconds
     * Date expects, and the result is formatted as weekday, month, day and 24-hour time in the
     * default time zone. A non-numeric string throws NumberFormatException.
     */
    public String timeStampToRequiredDateFormate(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d HH:mm");
        Date netDate = (new Date(Long.parseLong(timeStamp) * 1000));
        String date = sdf.format(netDate);
        return date;

    }


    /**
     * Coordinates arrive as strings built from doubles and are parsed back with Double.valueOf. A
     * reply with a body is saved, published to AppUtils, and pushed to the my-weather fragment if
     * it exists. A failed or empty reply is only logged, and the earlier stored forecast stays in
     * use.
     */
    public void hourlyForeCastDetailsService(String CurrentLatitude, String CurrentLongitude) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppUtils.WeatherDetails_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final DirectionService service = retrofit.create(DirectionService.class);
        Call<WeatherForecastByCoordinatesModel> call = service.getWeatherForeCastByCoordinates(Double.valueOf(CurrentLatitude),
                Double.valueOf(CurrentLongitude), AppUtils.AppID_OpenWeatherMap, AppUtils.TempUnitOpenWeatherMap);
        call.enqueue(new Callback<WeatherForecastByCoordinatesModel>() {
            @Override
            public void onResponse(Call<WeatherForecastByCoordinatesModel> call, Response<WeatherForecastByCoordinatesModel> response) {
                WeatherForecastByCoordinatesModel result = response.body();
                if (result != null) {
                    saveCurrentLocatoinHourlyTempToDB(result);
                    Log.e(TAG, "API response hourly is : " + result.getList().size());
                    AppUtils.hourlyWeatherDetails = result;
                    if (fragmentMyWeather != null) {
                        fragmentMyWeather.showHourlyWeather(AppUtils.hourlyWeatherDetails);
                    }

                }
            }

            @Override
            public void onFailure(Call<WeatherForecastByCoordinatesModel> call, Throwable t) {
                Log.e(TAG, "API response onFailure hourly: " + t);
            }
        });

    }

    /**
     * Serializes the forecast with Gson and overwrites CurrentCityTempDetailsHourly, the key
     * getCurrentLocationAndTempDetailsFromDB decodes on a later launch.
     */
    public void saveCurrentLocatoinHourlyTempToDB(WeatherForecastByCoordinatesModel result) {
        String json = new Gson().toJson(result);
        DB snappydb = null;
        try {
            snappydb = DBFactory.open(this);
        } catch (SnappydbException e1) {
            e1.printStackTrace();
        }

        try {
            snappydb.put("CurrentCityTempDetailsHourly", json);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            snappydb.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the hourly request for the daily forecast. A body is saved under
     * CurrentCityTempDetailsDaily, published to AppUtils, and shown in the my-weather fragment if
     * present; failures are only logged.
     */
    public void dailyForeCastDetailsService(String CurrentLatitude, String CurrentLongitude) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppUtils.WeatherDetails_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final DirectionService service = retrofit.create(DirectionService.class);
        Call<WeatherForecastDailyByCoordModel> call = service.getWeatherForeCastByCoordinatesDaily(Double.valueOf(CurrentLatitude),
                Double.valueOf(CurrentLongitude), AppUtils.AppID_OpenWeatherMap, AppUtils.TempUnitOpenWeatherMap);
        call.enqueue(new Callback<WeatherForecastDailyByCoordModel>() {
            @Override
            public void onResponse(Call<WeatherForecastDailyByCoordModel> call, Response<WeatherForecastDailyByCoordModel> response) {
                WeatherForecastDailyByCoordModel result = response.body();
                if (result != null) {
                    Log.e(TAG, "API response is daily: " + result.getList().size());
                    saveCurrentLocatoinDailyTempToDB(result);
                    AppUtils.dailyWeatherDetails = result;
                    if (fragmentMyWeather != null) {
                        fragmentMyWeather.showDailyWeather(AppUtils.dailyWeatherDetails);
                    }
                }
            }

            @Override
            public void onFailure(Call<WeatherForecastDailyByCoordModel> call, Throwable t) {
                Log.e(TAG, "API response onFailure daily: " + t);
            }
        });

    }

    /**
     * Overwrites the daily record that the cached-start path reads back.
     */
    public void saveCurrentLocatoinDailyTempToDB(WeatherForecastDailyByCoordModel result) {
        String json = new Gson().toJson(result);
        DB snappydb = null;
        try {
            snappydb = DBFactory.open(this);
        } catch (SnappydbException e1) {
            e1.printStackTrace();
        }

        try {
            snappydb.put("CurrentCityTempDetailsDaily", json);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            snappydb.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the display name and the "lat,lng" pair. onCreate tests the name key to decide
     * whether stored weather exists, and the widget code reads it as the current location's label.
     */
    public void saveCurrentLocatoinToDB(String currentLocatoin, String currentLatlng) {
        DB snappydb = null;

        try {
            snappydb = DBFactory.open(this);
        } catch (SnappydbException e1) {
            e1.printStackTrace();
        }
        try {
            snappydb.put("CurrentCityName", currentLocatoin);
            snappydb.put("CurrentCityLatlng", currentLatlng);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            snappydb.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the current-weather record. Both onCreate's cached path and the widget's
     * current-location entry decode it.
     */
    public void saveCurrentLocatoinTempToDB(WeatherByCoordinatesModel result) {
        String json = new Gson().toJson(result);
        DB snappydb = null;
        try {
            snappydb = DBFactory.open(this);
        } catch (SnappydbException e1) {
            e1.printStackTrace();
        }

        try {
            snappydb.put("CurrentCityTempDetails", json);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            snappydb.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles two results. 1122 is the return from location settings: GPS is checked again, so a
     * user who leaves it off sees the prompt again until they choose No. 10012 carries a place
     * picked in the autocomplete screen and passes it to the cities fragment through
     * onActivityForResult. A null result intent is ignored.
     */
    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent result) {

        if (requestcode == 1122) {
            if (checkForGPS(locationManager)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        RequestLocationPermission();
                    } else {
                        createLocationRequest();
                    }
                } else {
                    createLocationRequest();
                }
            } else {
                buildAlertMessageNoGps();
            }

        } else if (requestcode == 10012) {

            if (result != null){
                CarmenFeature feature = PlaceAutocomplete.getPlace(result);
                if (onActivityForResult != null){
                    onActivityForResult.activityForResult(feature);
                }
            }
        }

    }


    /**
     * Keeps fragments and titles in two parallel lists. addFragment adds to both, so index i of
     * one always matches index i of the other, and the page count is the size of the fragment
     * list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    /**
     * Creates new fragment instances each call and replaces the fragmentMyWeather and
     * fragmentCities references. The Cities fragment also receives autocomplete results.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        fragmentMyWeather = new FragmentMyWeather();
        fragmentCities = new FragmentCities();

        adapter.addFragment(fragmentMyWeather, "My Location");
        adapter.addFragment(fragmentCities, "Cities");

        // FragmentCities serves as the onActivityForResultCallback, so from here on autocomplete
        // results reach it.
        onActivityForResult = fragmentCities;
        viewPager.setAdapter(adapter);
    }


    //  ---------- Widget _ Methods -------------------

    ArrayList<ModelsForWidget> allAddedCitiesList;
    /**
     * Both key arrays are filled from prefix searches and kept in fields between calls. A failed
     * search leaves the arrays from the previous call.
     */
    String[] citiesName;
    String[] citiesTemp;

    /**
     * Builds the widget list from scratch. The current-location entry goes first, is saved under
     * all_temp_for_widget, and is pushed to the widgets.
     * getAllCitiesOneLocationAndTemperatureForWidget then appends each saved city to the same list
     * field, saves it and pushes again. Any exception, including one from a missing stored record,
     * is caught by the outer catch, which also skips the cities pass.
     */
    public void getCurrentLocTempFromForWidget(final Context context) {
        try {
            allAddedCitiesList = new ArrayList<>();

            Gson gson = new Gson();
            DB snappydb = null;
            try {
                snappydb = DBFactory.open(context.getApplicationContext());
            } catch (SnappydbException e) {
                e.printStackTrace();
            }

            String currentCity = null;
            WeatherByCoordinatesModel currentTempDetails = null;
            Type currentTempType = new TypeToken<WeatherByCoordinatesModel>() {
            }.getType();
            try {
                currentCity = snappydb.get("CurrentCityName");
                currentTempDetails = gson.fromJson(snappydb.get("CurrentCityTempDetails"), currentTempType);

                // Widget icons come from a separate icon_w_ drawable family; a missing drawable
                // gives resource id 0.
                String weatherName = "icon_w_" + currentTempDetails.getWeather().get(0).getIcon();
                int weatherIconResources;
                if (weatherName != null && !TextUtils.isEmpty(weatherName)) {
                    weatherIconResources = context.getResources().getIdentifier(weatherName, "drawable",
                            context.getApplicationContext().getPackageName());
                } else {
                    weatherIconResources = 0;
                }

                ModelsForWidget modelsForWidget = new ModelsForWidget(currentCity, currentTempDetails.getMain().getTemp(),
                        timeStampToRequiredDateFormateForGadget(currentTempDetails.getDt()), weatherIconResources);

                allAddedCitiesList.add(modelsForWidget);
                snappydb.put("all_temp_for_widget", gson.toJson(new ModelsForWidgetObj(allAddedCitiesList)));
                updateAllWidgets();

            } catch (SnappydbException e) {
                e.printStackTrace();
            }

            try {
                snappydb.close();
            } catch (SnappydbException e) {
                e.printStackTrace();
            }

            getAllCitiesOneLocationAndTemperatureForWidget(context);
        } catch (Exception e) {
        }

    }

    /**
     * Must run after getCurrentLocTempFromForWidget, which creates allAddedCitiesList; this method
     * appends to that list rather than starting a new one. Cities without a stored weather record
     * are skipped. The list is saved again only when at least one city name key exists.
     */
    public void getAllCitiesOneLocationAndTemperatureForWidget(Context context) {
        Gson gson = new Gson();
        DB snappydb = null;
        try {
            snappydb = DBFactory.open(context.getApplicationContext());
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        WeatherByCoordinatesModel currentTempDetails = null;
        Type currentTempType = new TypeToken<WeatherByCoordinatesModel>() {
        }.getType();

        try {
            // Each name key "SelectedCityName;<id>" is matched in the loop below with the
            // temp-details key of the same id, which a city whose request failed does not have.
            citiesName = snappydb.findKeys("SelectedCityName;");
            citiesTemp = snappydb.findKeys("SelectedCityTempDetails");

        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        String cityName;
        try {
            if (citiesName != null && citiesName.length > 0) {

                Log.e(TAG, "Loop to be run:::::" + citiesName.length);

                for (int i = 0; i < citiesName.length; i++) {
                    Log.e(TAG, "digit city name are:::::" + i + " : " + citiesName[i]);
                    cityName = snappydb.get(citiesName[i]);

                    // For example, "SelectedCityName;4" becomes "SelectedCityTempDetails4": the
                    // semicolon goes along with the prefix.
                    String tempKey = citiesName[i].replace("SelectedCityName;", "SelectedCityTempDetails");
                    // Checking the found keys first avoids a get on a missing key. Such a get
                    // would throw and end the whole loop through the catch below.
                    currentTempDetails = Arrays.asList(citiesTemp).contains(tempKey) ? gson.fromJson(snappydb.get(tempKey), currentTempType) : null;

                    if (currentTempDetails != null) {
                        String weatherName = "icon_w_" + currentTempDetails.getWeather().get(0).getIcon();
                        int weatherIconResources;
                        if (weatherName != null && !TextUtils.isEmpty(weatherName)) {
                            weatherIconResources = context.getResources().getIdentifier(weatherName, "drawable",
                                    context.getApplicationContext().getPackageName());
                        } else {
                            weatherIconResources = 0;
                        }

                        ModelsForWidget allAddedCitiesModel = new ModelsForWidget(cityName,
                                currentTempDetails.getMain().getTemp(),
                                timeStampToRequiredDateFormateForGadget(currentTempDetails.getDt()), weatherIconResources);

                        allAddedCitiesList.add(allAddedCitiesModel);
                    }
                }

                snappydb.put("all_temp_for_widget", gson.toJson(new ModelsForWidgetObj(allAddedCitiesList)));
            }

        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            snappydb.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        // Called even when no city keys were found, so widgets are redrawn from whatever
        // all_temp_for_widget already holds.
        updateAllWidgets();

    }


    /**
     * Reads the saved widget list and draws its first entry on every placed WidgetProviderWeather
     * instance: the temperature with a degree sign, the city name, and an "Updated" time. Clicking
     * a widget opens this activity. With no stored list, nothing is drawn.
     */
    public void updateAllWidgets() {
        ModelsForWidgetObj allAddedCitiesObj = getWidgetData(this);
        if (allAddedCitiesObj != null) {
            RemoteViews remoteView;
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            int[] appWidgetIds = appWidgetManager
                    .getAppWidgetIds(new ComponentName(this, WidgetProviderWeather.class));
            for (int i = 0; i < appWidgetIds.length; i++) {
                int appWidgetId = appWidgetIds[i];
                remoteView = new RemoteViews(getPackageName(), R.layout._widget_layout);

                // The (int) cast truncates toward zero, so "21.8" shows 21 and "-0.6" shows 0.
                remoteView.setTextViewText(R.id.temperature, "" + (int) Float.parseFloat(allAddedCitiesObj.getModelsForWidgets().get(0).getTemperature()) + "\u00B0");
                remoteView.setTextViewText(R.id.cityName, "" + allAddedCitiesObj.getModelsForWidgets().get(0).getCityName());
                remoteView.setTextViewText(R.id.dateTime, "Updated " + allAddedCitiesObj.getModelsForWidgets().get(0).getDateTime());
                remoteView.setImageViewResource(R.id.weatherIcon, allAddedCitiesObj.getModelsForWidgets().get(0).getWeatherIcon());

                // The first update sends the text without a click handler. The intent is then
                // attached and the same views go to all widget ids, so each pass ends with every
                // widget carrying the click.
                appWidgetManager.updateAppWidget(appWidgetId, remoteView);
                final Intent onClickIntent = new Intent(this, MainActivity.class);
                // Request code 0 with an equal intent gives the same PendingIntent on each pass.
                final PendingIntent onClickPendingIntent = PendingIntent.getActivity(this, 0, onClickIntent, 0);
                remoteView.setOnClickPendingIntent(R.id.fliperlayout, onClickPendingIntent);
                appWidgetManager.updateAppWidget(appWidgetIds, remoteView);
            }

        }
    }


    /**
     * Returns the decoded widget list. It returns null when the read throws, for example on a
     * missing key, because dataObj then stays null.
     */
    public ModelsForWidgetObj getWidgetData(Context context) {
        Gson gson = new Gson();
        DB snappydb = null;
        try {
            snappydb = DBFactory.open(context.getApplicationContext());
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        ModelsForWidgetObj dataObj = null;

        Type type = new TypeToken<ModelsForWidgetObj>() {
        }.getType();
        try {
            dataObj = gson.fromJson(snappydb.get("all_temp_for_widget"), type);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            snappydb.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        return dataObj;
    }


    /**
     * Shorter month/day and 24-hour form for the widget, with the same seconds-to-milliseconds
     * step as timeStampToRequiredDateFormate.
     */
    public String timeStampToRequiredDateFormateForGadget(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/d HH:mm");
        Date netDate = (new Date(Long.parseLong(timeStamp) * 1000));
        String date = sdf.format(netDate);
        return date;

    }

    /**
     * Back never leaves directly. It opens the exit dialog, and only that dialog's Exit choice
     * ends the app.
     */
    @Override
    public void onBackPressed() {
        backDialog();
    }

    /**
     * Offers three choices. Rate opens this package's store listing through a market: URI, which
     * needs an app that handles that scheme. Cancel opens the feedback form, and Exit ends the
     * process with System.exit(0). Tapping outside also closes the dialog.
     */
    public void backDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout._exit_dialog);

        RelativeLayout exitLayout = dialog.findViewById(R.id.exitLayout);
        RelativeLayout rateusLayout = dialog.findViewById(R.id.rateusLayout);
        RelativeLayout cancelLayout = dialog.findViewById(R.id.cancelLayout);

        rateusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String url = "market://details?id=" + MainActivity.this.getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                MainActivity.this.startActivity(i);
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                commentsPopUp();
            }
        });
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                System.exit(0);
            }
        });
        dialog.show();
    }


    /**
     * Feedback form that hands off to an email app instead of sending anything itself.
     */
    public void commentsPopUp() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout._feedback_dialog);

        final EditText nameFB = dialog.findViewById(R.id.nameFB);
        final EditText emailFB = dialog.findViewById(R.id.emailFB);
        final EditText commentFB = dialog.findViewById(R.id.commentFB);

        RelativeLayout submitTV = dialog.findViewById(R.id.btn_submit);
        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (commentFB != null) {

                    // Submitting needs a non-empty comment plus a name or an email. Name "A",
                    // empty email and comment "hi" passes; an empty comment fails whatever else is
                    // filled.
                    if (commentFB.getText().toString().isEmpty() || commentFB.getText() == null ||
                            (nameFB.getText().toString().isEmpty() && emailFB.getText().toString().isEmpty())) {

                        final AlertDialog infoAlert = new AlertDialog.Builder(MainActivity.this).create();
                        infoAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        infoAlert.setTitle("Oops...");
                        infoAlert.setMessage("Please Provide Name or Email!");
                        infoAlert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        infoAlert.show();

                    } else {

                        dialog.dismiss();

                        // Only the name and the comment go into the message; the email field
                        // counts for validation but is not sent. ACTION_SENDTO with a mailto URI
                        // limits the choice to email apps.
                        Intent emailIntent= new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+AppUtils.acountEmailAddres));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, nameFB.getText().toString()+" - "+AppUtils.emailAddresSubject);
                        emailIntent.putExtra(Intent.EXTRA_TEXT, commentFB.getText().toString());
                        startActivity(emailIntent);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Adds a 50-dp-high Audience Network banner to adBannerLayout and loads it. The layout is
     * shown when an ad loads and hidden on an error, so a failed ad leaves no blank strip.
     */
    public void fbBanner() {

        AdView adView = new AdView(this, AdsManagerP.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
        final RelativeLayout adBannerLayout = findViewById(R.id.adBannerLayout);
        adBannerLayout.addView(adView);
        adView.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                adBannerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adBannerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();
    }
}
