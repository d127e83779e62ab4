/*
 * Shows the stored weather for the city at AppUtils.selectedCityPosition in
 * AppUtils.savedCitiesList: current conditions, a six-slot hourly strip and a six-slot daily
 * strip, each with a temperature line chart. On creation it draws from that shared list. Only when
 * the entry has no hourly forecast does it call updateTemperatureUI(true), which requests the
 * hourly and daily forecasts using the coordinates kept in latlngSeperator. The refresh button
 * chains the requests: currentTemperatureService stores the new current weather, then
 * updateTemperatureUI(true) starts the two forecast requests, and each response body is written
 * back to the shared list, saved as JSON in SnappyDB under a key ending in cityId, and redrawn.
 * Tapping a slot copies the chosen forecast into static AppUtils fields and opens
 * TempDetailsActivity; banner, native and interstitial ads are set up in onCreate beside the
 * weather views.
 */
package com.weather.forecast.updates.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.gson.Gson;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;
import com.squareup.picasso.Picasso;
import com.weather.forecast.updates.AdsManagerP;
import com.weather.forecast.updates.Dialogs.MyDialog;
import com.weather.forecast.updates.R;
import com.weather.forecast.updates.appUtils.AppUtils;
import com.weather.forecast.updates.fbadspackage.ads_class.AdsManager;
import com.weather.forecast.updates.models.WeatherByCoordinatesModel;
import com.weather.forecast.updates.models.WeatherForecastByCoordinatesModel;
import com.weather.forecast.updates.models.WeatherForecastDailyByCoordModel;
import com.weather.forecast.updates.models.dailyModels.DailyDataModel;
import com.weather.forecast.updates.models.hourlyModels.HourlyDataModel;
import com.weather.forecast.updates.services.DirectionService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Screen for one saved city; every read goes through
 * AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition), so that static list and index must
 * be set and in range before this activity starts.
 */
public class SelectedCityWeatherActivity extends AppCompatActivity {

