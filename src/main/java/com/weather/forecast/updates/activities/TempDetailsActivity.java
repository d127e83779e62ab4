/*
 * Shows the details of one forecast slot that was chosen before this screen opened. All input
 * comes from static fields on AppUtils: the mode string, the selected entry, the full forecast
 * list, the highlighted index, the scale flag and the place name. onCreate binds the views, then
 * takes either the hourly path or the daily path. Each path clears the shared chart point list,
 * fills a six-slot strip with icons and time labels, sets the header background, and passes the
 * points to AssigValueToGraph before writing the header and detail cards. Separately,
 * currentTemperatureService fetches current conditions by coordinates and writes into the same
 * header views. fbBanner and a preloaded native ad fill the ad containers.
 */
package com.weather.forecast.updates.activities;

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
import com.squareup.picasso.Picasso;
import com.weather.forecast.updates.AdsManagerP;
import com.weather.forecast.updates.R;
import com.weather.forecast.updates.appUtils.AppUtils;
import com.weather.forecast.updates.models.ListD;
import com.weather.forecast.updates.models.Weather;
import com.weather.forecast.updates.models.WeatherByCoordinatesModel;
import com.weather.forecast.updates.services.DirectionService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * onCreate reads no intent extras, only AppUtils statics, so those fields must be filled before
 * this activity starts.
 */
public class TempDetailsActivity extends AppCompatActivity {

    public static final String TAG = "TempDetailsActivity";

    LineChartView temperatureChart;
    /**
     * Holds the chart points: x is the slot index 0 to 5, and y is whole degrees in the chosen
     * scale. It is created in onCreate and cleared at the start of each show method, so a repeated
     * call does not append to old points.
     */
    List<PointValue> tempValueForGraph;
    private TextView cityNameTV, datetimeTV, currentTempDescription, currentTempTV, humidityTV, windTV, pressureTV, currentTempTV2;
    private TextView temperatureTVDet, humidityTVDet, windTVDet, pressureTVDet, temperatureTVDetMin, temperatureTVDetMax;
    CardView nativeAdCardView;
    LinearLayout cityAndTempLayout;
    private RelativeLayout main_bg;
    /**
     * These are parallel id arrays. Position i in each array names the layout, icon and time label
     * of strip slot i, so their order must match across the arrays and match the forecast list
     * indexes.
     */
    int dailyWeatherLayoutIds[] = {R.id.layout1Hourly, R.id.layout2Hourly, R.id.layout3Hourly, R.id.layout4Hourly, R.id.layout5Hourly, R.id.layout6Hourly};
    int dailyWeatherLayoutIdsback[] = {R.id.layout1Hourlyback, R.id.layout2Hourlyback, R.id.layout3Hourlyback, R.id.layout4Hourlyback, R.id.layout5Hourlyback, R.id.layout6Hourlyback};
    int dailyWeatherIconIds[] = {R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4, R.id.icon5, R.id.icon6};
    int dailyWeatherTimeTvIds[] = {R.id.dateTime1, R.id.dateTime2, R.id.dateTime3, R.id.dateTime4, R.id.dateTime5, R.id.dateTime6};

    private ImageView currentWeatherIcon;
    private TextView adCityTV;