    public static final String TAG = SelectedCityWeatherActivity.class.getSimpleName();
    LinearLayout moreDetailsLayout;
    TextView moreDetailsTv;
    TextView tvSunrise, tvSunset;
    RelativeLayout hourlyWeatherLayoutCard, dailyWeatherLayoutCard;
    /**
     * Id of the displayed city, captured once in onCreate; it suffixes every SnappyDB key this
     * class writes, so a refresh overwrites only that city's entries.
     */
    int cityId;
    private TextView currentCityTV,
            datetimeTV,
            currentTempTVtoolbar, currentTempTV, currentTempDescription,
            humidityTV, windTV, pressureTV, minTempTV,
            maxTempTV;
    private ImageView currentWeatherIcon;
    CardView nativeAdCardView;
    private NativeAdLayout nativeAdLayout;
    private RelativeLayout toolbarlayout, refreshTV;
    /**
     * Coordinate strings from splitting the city's stored text on the comma, e.g. "12.5,77.3"
     * gives ["12.5", "77.3"]; updateTemperatureUI reads indexes 0 and 1 when called with true, so
     * this must be filled before any such call.
     */
    String[] latlngSeperator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout._activity_sel_city_weather);
        // This read comes before the null check further down, so it relies on the shared list
        // already being populated.
        cityId = AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getCityId();

        // Hands this activity to the shared ad manager for an interstitial on entry.
        AdsManager.getInstance().showInterstitalsAds(this);


        fbBanner();
        nativeAdCardView = findViewById(R.id.nativeAdCardView);
        nativeAdLayout = findViewById(R.id.nativeAdLayout);
        // Inflate Native Ad into Container
        if (AdsManagerP.nativeAdFB != null) {
            // A native ad that exists but has not finished loading hides the whole card; when no
            // native ad exists at all, the card keeps its visibility from the layout.
            if (AdsManagerP.nativeAdFB.isAdLoaded()) AdsManagerP.inflateAd(this, AdsManagerP.nativeAdFB, nativeAdLayout);
            else nativeAdCardView.setVisibility(View.GONE);
        }

        toolbarlayout = findViewById(R.id.toolbarlayout);
        currentCityTV = findViewById(R.id.currentCityTV);
        datetimeTV = findViewById(R.id.datetimeTV);
        currentTempTVtoolbar = findViewById(R.id.currentTempTVtoolbar);
        refreshTV = findViewById(R.id.refreshTV);
        noHourlyWeatherReportTv = findViewById(R.id.noHourlyWeatherReportTv);
        noDailyWeatherReportTv = findViewById(R.id.noDailyWeatherReportTv);
        hourlyWeatherLayoutCard = findViewById(R.id.hourlyWeatherLayoutCard);
        dailyWeatherLayoutCard = findViewById(R.id.dailyWeatherLayoutCard);
        moreDetailsLayout = findViewById(R.id.moreDetailsLayout);
        moreDetailsTv = findViewById(R.id.moreDetailsTv);
        // The extra details are only revealed here; nothing in this class hides them again.
        moreDetailsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreDetailsLayout.setVisibility(View.VISIBLE);
            }
        });
        currentTempTV = findViewById(R.id.currentTempTV);
        currentTempDescription = findViewById(R.id.currentTempDescription);
        humidityTV = findViewById(R.id.humidityTV);
        windTV = findViewById(R.id.windTV);
        pressureTV = findViewById(R.id.pressureTV);
        minTempTV = findViewById(R.id.minTempTV);
        maxTempTV = findViewById(R.id.maxTempTV);
        currentWeatherIcon = findViewById(R.id.currentWeatherIcon);
        tvSunrise = findViewById(R.id.tvSunrise);
        tvSunset = findViewById(R.id.tvSunset);

        // Only indexes 0 to 5 of these arrays are filled, by the loop below, one per entry of the
        // six-id arrays; the forecast methods read the same six slots.
        hourlyWeatherLayout = new RelativeLayout[7];
        hourlyWeatherIcon = new ImageView[7];
        hourlyWeatherTimeTV = new TextView[7];

        dailyWeatherLayout = new RelativeLayout[7];
        dailyWeatherIcon = new ImageView[7];
        dailyWeatherTimeTV = new TextView[7];

        // The id arrays read here are field initializers declared further down; they are set when
        // the object is constructed, so they are ready before onCreate runs.
        for (int i = 0; i < 6; i++) {
            hourlyWeatherLayout[i] = findViewById(hourlyWeatherLayoutIds[i]);
            dailyWeatherLayout[i] = findViewById(dailyWeatherLayoutIds[i]);

            hourlyWeatherIcon[i] = findViewById(hourlyWeatherIconIds[i]);
            hourlyWeatherTimeTV[i] = findViewById(hourlyWeatherTimeTvIds[i]);

            dailyWeatherIcon[i] = findViewById(dailyWeatherIconIds[i]);
            dailyWeatherTimeTV[i] = findViewById(dailyWeatherTimeTvIds[i]);
        }

        hourlyLineChartView = findViewById(R.id.hourlyChart);
        dailyLineChartView = findViewById(R.id.chartDaily);

        // Refresh starts only the current-weather request; its success handler then triggers the
        // hourly and daily requests through updateTemperatureUI(true), so the three calls begin in
        // that order.
        refreshTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(SelectedCityWeatherActivity.this)) {
                    // Without a saved list the tap does nothing, and no progress dialog is shown.
                    if (AppUtils.savedCitiesList != null) {
                        // These placeholder texts stay on screen if a forecast request later
                        // fails, since the forecast failure handlers only log.
                        noHourlyWeatherReportTv.setText("Loading data...");
                        noDailyWeatherReportTv.setText("Loading data...");
                        MyDialog.getInstance().showProgressDialog(SelectedCityWeatherActivity.this, "Please wait.", "Loading...");
                        latlngSeperator = AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getCurrentCityLatLng().split(",");
                        currentTemperatureService(latlngSeperator[0], latlngSeperator[1]);
                    }
                } else {
                    showErrorDialog(SelectedCityWeatherActivity.this, "Internet Connection Issue");
                }
            }
        });

        // Cached path: with an hourly forecast present, the screen draws from stored data and
        // sends no request; without one, it draws current conditions and fetches both forecasts.
        // The daily forecast is not checked here, so updateDailyTemperatureUI shows its
        // placeholder when only the daily part is missing.
        if (AppUtils.savedCitiesList != null) {
            // Must be set before updateTemperatureUI(true) below, which reads it.
            latlngSeperator = AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getCurrentCityLatLng().split(",");
            if (AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getWeatherByCoordinatesModelHourly() != null) {
                updateTemperatureUI(false);
                updateHourlyTemperatureUI();
                updateDailyTemperatureUI();
            } else {
                updateTemperatureUI(true);
            }
        }
    }

    /**
     * Error popup used both when there is no connection and when the current-weather call fails.
     * The cancel button, labelled Exit, cancels the dialog and then ends the whole process with
     * System.exit(0); the confirm button only closes the dialog, and a new request comes from
     * tapping refresh again.
     */
    public void showErrorDialog(SelectedCityWeatherActivity selectedCityWeatherActivity, String err) {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(selectedCityWeatherActivity, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText("Error").setContentText("" + err);
        sweetAlertDialog.setCancelText("Exit");
        sweetAlertDialog.setConfirmText("Re-try");
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sweetAlertDialog.cancel();
                System.exit(0);
            }
        });
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sweetAlertDialog.cancel();
            }
        });
        sweetAlertDialog.show();
    }

    /**
     * Fills the current-conditions views from the entry's searched-location weather and picks the
     * day or night toolbar background. When isCallAgainHourlyAPI is true, it then starts the
     * hourly and daily forecast requests from latlngSeperator; this is how both a refresh and an
     * entry without a stored forecast get new forecasts.
     */
    public void updateTemperatureUI(boolean isCallAgainHourlyAPI) {
        if (AppUtils.savedCitiesList != null) {

            currentCityTV.setText("" + AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getCityName());
            currentCityTV.setSelected(true);
            // Dt is a Unix time in seconds, formatted by timeStampToRequiredDateFormate in the
            // device time zone.
            datetimeTV.setText("" + timeStampToRequiredDateFormate(AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getSearchedLocationTemp().getDt()));
            if (AppUtils.isCelsiusScaleSelected) {
                // The toolbar shows the temperature rounded to a whole number, e.g. "21.6" gives
                // 22, while the main view shows the stored text unchanged with the Celsius sign.
                currentTempTVtoolbar.setText(roundTwoDecimals2(Float.parseFloat(AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getSearchedLocationTemp().getMain().getTemp()), 0) + "\u2103");
                String curTemp = AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getSearchedLocationTemp().getMain().getTemp() + "\u2103";
                currentTempTV.setText("" + curTemp);
                minTempTV.setText(AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getSearchedLocationTemp().getMain().getTempMin() + "\u2103");
                maxTempTV.setText(AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getSearchedLocationTemp().getMain().getTempMax() + "\u2103");
            } else {
                // In the other scale each value is passed through AppUtils.ConvertTemperature and
                // suffixed with the Fahrenheit sign; Float.parseFloat throws if the stored text is
                // not a number.
                currentTempTVtoolbar.setText(AppUtils.ConvertTemperature(Float.parseFloat(AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getSearchedLocationTemp().getMain().getTemp()), true) + "\u2109");
                String curTemp = AppUtils.ConvertTemperature(Float.parseFloat(AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getSearchedLocationTemp().getMain().getTemp()), true) + "\u2109";
                currentTempTV.setText("" + curTemp);
                minTempTV.setText(AppUtils.ConvertTemperature(Float.parseFloat(AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getSearchedLocationTemp().getMain().getTempMin()), true) + "\u2109");
                maxTempTV.setText(AppUtils.ConvertTemperature(Float.parseFloat(AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getSearchedLocationTemp().getMain().getTempMax()), true) + "\u2109");
            }
            // Only the first weather entry's description and icon are used, so that list must not
            // be empty.
            currentTempDescription.setText("" + AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getSearchedLocationTemp().getWeather().get(0).getDescription());
            humidityTV.setText(AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getSearchedLocationTemp().getMain().getHumidity() + " %");
            windTV.setText(AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getSearchedLocationTemp().getWind().getSpeed() + " m/s");
            pressureTV.setText(AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getSearchedLocationTemp().getMain().getPressure() + " hpa");
            // load Images
            String iconName = "icon_" + AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getSearchedLocationTemp().getWeather().get(0).getIcon();
            int resID = 0;
            // The drawable is looked up by name, icon_ plus the API's icon code; getIdentifier
            // returns 0 when no drawable has that name.
            if (iconName != null && !TextUtils.isEmpty(iconName)) {
                resID = getResources().getIdentifier(iconName, "drawable", getPackageName());
            }
            Picasso.get().load(resID).into(currentWeatherIcon);
            // Sunrise and sunset arrive as Unix seconds and are shown as 24-hour HH:mm in the
            // device time zone.
            tvSunrise.setText("" + timeStampToRequiredDateFormateForSunRise(AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getSearchedLocationTemp().getSys().getSunrise()));
            tvSunset.setText("" + timeStampToRequiredDateFormateForSunRise(AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getSearchedLocationTemp().getSys().getSunset()));

            isNight = false;
            // Any icon code containing the letter d selects the day background, and every other
            // code selects the night one. The result is kept in the isNight field, which the
            // hourly and daily redraws pass on to AssigValueToGraph.
            if (AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getSearchedLocationTemp().getWeather().get(0).getIcon().contains("d")) {
                isNight = false/*DAY*/;
            } else {
                isNight = true/*NIGHT*/;
            }
            changeBackGround(isNight);

            // Both forecast requests start together and finish independently, and each response
            // updates only its own section.
            if (isCallAgainHourlyAPI) {
                hourlyForeCastDetailsService(latlngSeperator[0], latlngSeperator[1]);
                dailyForeCastDetailsService(latlngSeperator[0], latlngSeperator[1]);
            }

        }
    }

    /**
     * Switches between the hourly placeholder text and the hourly card, depending on whether the
     * entry has an hourly forecast; the card is drawn only when one exists.
     */
    public void updateHourlyTemperatureUI() {
        if (AppUtils.savedCitiesList != null) {

            if (AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getWeatherByCoordinatesModelHourly() != null) {
                noHourlyWeatherReportTv.setVisibility(View.GONE);
                hourlyWeatherLayoutCard.setVisibility(View.VISIBLE);
                showHourlyWeather(AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getWeatherByCoordinatesModelHourly());
            } else {
                noHourlyWeatherReportTv.setVisibility(View.VISIBLE);
                hourlyWeatherLayoutCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same switch as the hourly version, driven by the entry's daily forecast.
     */
    public void updateDailyTemperatureUI() {
        if (AppUtils.savedCitiesList != null) {

            if (AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getWeatherByCoordinatesModelDaily() != null) {
                noDailyWeatherReportTv.setVisibility(View.GONE);
                dailyWeatherLayoutCard.setVisibility(View.VISIBLE);
                showDailyWeather(AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getWeatherByCoordinatesModelDaily());
            } else {
                noDailyWeatherReportTv.setVisibility(View.VISIBLE);
                dailyWeatherLayoutCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Field initializers like this one run at construction, before onCreate, so the binding loop
     * there can read them even though they are declared here.
     */
    int[] hourlyWeatherLayoutIds = {R.id.layout1Hourly, R.id.layout2Hourly, R.id.layout3Hourly, R.id.layout4Hourly, R.id.layout5Hourly, R.id.layout6Hourly};
    RelativeLayout[] hourlyWeatherLayout;
    RelativeLayout[] dailyWeatherLayout;

    int[] dailyWeatherLayoutIds = {R.id.layout1Daily, R.id.layout2Daily, R.id.layout3Daily, R.id.layout4Daily, R.id.layout5Daily, R.id.layout6Daily};
    /**
     * Wraps the forecast list, the hourly views and a fresh point list in a HourlyDataModel, then
     * fills the six slots and the chart from it; a null forecast leaves the section untouched.
     */
    public void showHourlyWeather(WeatherForecastByCoordinatesModel hourlyWeatherDetails) {
        ArrayList<PointValue> tempValueForGraph = new ArrayList<PointValue>();
        if (hourlyWeatherDetails != null) {
            HourlyDataModel hourlyDataModel = new HourlyDataModel(0, hourlyWeatherDetails.getList(), hourlyLineChartView, tempValueForGraph, hourlyWeatherIcon, hourlyWeatherTimeTV, hourlyWeatherLayout);
            hourlyTempData(hourlyDataModel, hourlyWeatherDetails, isNight);
        }
    }

    /**
     * For each of the first six forecast entries, it adds a chart point at x = index, sets the
     * slot's icon and local time label, and binds a click handler; the chart is drawn once, after
     * the loop. The list must hold at least six entries, each with a non-empty weather list, or
     * the get calls throw.
     */
    private void hourlyTempData(HourlyDataModel hourlyDataModel, WeatherForecastByCoordinatesModel hourlyWeatherDetails, boolean isNight) {
        if (hourlyDataModel.getTempValueForGraph() != null) {
            hourlyDataModel.getTempValueForGraph().clear();
        }

        for (int index = 0; index < 6; index++) {
            if (AppUtils.isCelsiusScaleSelected) {
                // The Celsius point is truncated rather than rounded by the int cast, e.g. "21.9"
                // is plotted as 21.
                hourlyDataModel.getTempValueForGraph().add(new PointValue(index, (int) Float.parseFloat(hourlyDataModel.getList().get(index).getMain().getTemp())));
            } else {
                float currTemp = Float.parseFloat(hourlyDataModel.getList().get(index).getMain().getTemp());
                hourlyDataModel.getTempValueForGraph().add(new PointValue(index, AppUtils.ConvertTemperature(currTemp, true)));
            }

            String iconName = "icon_" + hourlyDataModel.getList().get(index).getWeather().get(0).getIcon();
            int resID = 0;
            if (iconName != null && !TextUtils.isEmpty(iconName)) {
                resID = getResources().getIdentifier(iconName, "drawable", getPackageName());
            }
            // The icon goes into the slot with the same index as the chart point and the time
            // label, so slot i always matches list entry i.
            Picasso.get().load(resID).into(hourlyDataModel.getHourlyWeatherIcon()[index]);
            // convertTimeZone treats the forecast's text time as GMT and returns it as a 12-hour
            // time in the device's zone.
            String convertedTime = convertTimeZone(hourlyDataModel.getList().get(index).getDtTxt());
            hourlyDataModel.getHourlyWeatherTimeTV()[index].setText("" + convertedTime);
            // Copied into a separate local because the anonymous listener cannot capture the
            // changing loop variable; each listener keeps its own iteration's index.
            int finalIndex = index;
            hourlyDataModel.getHourlyWeatherLayout()[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Intent started next carries no extras, so the chosen entry, the whole
                    // list, the index and the city name reach the next screen only through these
                    // static AppUtils fields. They must be written before the start.
                    AppUtils.weatherForecastHourly = hourlyDataModel.getList().get(finalIndex);
                    AppUtils.weatherForecastFullListHourly = hourlyDataModel.getList();
                    AppUtils.weatherForecastIndexHourly = finalIndex;
                    AppUtils.currentSelectedCity = hourlyWeatherDetails.getCity().getName();
                    openHourlyWeatherDetails(finalIndex);
                }
            });
        }
        AssigValueToGraph(hourlyDataModel.getTempValueForGraph(), hourlyDataModel.getHourlyLineChartView(), isNight);
    }

    /**
     * Records the city name and the "hourly" mode flag in AppUtils, then starts
     * TempDetailsActivity; the selection itself was already stored by the click handler.
     */
    public void openHourlyWeatherDetails(int index) {
        AppUtils.selectedLocationNameForDetails = AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getCityName();
        AppUtils.isHourlyOrDaily = "hourly";
        startActivity(new Intent(this, TempDetailsActivity.class));
    }

    /**
     * Daily counterpart that sets the mode flag to "daily" instead.
     */
    public void openDailyWeatherDetails(int index) {
        AppUtils.selectedLocationNameForDetails = AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).getCityName();
        AppUtils.isHourlyOrDaily = "daily";
        startActivity(new Intent(this, TempDetailsActivity.class));
    }

    int[] hourlyWeatherIconIds = {R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4, R.id.icon5, R.id.icon6};
    ImageView[] hourlyWeatherIcon, dailyWeatherIcon;
    int[] hourlyWeatherTimeTvIds = {R.id.dateTime1, R.id.dateTime2, R.id.dateTime3, R.id.dateTime4, R.id.dateTime5, R.id.dateTime6};
    LineChartView hourlyLineChartView, dailyLineChartView;
    TextView[] hourlyWeatherTimeTV, dailyWeatherTimeTV;


    /**
     * Daily counterpart of showHourlyWeather, built on a DailyDataModel with the daily views.
     */
    public void showDailyWeather(WeatherForecastDailyByCoordModel dailyWeatherDetails) {
        ArrayList<PointValue> tempValueForGraph = new ArrayList<PointValue>();
        if (dailyWeatherDetails != null) {
            DailyDataModel dailyDataModel = new DailyDataModel(0, dailyWeatherDetails.getList(), dailyLineChartView, tempValueForGraph, dailyWeatherIcon, dailyWeatherTimeTV, dailyWeatherLayout);
            dailyTempData(dailyDataModel, dailyWeatherDetails, isNight);
        }
    }

    int[] dailyWeatherIconIds = {R.id.icon1D, R.id.icon2D, R.id.icon3D, R.id.icon4D, R.id.icon5D, R.id.icon6D};
    int[] dailyWeatherTimeTvIds = {R.id.dateTime1D, R.id.dateTime2D, R.id.dateTime3D, R.id.dateTime4D, R.id.dateTime5D, R.id.dateTime6D};

    /**
     * Same six-slot pass as hourlyTempData, but it plots each entry's day temperature and labels
     * slots with timeStampToDate; it also needs at least six entries.
     */
    private void dailyTempData(DailyDataModel dailyDataModel, WeatherForecastDailyByCoordModel dailyWeatherDetails, boolean isNight) {
        if (dailyDataModel.getTempValueForGraph() != null) {
            dailyDataModel.getTempValueForGraph().clear();
        }

        for (int index = 0; index < 6; index++) {
            if (AppUtils.isCelsiusScaleSelected) {
                dailyDataModel.getTempValueForGraph().add(new PointValue(index, (int) Float.parseFloat(dailyDataModel.getList().get(index).getTemp().getDay())));
            } else {
                float currTemp = Float.parseFloat(dailyDataModel.getList().get(index).getTemp().getDay());
                dailyDataModel.getTempValueForGraph().add(new PointValue(index, AppUtils.ConvertTemperature(currTemp, true)));
            }

            String iconName = "icon_" + dailyDataModel.getList().get(index).getWeather().get(0).getIcon();
            int resID = 0;
            if (iconName != null && !TextUtils.isEmpty(iconName)) {
                resID = getResources().getIdentifier(iconName, "drawable", getPackageName());
            }
            Picasso.get().load(resID).into(dailyDataModel.getDailyWeatherIcon()[index]);

            int finalIndex = index;
            dailyDataModel.getDailyWeatherLayout()[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.weatherForecastDaily = dailyDataModel.getList().get(finalIndex);
                    AppUtils.weatherForecastFullListDaily = dailyDataModel.getList();
                    AppUtils.weatherForecastIndexHourly = finalIndex;
                    AppUtils.currentSelectedCity = dailyWeatherDetails.getCity().getName();
                    openDailyWeatherDetails(finalIndex);
                }
            });
            // Dt is Unix seconds, shown as day and month above the short weekday name.
            String convertedTime = timeStampToDate(dailyDataModel.getList().get(index).getDt());
            dailyDataModel.getDailyWeatherTimeTV()[index].setText("" + convertedTime);
        }
        AssigValueToGraph(dailyDataModel.getTempValueForGraph(), dailyDataModel.getDailyLineChartView(), isNight);
    }

    /**
     * Builds one orange line with value labels from the given points and hands it to the chart
     * view. The axes are assigned and then replaced with null, so the chart data ends with no axis
     * set; zoom is off and tapping a point selects it.
     */
    private void AssigValueToGraph(java.util.List<PointValue> tempData, LineChartView lineChartView, boolean isNights) {
        java.util.List<Line> lines = new ArrayList<Line>();
        Line lineTemp = new Line(tempData);
        lineTemp.setColor(Color.parseColor("#FBB03B"));
        lineTemp.setHasLabels(true);
        lineTemp.setStrokeWidth(1);
        lineTemp.setPointColor(Color.parseColor("#FBB03B"));
        lines.add(lineTemp);
        LineChartData lineData = new LineChartData(lines);
        Axis xAxis = new Axis();
        Axis yAxis = new Axis().setHasLines(true);
        lineData.setAxisXBottom(xAxis);
        lineData.setAxisYLeft(yAxis);
        lineData.setAxisXBottom(null);
        lineData.setAxisYLeft(null);
        lineChartView.setLineChartData(lineData);
        lineChartView.setValueSelectionEnabled(true);
        lineChartView.setZoomEnabled(false);
        lineChartView.setVisibility(View.VISIBLE);

    }

    /**
     * Day or night flag from the last updateTemperatureUI call. showHourlyWeather and
     * showDailyWeather read it, so on the cached path the current-conditions update must run
     * before the forecast redraws, as it does in onCreate.
     */
    boolean isNight = false;

    /**
     * false selects the day background and true the night one.
     */
    public void changeBackGround(boolean val) {

        if (!val) {
            //DAY
            toolbarlayout.setBackgroundResource(R.drawable.bg_d);
        } else {
            //NIGHT
            toolbarlayout.setBackgroundResource(R.drawable.bg_n);
        }

    }

    /**
     * Multiplies Unix seconds by 1000 to get the milliseconds Date expects, then formats with the
     * device's default zone and locale; Long.parseLong throws on non-numeric input.
     */
    public String timeStampToDate(String forecastDate) {
        String time = "";
        Date a = new Date(Long.parseLong(forecastDate) * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM\nE");
        time = formatter.format(a);
        return time;
    }

    /**
     * Parses the text as a device-local wall-clock time, then shifts it by the device offset minus
     * the GMT offset, so the output reads as the input taken as GMT. GMT has zero raw offset and
     * no daylight time, so gmtOffset stays 0. For example, on a device at UTC+5:30, text ending in
     * 12:00:00 moves to 17:30 and prints as 05:30 PM.
     */
    public String convertTimeZone(String date) {

        Calendar calendar = Calendar.getInstance();
        TimeZone tz = calendar.getTimeZone();


        Date datef = null;
        try {
            // The input must match yyyy-MM-dd HH:mm:ss, the format of the forecast's text time.
            datef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        //  calculate timezone offset
        long gmtOffset = 0;
        TimeZone tz_gmt = TimeZone.getTimeZone("GMT");
        if (tz_gmt.inDaylightTime(datef)) { // check if daylight savings is in effect
            gmtOffset += tz_gmt.getDSTSavings();
        }
        gmtOffset += tz_gmt.getRawOffset();  //  get timezone raw offset

        // calculate new timezone offset
        long timezoneOffset = 0;
        if (tz.inDaylightTime(datef)) { // check if daylight savings is in effect
            timezoneOffset += tz.getDSTSavings();
        }
        timezoneOffset += tz.getRawOffset();  //  get timezone raw offset
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a");
        Date a = new Date(datef.getTime() + (timezoneOffset - gmtOffset));
        return time.format(a);
    }

    /**
     * Rounds to the given number of decimals with Math.round, then casts to int, so the result is
     * always a whole number; a negative round is rejected. Math.round takes halves upward, so with
     * round 0, 21.5 gives 22 and -21.5 gives -21.
     */
    public static int roundTwoDecimals2(float d, int round) {
        if (round < 0) {
            throw new IllegalArgumentException();
        }
        float multiple = (long) Math.pow(10, round);
        return (int) (Math.round(d * multiple) / multiple);

    }

    /**
     * Unix seconds shown as 24-hour HH:mm in the device time zone.
     */
    public String timeStampToRequiredDateFormateForSunRise(String forecastDate) {
        String time = "";
        Date a = new Date(Long.parseLong(forecastDate) * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        time = formatter.format(a);
        return time;
    }

    /**
     * Unix seconds shown as short weekday, month, day and 24-hour time in the device time zone.
     */
    public String timeStampToRequiredDateFormate(String forecastDate) {
        String time = "";
        Date a = new Date(Long.parseLong(forecastDate) * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, MMM d HH:mm");
        time = formatter.format(a);
        return time;
    }

    /**
     * Requests current weather for the coordinates with 30-second connect and read timeouts.
     * Retrofit on Android delivers callbacks on the main thread, so the handlers can touch views
     * directly. A received body is stored in the shared list before it is persisted and shown, and
     * updateTemperatureUI(true) then starts both forecast requests.
     */
    public void currentTemperatureService(String latitude, String longitude) {

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppUtils.WeatherDetails_BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DirectionService service = retrofit.create(DirectionService.class);
        // Double.valueOf throws NumberFormatException before any request is sent if either
        // coordinate text is not a number.
        Call<WeatherByCoordinatesModel> result = service.getWeatherByCoordinates(Double.valueOf(latitude), Double.valueOf(longitude), AppUtils.AppID_OpenWeatherMap, AppUtils.TempUnitOpenWeatherMap);
        result.enqueue(new retrofit2.Callback<WeatherByCoordinatesModel>() {
            @Override
            public void onResponse(Call<WeatherByCoordinatesModel> call, Response<WeatherByCoordinatesModel> response) {
                // The progress dialog opened by the refresh tap is closed on every outcome, both
                // here and in onFailure.
                MyDialog.getInstance().dissmissDialog();
                WeatherByCoordinatesModel weatherByCoordinatesModel = response.body();
                // An error status gives no body: the cached weather stays and the error is shown.
                if (weatherByCoordinatesModel == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).setSearchedLocationTemp(weatherByCoordinatesModel);
                updateTemperatureToDB(weatherByCoordinatesModel, cityId);
                updateTemperatureUI(true);
            }

            @Override
            public void onFailure(Call<WeatherByCoordinatesModel> call, Throwable t) {
                Log.e(TAG, "API response onFailure: " + t);
                MyDialog.getInstance().dissmissDialog();
                showErrorDialog(SelectedCityWeatherActivity.this, "Something went wrong! Please tap Refresh");
            }
        });
    }


    /**
     * Uses a client with default OkHttp settings, without the explicit timeouts of the
     * current-weather call. A body replaces the entry's hourly forecast, is saved under the hourly
     * key and redrawn; a response without a body shows the retry text instead.
     */
    public void hourlyForeCastDetailsService(String latitude, String longitude) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppUtils.WeatherDetails_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DirectionService service = retrofit.create(DirectionService.class);
        Call<WeatherForecastByCoordinatesModel> response = service.getWeatherForeCastByCoordinates(Double.valueOf(latitude), Double.valueOf(longitude), AppUtils.AppID_OpenWeatherMap, AppUtils.TempUnitOpenWeatherMap);
        response.enqueue(new retrofit2.Callback<WeatherForecastByCoordinatesModel>() {
            @Override
            public void onResponse(Call<WeatherForecastByCoordinatesModel> call, Response<WeatherForecastByCoordinatesModel> response) {
                WeatherForecastByCoordinatesModel weatherForecastByCoordinatesModel = response.body();
                if (weatherForecastByCoordinatesModel != null) {
                    noHourlyWeatherReportTv.setVisibility(View.GONE);
                    hourlyWeatherLayoutCard.setVisibility(View.VISIBLE);
                    AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).setWeatherByCoordinatesModelHourly(weatherForecastByCoordinatesModel);
                    updateHourlyTempToDB(weatherForecastByCoordinatesModel, cityId);
                    updateHourlyTemperatureUI();
                } else {
                    noHourlyWeatherReportTv.setVisibility(View.VISIBLE);
                    hourlyWeatherLayoutCard.setVisibility(View.GONE);
                    noHourlyWeatherReportTv.setText("Unable to load! Please Refresh");
                }

            }

            @Override
            public void onFailure(Call<WeatherForecastByCoordinatesModel> call, Throwable t) {
                // A network failure is only logged, so the section keeps whatever it was showing.
                Log.e(TAG, "API response onFailure hourly: " + t);
            }
        });

    }

    /**
     * Daily counterpart of hourlyForeCastDetailsService; it stores under the daily key and updates
     * the daily section.
     */
    public void dailyForeCastDetailsService(String latitude, String longitude) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppUtils.WeatherDetails_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DirectionService service = retrofit.create(DirectionService.class);
        Call<WeatherForecastDailyByCoordModel> response = service.getWeatherForeCastByCoordinatesDaily(Double.valueOf(latitude), Double.valueOf(longitude), AppUtils.AppID_OpenWeatherMap, AppUtils.TempUnitOpenWeatherMap);
        response.enqueue(new retrofit2.Callback<WeatherForecastDailyByCoordModel>() {
            @Override
            public void onResponse(Call<WeatherForecastDailyByCoordModel> call, Response<WeatherForecastDailyByCoordModel> response) {
                WeatherForecastDailyByCoordModel weatherForecastDailyByCoordModel = response.body();
                if (weatherForecastDailyByCoordModel != null) {
                    noDailyWeatherReportTv.setVisibility(View.GONE);
                    dailyWeatherLayoutCard.setVisibility(View.VISIBLE);
                    AppUtils.savedCitiesList.get(AppUtils.selectedCityPosition).setWeatherByCoordinatesModelDaily(weatherForecastDailyByCoordModel);
                    updateDailyTempToDB(weatherForecastDailyByCoordModel, cityId);
                    updateDailyTemperatureUI();
                } else {
                    noDailyWeatherReportTv.setVisibility(View.VISIBLE);
                    dailyWeatherLayoutCard.setVisibility(View.GONE);
                    noDailyWeatherReportTv.setText("Unable to load! Please Refresh");
                }

            }

            @Override
            public void onFailure(Call<WeatherForecastDailyByCoordModel> call, Throwable t) {
                Log.e(TAG, "API response onFailure daily: " + t);
            }
        });

    }

    /**
     * Placeholder labels shown instead of the hourly and daily cards when no forecast is
     * available; the refresh tap and the forecast handlers change their text.
     */
    TextView noHourlyWeatherReportTv, noDailyWeatherReportTv;

    /**
     * Serialises the model to JSON with Gson and stores it under "SelectedCityTempDetails" plus
     * the city id, e.g. id 5 gives SelectedCityTempDetails5. The database is opened and closed
     * within each call, and SnappyDB exceptions are printed without being rethrown.
     */
    public void updateTemperatureToDB(WeatherByCoordinatesModel weatherByCoordinatesModel, int citynum) {
        Gson gson = new Gson();
        String json = gson.toJson(weatherByCoordinatesModel);
        DB snappydb = null;
        try {
            snappydb = DBFactory.open(this);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        try {
            snappydb.put("SelectedCityTempDetails" + citynum, json);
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
     * Same open, put and close sequence under the hourly key prefix; a later put for the same city
     * replaces the earlier JSON.
     */
    public void updateHourlyTempToDB(WeatherForecastByCoordinatesModel hourlyDetails, int citynum) {
        Gson gson = new Gson();
        String json = gson.toJson(hourlyDetails);
        DB snappydb = null;
        try {
            snappydb = DBFactory.open(this);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        try {
            snappydb.put("SelectedCityHourlyTempDetails" + citynum, json);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        try {
            snappydb.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "CityNumber with updated weather is Hourly:" + citynum);
    }

    /**
     * Daily version; anything reading this entry back must use the key prefix exactly as it is
     * spelled here.
     */
    public void updateDailyTempToDB(WeatherForecastDailyByCoordModel dailyDetails, int citynum) {
        Gson gson = new Gson();
        String json = gson.toJson(dailyDetails);
        DB snappydb = null;
        try {
            snappydb = DBFactory.open(this);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        try {
            snappydb.put("SelectedCityDialyTempDetails" + citynum, json);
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
     * Creates a 50-dp-high banner with the placement id from AdsManagerP and adds it to
     * adViewLayout. The listener is attached before loadAd, so the load and error callbacks can
     * toggle the container; the other callbacks do nothing.
     */
    public void fbBanner() {
        // Instantiate an AdView view
        AdView adView = new AdView(this, AdsManagerP.getFbBannerId(), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        RelativeLayout adViewLayout = findViewById(R.id.adViewLayout);

        // Add the ad view to your activity layout
        adViewLayout.addView(adView);

        // Show the container only when an ad has loaded
        adView.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                adViewLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adViewLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Request an ad
        adView.loadAd();
    }
}