    private NativeAdLayout nativeAdLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform refuses window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout._activity_temp_detail);

        // Runs after setContentView because it looks up adViewLayout in the inflated layout.
        fbBanner();
        nativeAdLayout =  findViewById(R.id.nativeAdLayout);
        nativeAdCardView = findViewById(R.id.nativeAdCardView);
        // When no native ad was preloaded, the card keeps its layout visibility. When one exists
        // but has not loaded, the card is hidden instead of showing empty. Only a loaded ad is
        // inflated into nativeAdLayout.
        if (AdsManagerP.nativeAdFB!=null) {
            if (AdsManagerP.nativeAdFB.isAdLoaded()){
                AdsManagerP.inflateAd(this, AdsManagerP.nativeAdFB,nativeAdLayout);
            }else {
                nativeAdCardView.setVisibility(View.GONE);
            }
        }


        cityAndTempLayout = findViewById(R.id.cityAndTempLayout);
        temperatureChart = findViewById(R.id.temperatureChart);
        tempValueForGraph = new ArrayList<>();


        // Only indexes 0 to 5 are filled below, matching the six-entry id arrays, and both show
        // methods touch only those six.
        RelativeLayout[] dailyTemperatureLayout = new RelativeLayout[7];
        ImageView[] dailyTemperatureIcon = new ImageView[7];
        TextView[] dailyTemperatureTime = new TextView[7];

        for (int i = 0; i < 6; i++) {
            dailyTemperatureLayout[i] = findViewById(dailyWeatherLayoutIds[i]);
            dailyTemperatureIcon[i] = findViewById(dailyWeatherIconIds[i]);
            dailyTemperatureTime[i] = findViewById(dailyWeatherTimeTvIds[i]);
        }

        //Current_temp
        currentTempDescription = findViewById(R.id.currentTempDescription);
        currentTempTV2 = findViewById(R.id.currentTempTV2);

        currentTempTV = findViewById(R.id.currentTempTV);
        main_bg = findViewById(R.id.main_bg);
        cityNameTV = findViewById(R.id.cityNameTV);
        datetimeTV = findViewById(R.id.datetimeTV);
        humidityTV = findViewById(R.id.humidityTV);
        windTV = findViewById(R.id.windTV);
        pressureTV = findViewById(R.id.pressureTV);
        currentWeatherIcon = findViewById(R.id.currentWeatherIcon);

        //Card_View_Item
        temperatureTVDet = findViewById(R.id.temperatureTVDet);
        temperatureTVDetMin = findViewById(R.id.temperatureTVDetMin);
        temperatureTVDetMax = findViewById(R.id.temperatureTVDetMax);
        humidityTVDet = findViewById(R.id.humidityTVDet);
        windTVDet = findViewById(R.id.windTVDet);
        pressureTVDet = findViewById(R.id.pressureTVDet);


        // Any mode value other than "hourly" takes the daily path. Both paths take the highlighted
        // slot from AppUtils.weatherForecastIndexHourly.
        if (AppUtils.isHourlyOrDaily.equals("hourly")) {

            showTempDataHourly(AppUtils.weatherForecastHourly, AppUtils.weatherForecastFullListHourly,
                    AppUtils.weatherForecastIndexHourly, dailyTemperatureIcon, dailyTemperatureTime, dailyTemperatureLayout);

        } else {
            showTempDataDaily(AppUtils.weatherForecastDaily, AppUtils.weatherForecastFullListDaily,
                    AppUtils.weatherForecastIndexHourly, dailyTemperatureIcon, dailyTemperatureTime, dailyTemperatureLayout);
        }
    }

    /**
     * Takes Unix seconds as a decimal string and multiplies by 1000 for the millisecond Date
     * constructor. It formats in the device's default zone and locale: day of month and short
     * month on the first line, short weekday on the second. A non-numeric string makes parseLong
     * throw NumberFormatException.
     */
    public String timeStampToDate(String timeStamp) {
        String myDate = "";
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM\nE");
        myDate = formatter.format(new java.util.Date(Long.parseLong(timeStamp) * 1000));
        return myDate;
    }

    /**
     * Uses the same seconds-to-milliseconds step as timeStampToDate, but a one-line pattern with
     * weekday, month, day and 24-hour time; it feeds the header datetime.
     */
    public String timeStampToRequiredDateFormate(String timeStamp) {
        String myDate = "";
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, MMM d HH:mm");
        myDate = formatter.format(new java.util.Date(Long.parseLong(timeStamp) * 1000));
        return myDate;
    }

    /**
     * Reads a "yyyy-MM-dd HH:mm:ss" text as a GMT wall time and returns it as a device-local
     * 12-hour time with AM/PM. The parser works in the device zone, so adding the offset
     * difference, rather than reparsing, is what moves the clock value.
     */
    public String convertTimeZone(String time) {

        TimeZone tz = Calendar.getInstance().getTimeZone();

        Date dt = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            dt = sdf.parse(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        TimeZone fromTimeZone = TimeZone.getTimeZone("GMT");

        TimeZone toTimeZone = tz;

        long fromOffset = 0;
        // Both offsets are taken at dt's instant. GMT never observes daylight time, so fromOffset
        // ends as 0 and diffMs equals the device zone's total offset at that moment.
        if (fromTimeZone.inDaylightTime(dt)) {
            fromOffset = fromTimeZone.getDSTSavings();
        }
        fromOffset = fromOffset + fromTimeZone.getRawOffset();

        long toOffset = 0;
        if (toTimeZone.inDaylightTime(dt)) {
            toOffset = toTimeZone.getDSTSavings();
        }
        toOffset = toOffset + toTimeZone.getRawOffset();

        // For a device at +05:30 with no daylight saving, diffMs is 19,800,000 ms, so an input
        // time of 12:00:00 comes out as 05:30 PM.
        long diffMs = toOffset - fromOffset;


        // The hh and a pattern letters give 12-hour output with a marker, for example 05:30 PM,
        // not 24-hour time.
        SimpleDateFormat time24hoursMillisecond = new SimpleDateFormat("hh:mm a");

        return time24hoursMillisecond.format(new Date(dt.getTime() + diffMs));
    }

    /**
     * Fetches current conditions for AppUtils.mLocation asynchronously and writes them into the
     * header views; mLocation must be set before the call. Each call builds a new client and
     * Retrofit instance. On Android, Retrofit delivers enqueue callbacks on the main thread, so
     * the setText calls below run on the UI thread.
     */
    public void currentTemperatureService() {
        // The value is in seconds and applies separately to connect and to read, so a request
        // stalled in either phase reaches onFailure after 30 s.
        int connectionTimeOut = 30;
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(connectionTimeOut, TimeUnit.SECONDS)
                .readTimeout(connectionTimeOut, TimeUnit.SECONDS)
                .build();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppUtils.WeatherDetails_BASE_URL)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DirectionService service = retrofit.create(DirectionService.class);

        // The argument order follows getWeatherByCoordinates: latitude, longitude, app id, then
        // the unit string.
        Call<WeatherByCoordinatesModel> call = service.getWeatherByCoordinates(AppUtils.mLocation.getLatitude(),
                AppUtils.mLocation.getLongitude(), AppUtils.AppID_OpenWeatherMap, AppUtils.TempUnitOpenWeatherMap);

        call.enqueue(new Callback<WeatherByCoordinatesModel>() {
            @Override
            public void onResponse(Call<WeatherByCoordinatesModel> call, Response<WeatherByCoordinatesModel> response) {
                WeatherByCoordinatesModel current_details = response.body();
                // An error status gives no body; the views keep what they show, as on a failure.
                if (current_details == null) {
                    return;
                }

                datetimeTV.setText("" + timeStampToRequiredDateFormate(current_details.getDt()));
                // Unlike the show methods, this path writes the value string as received, with its
                // decimals, the Celsius sign and no scale check.
                currentTempTV.setText(current_details.getMain().getTemp() + "\u2103");
                currentTempTV2.
                        setText(current_details.getMain().getTemp() + "\u2103");
                humidityTV.setText(current_details.getMain().getHumidity() + " %");
                windTV.setText(current_details.getWind().getSpeed() + " m/s");
                pressureTV.setText(current_details.getMain().getPressure() + " hpa");

                Log.e(TAG, "current temp date: " + timeStampToRequiredDateFormate(current_details.getDt()));
            }

            @Override
            public void onFailure(Call<WeatherByCoordinatesModel> call, Throwable t) {
                // Network and parse failures are only logged, and the views keep their earlier
                // text.
                Log.e(TAG, "API response onFailure: " + t);
            }
        });
    }

    /**
     * Fills the strip and chart from the full list, then the header and detail cards from the
     * selected entry. The loop reads indexes 0 to 5 directly, so a non-empty list needs at least
     * six entries. A null or empty list skips the strip and leaves the chart with no points.
     */
    private void showTempDataHourly(com.weather.forecast.updates.models.List weatherForecastHourly, ArrayList<com.weather.forecast.updates.models.List> weatherForecastFullListHourly, int weatherForecastIndexHourly,
                                    ImageView[] dailyTemperatureIcon, TextView[] dailyTemperatureTime, RelativeLayout[] dailyTemperatureLayout) {

        if (tempValueForGraph != null) {
            tempValueForGraph.clear();
        }

        if (weatherForecastFullListHourly != null && weatherForecastFullListHourly.size() > 0) {

            for (int i = 0; i < 6; i++) {
                // Only the slot whose index equals weatherForecastIndexHourly gets the outline
                // background. An index outside 0 to 5 leaves all six slots blurred.
                if (i != weatherForecastIndexHourly) { //select index

                    dailyTemperatureLayout[i].setBackgroundResource(R.drawable.blur);
                } else {

                    dailyTemperatureLayout[i].setBackgroundResource(R.drawable.outline);
                }

                //tempValueForGraph
                if (AppUtils.isCelsiusScaleSelected) {
                    // The temperature string is parsed as a float and cast to int, which truncates
                    // toward zero: "23.7" plots as 23 and "-1.5" as -1.
                    tempValueForGraph.add(new PointValue(i, (int) Float.parseFloat(weatherForecastFullListHourly.get(i).getMain().getTemp())));

                } else {
                    // For the non-Celsius scale, ConvertTemperature with true supplies the int
                    // that is plotted and shown.
                    int fahTemp = AppUtils.ConvertTemperature(Float.parseFloat(weatherForecastFullListHourly.get(i).getMain().getTemp()), true);
                    tempValueForGraph.add(new PointValue(i, fahTemp));

                }

                //Load weather icon
                String resName = "";
                int resID = 0;
                // Builds a drawable name from the first weather entry's icon code, so code 10d
                // gives icon_10d. getIdentifier returns 0 when no drawable has that name.
                resName = "icon_" + weatherForecastFullListHourly.get(i).getWeather().get(0).getIcon();
                if (resName != null && !TextUtils.isEmpty(resName)) {
                    resID = getResources().getIdentifier(resName, "drawable", getPackageName());
                }
                Picasso.get().load(resID).into(dailyTemperatureIcon[i]);
                // convertTimeZone reads the entry's date text as GMT and labels the slot with the
                // device-local 12-hour time.
                String dateTime = convertTimeZone(weatherForecastFullListHourly.get(i).getDtTxt());
                dailyTemperatureTime[i].setText("" + dateTime);
            }
        }

        //set background
        if (weatherForecastHourly.getWeather() != null) {
            if (weatherForecastHourly.getWeather().size() > 0) {
                if (weatherForecastHourly.getWeather().get(0).getIcon().contains("d")) {
                    cityAndTempLayout.setBackgroundResource(R.drawable.bg_d);

                } else {
                    cityAndTempLayout.setBackgroundResource(R.drawable.bg_n);
                }
            } else {
                cityAndTempLayout.setBackgroundResource(R.drawable.bg_d);
            }

        } else {
            cityAndTempLayout.setBackgroundResource(R.drawable.bg_d);
        }

        // Runs after the loop so the chart receives all six points at once.
        AssigValueToGraph(tempValueForGraph, temperatureChart, false);


        cityNameTV.setText("" + AppUtils.selectedLocationNameForDetails);
        // A TextView runs a marquee only while selected, so this keeps a long place name scrolling
        // when the layout uses marquee ellipsizing.
        cityNameTV.setSelected(true);


        if (weatherForecastHourly != null) {

            datetimeTV.setText("" + timeStampToRequiredDateFormate(weatherForecastHourly.getDt()));
            currentTempDescription.setText("" + weatherForecastHourly.getWeather().get(0).getDescription());

            humidityTV.setText(weatherForecastHourly.getMain().getHumidity() + " %");
            windTV.setText(weatherForecastHourly.getWind().getSpeed() + " m/s");
            // Pressure is parsed as a float and truncated to int, so "1013.6" shows as 1013 hpa.
            pressureTV.setText((int) Float.parseFloat(weatherForecastHourly.getMain().getPressure()) + " hpa");

            //Load weather icon
            String resName = "";
            int resID = 0;
            resName = "icon_" + weatherForecastHourly.getWeather().get(0).getIcon();
            if (resName != null && !TextUtils.isEmpty(resName)) {
                resID = getResources().getIdentifier(resName, "drawable", getPackageName());
            }
            Picasso.get().load(resID).into(currentWeatherIcon);

            // In Celsius, the header shows truncated whole degrees while the detail card shows the
            // raw strings with decimals. In the other scale every field goes through
            // ConvertTemperature, so the header and card show the same int.
            if (AppUtils.isCelsiusScaleSelected) {
                currentTempTV.setText((int) Float.parseFloat(weatherForecastHourly.getMain().getTemp()) + "\u2103");
                currentTempTV2.setText((int) Float.parseFloat(weatherForecastHourly.getMain().getTemp()) + "\u2103");
                temperatureTVDet.setText(weatherForecastHourly.getMain().getTemp() + "\u2103");
                temperatureTVDetMin.setText(weatherForecastHourly.getMain().getTempMin() + "\u2103");
                temperatureTVDetMax.setText(weatherForecastHourly.getMain().getTempMax() + "\u2103");
            } else {
                currentTempTV.setText(AppUtils.ConvertTemperature(Float.parseFloat(weatherForecastHourly.getMain().getTemp()), true) + "\u2109");
                currentTempTV2.setText(AppUtils.ConvertTemperature(Float.parseFloat(weatherForecastHourly.getMain().getTemp()), true) + "\u2109");
                temperatureTVDet.setText(AppUtils.ConvertTemperature(Float.parseFloat(weatherForecastHourly.getMain().getTemp()), true) + "\u2109");
                temperatureTVDetMin.setText(AppUtils.ConvertTemperature(Float.parseFloat(weatherForecastHourly.getMain().getTempMin()), true) + "\u2109");
                temperatureTVDetMax.setText(AppUtils.ConvertTemperature(Float.parseFloat(weatherForecastHourly.getMain().getTempMax()), true) + "\u2109");
            }
            humidityTVDet.setText(weatherForecastHourly.getMain().getHumidity() + " %");
            windTVDet.setText(weatherForecastHourly.getWind().getSpeed() + " m/s");
            pressureTVDet.setText((int) Float.parseFloat(weatherForecastHourly.getMain().getPressure()) + " hpa");
        }
    }

    /**
     * Follows the same slot, chart, background and header steps as showTempDataHourly, reading
     * day, min and max from getTemp() and humidity, speed and pressure straight from the entry.
     * The selected entry and its first weather item are read without checks, so they must be
     * present.
     */
    private void showTempDataDaily(ListD weatherForecastDaily, ArrayList<ListD> weatherForecastFullListDaily, int weatherForecastIndexHourly,
                                   ImageView[] dailyTemperatureIcon, TextView[] dailyTemperatureTime, RelativeLayout[] dailyTemperatureLayout) {
        if (tempValueForGraph != null) {
            tempValueForGraph.clear();
        }


        if (weatherForecastFullListDaily != null && weatherForecastFullListDaily.size() > 0) {
            for (int i = 0; i < 6; i++) {

                if (i != weatherForecastIndexHourly) { //select index
                    dailyTemperatureLayout[i].setBackgroundResource(R.drawable.blur);
                } else {
                    dailyTemperatureLayout[i].setBackgroundResource(R.drawable.outline);

                }
                //tempValueForGraph

                if (AppUtils.isCelsiusScaleSelected) {
                    // Each daily slot plots its getTemp().getDay() value, truncated or converted
                    // the same way as in the hourly path.
                    tempValueForGraph.add(new PointValue(i, (int) Float.parseFloat(weatherForecastFullListDaily.get(i).getTemp().getDay())));

                } else {
                    int fahTemp = AppUtils.ConvertTemperature(Float.parseFloat(weatherForecastFullListDaily.get(i).getTemp().getDay()), true);
                    tempValueForGraph.add(new PointValue(i, fahTemp));

                }

                //Load weather icon
                String resName = "";
                int resID = 0;
                resName = "icon_" + weatherForecastFullListDaily.get(i).getWeather().get(0).getIcon();
                if (resName != null && !TextUtils.isEmpty(resName)) {
                    resID = getResources().getIdentifier(resName, "drawable", getPackageName());
                }
                Picasso.get().load(resID).into(dailyTemperatureIcon[i]);
                // Daily slots are labelled with the two-line date from the Unix dt, not a
                // converted clock time.
                String dailyDate = timeStampToDate(weatherForecastFullListDaily.get(i).getDt());
                dailyTemperatureTime[i].setText("" + dailyDate);
            }
        }

        //set background
        if (weatherForecastDaily.getWeather().get(0).getIcon().contains("d")) {
            cityAndTempLayout.setBackgroundResource(R.drawable.bg_d);

        } else {
            cityAndTempLayout.setBackgroundResource(R.drawable.bg_n);
        }

        AssigValueToGraph(tempValueForGraph, temperatureChart, false);

        cityNameTV.setText("" + AppUtils.selectedLocationNameForDetails);
        cityNameTV.setSelected(true);

        datetimeTV.setText("" + timeStampToRequiredDateFormate(weatherForecastDaily.getDt()));


        humidityTV.setText(weatherForecastDaily.getHumidity() + " %");
        windTV.setText(weatherForecastDaily.getSpeed() + " m/s");
        // Pressure is truncated to int the same way as in the hourly path, for example "1009.8"
        // shows as 1009 hpa.
        pressureTV.setText((int) Float.parseFloat(weatherForecastDaily.getPressure()) + " hpa");


        //Load weather icon
        String resName = "";
        int resID = 0;
        resName = "icon_" + weatherForecastDaily.getWeather().get(0).getIcon();
        if (resName != null && !TextUtils.isEmpty(resName)) {
            resID = getResources().getIdentifier(resName, "drawable", getPackageName());
        }
        Picasso.get().load(resID).into(currentWeatherIcon);


        if (AppUtils.isCelsiusScaleSelected) {
            currentTempTV.setText((int) Float.parseFloat(weatherForecastDaily.getTemp().getDay()) + "\u2103");
            currentTempTV2.setText((int) Float.parseFloat(weatherForecastDaily.getTemp().getDay()) + "\u2103");
            temperatureTVDet.setText(weatherForecastDaily.getTemp().getDay() + "\u2103");
            temperatureTVDetMin.setText(weatherForecastDaily.getTemp().getMin() + "\u2103");
            temperatureTVDetMax.setText(weatherForecastDaily.getTemp().getMax() + "\u2103");
        } else {
            currentTempTV.setText(AppUtils.ConvertTemperature(Float.parseFloat(weatherForecastDaily.getTemp().getDay()), true) + "\u2109");
            currentTempTV2.setText(AppUtils.ConvertTemperature(Float.parseFloat(weatherForecastDaily.getTemp().getDay()), true) + "\u2109");
            temperatureTVDet.setText(AppUtils.ConvertTemperature(Float.parseFloat(weatherForecastDaily.getTemp().getDay()), true) + "\u2109");
            temperatureTVDetMin.setText(AppUtils.ConvertTemperature(Float.parseFloat(weatherForecastDaily.getTemp().getMin()), true) + "\u2109");
            temperatureTVDetMax.setText(AppUtils.ConvertTemperature(Float.parseFloat(weatherForecastDaily.getTemp().getMax()), true) + "\u2109");
        }

        humidityTVDet.setText(weatherForecastDaily.getHumidity() + " %");
        windTVDet.setText(weatherForecastDaily.getSpeed() + " m/s");
        pressureTVDet.setText((int) Float.parseFloat(weatherForecastDaily.getPressure()) + " hpa");

    }

    /**
     * Wraps the points in a single Line, sets its color, value labels, stroke width and point
     * color, and hands a LineChartData holding only that line to the chart. Each call builds new
     * chart data, so calling it again replaces the earlier line instead of adding one.
     */
    private void AssigValueToGraph(List<PointValue> tempValueForGraph, LineChartView temperatureChart, boolean isNight) {

        List<Line> lines = new ArrayList<Line>();
        Line line = new Line(tempValueForGraph);

        line.setColor(Color.parseColor("#FBB03B"));
        line.setHasLabels(true);
        line.setStrokeWidth(1);
        line.setPointColor(Color.parseColor("#FBB03B"));
        lines.add(line);
        LineChartData data = new LineChartData();
        data.setLines(lines);
        Axis axisX = new Axis();
        Axis axisY = new Axis().setHasLines(true);
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        // the chart is drawn without axes
        data.setAxisXBottom(null);
        data.setAxisYLeft(null);
        temperatureChart.setLineChartData(data);
        // Touching a point highlights it, while zooming stays off so the six-point line keeps its
        // full width.
        temperatureChart.setValueSelectionEnabled(true);
        temperatureChart.setZoomEnabled(false);
        // The chart is made visible only after its data is set, so it never shows empty between
        // steps.
        temperatureChart.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Creates a banner 50 dp tall, adds it to adViewLayout and starts an asynchronous load. The
     * listener hides the container on error and shows it once the ad loads.
     */
    public void fbBanner() {
        AdView adView = new AdView(this, AdsManagerP.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
        RelativeLayout adViewLayout =  findViewById(R.id.adViewLayout);

        adViewLayout.addView(adView);

        // A NativeAdListener is passed to the banner's setAdListener. Only its error and loaded
        // callbacks change anything; the other three are empty.
        NativeAdListener nativeAdListener = new NativeAdListener() {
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

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };
        adView.setAdListener(nativeAdListener);

        // loadAd returns at once, and the visibility changes arrive later through the listener
        // above.
        adView.loadAd();
    }
}
