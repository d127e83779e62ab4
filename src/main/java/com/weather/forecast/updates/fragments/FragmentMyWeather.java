/*
 * Fills the current-conditions screen: temperature, description, humidity, wind, pressure, min and
 * max, sunrise and sunset, and an icon, plus hourly and daily forecast rows of six slots each,
 * every row with a temperature line chart, icons and time labels. All data is read from static
 * AppUtils records. onCreateView binds every view and then calls showCurrentWeather, which fills
 * the current block and goes on to the hourly and daily rows when those records exist. Each
 * forecast row packs its list and views into a data model, fills the slots in order and passes the
 * collected points to AssigValueToGraph. The two scale-change methods redraw the labels and both
 * charts.
 */
package com.weather.forecast.updates.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.squareup.picasso.Picasso;
import com.weather.forecast.updates.AdsManagerP;
import com.weather.forecast.updates.R;
import com.weather.forecast.updates.activities.MainActivity;
import com.weather.forecast.updates.activities.TempDetailsActivity;
import com.weather.forecast.updates.appUtils.AppUtils;
import com.weather.forecast.updates.models.List;
import com.weather.forecast.updates.models.ListD;
import com.weather.forecast.updates.models.Weather;
import com.weather.forecast.updates.models.WeatherByCoordinatesModel;
import com.weather.forecast.updates.models.WeatherForecastByCoordinatesModel;
import com.weather.forecast.updates.models.WeatherForecastDailyByCoordModel;
import com.weather.forecast.updates.models.dailyModels.DailyDataModel;
import com.weather.forecast.updates.models.hourlyModels.HourlyDataModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

public class FragmentMyWeather extends Fragment {
    View view;
    private TextView currentTempTV, currentTempDescription, humidityTV, windTV, pressureTV, minTempTV, maxTempTV;
    private ImageView currentWeatherIcon;
    LineChartView hourlyLineChartView, dailyLineChartView;
    RelativeLayout[] hourlyWeatherLayout, dailyWeatherLayout;
    ImageView[] hourlyWeatherIcon, dailyWeatherIcon;
    TextView[] hourlyWeatherTimeTV, dailyWeatherTimeTV;
    /**
     * The id arrays are index-aligned: slot i of a row uses the i-th layout, icon and time-label
     * id, and onCreateView reads the first six entries of each into the matching view arrays.
     */
    int[] hourlyWeatherLayoutIds = {R.id.layout1Hourly, R.id.layout2Hourly, R.id.layout3Hourly, R.id.layout4Hourly, R.id.layout5Hourly, R.id.layout6Hourly};
    int[] dailyWeatherLayoutIds = {R.id.layout1Daily, R.id.layout2Daily, R.id.layout3Daily, R.id.layout4Daily, R.id.layout5Daily, R.id.layout6Daily};
    int[] hourlyWeatherIconIds = {R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4, R.id.icon5, R.id.icon6};
    int[] hourlyWeatherTimeTvIds = {R.id.dateTime1, R.id.dateTime2, R.id.dateTime3, R.id.dateTime4, R.id.dateTime5, R.id.dateTime6};
    int[] dailyWeatherIconIds = {R.id.icon1D, R.id.icon2D, R.id.icon3D, R.id.icon4D, R.id.icon5D, R.id.icon6D};
    int[] dailyWeatherTimeTvIds = {R.id.dateTime1D, R.id.dateTime2D, R.id.dateTime3D, R.id.dateTime4D, R.id.dateTime5D, R.id.dateTime6D};
    /**
     * Passed down to AssigValueToGraph by both forecast paths; nothing in this class assigns it
     * after initialisation.
     */
    boolean isNnight = false;
    TextView moreDetailsTv;
    LinearLayout moreDetailsLayout;

    private NativeAdLayout nativeAdLayout;
    TextView tvSunrise, tvSunset;
    LinearLayout nativeAdCardView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout._fragment_my_weather, container, false);
        nativeAdLayout = view.findViewById(R.id.nativeAdLayout);
        moreDetailsLayout = view.findViewById(R.id.moreDetailsLayout);
        moreDetailsTv = view.findViewById(R.id.moreDetailsTv);
        // The extra-details block is only ever made visible here; nothing in this class hides it
        // again.
        moreDetailsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreDetailsLayout.setVisibility(View.VISIBLE);
            }
        });
        currentTempTV = view.findViewById(R.id.currentTempTV);
        currentTempDescription = view.findViewById(R.id.currentTempDescription);
        humidityTV = view.findViewById(R.id.humidityTV);
        windTV = view.findViewById(R.id.windTV);
        pressureTV = view.findViewById(R.id.pressureTV);
        minTempTV = view.findViewById(R.id.minTempTV);
        maxTempTV = view.findViewById(R.id.maxTempTV);
        currentWeatherIcon = view.findViewById(R.id.currentWeatherIcon);
        tvSunrise = view.findViewById(R.id.tvSunrise);
        tvSunset = view.findViewById(R.id.tvSunset);
        hourlyWeatherLayout = new RelativeLayout[7];
        hourlyWeatherIcon = new ImageView[7];
        hourlyWeatherTimeTV = new TextView[7];
        dailyWeatherLayout = new RelativeLayout[7];
        dailyWeatherIcon = new ImageView[7];
        dailyWeatherTimeTV = new TextView[7];
        // Six slots per row are bound here, and the forecast loops later index the same six
        // positions, so the view arrays must be filled before showCurrentWeather runs.
        for (int i = 0; i < 6; i++) {
            hourlyWeatherLayout[i] = view.findViewById(hourlyWeatherLayoutIds[i]);
            dailyWeatherLayout[i] = view.findViewById(dailyWeatherLayoutIds[i]);
            hourlyWeatherIcon[i] = view.findViewById(hourlyWeatherIconIds[i]);
            hourlyWeatherTimeTV[i] = view.findViewById(hourlyWeatherTimeTvIds[i]);
            dailyWeatherIcon[i] = view.findViewById(dailyWeatherIconIds[i]);
            dailyWeatherTimeTV[i] = view.findViewById(dailyWeatherTimeTvIds[i]);
        }
        hourlyLineChartView = view.findViewById(R.id.hourlyChart);
        dailyLineChartView = view.findViewById(R.id.chartDaily);
        // Runs only after all views are bound, because it writes into them at once; it
        // dereferences AppUtils.currentWeatherRecord, so that record must already be set when the
        // view is created.
        showCurrentWeather(AppUtils.currentWeatherRecord);
        nativeAdCardView = view.findViewById(R.id.nativeAdContainerLayout);
        // Three outcomes: a loaded Facebook native ad is inflated into nativeAdLayout, an ad
        // object that is not loaded hides the whole container, and a null ad leaves the layout as
        // inflated.
        if (AdsManagerP.nativeAdFB != null) {
            if (AdsManagerP.nativeAdFB.isAdLoaded()) {
                AdsManagerP.inflateAd(getActivity(), AdsManagerP.nativeAdFB, nativeAdLayout);
            } else {
                nativeAdCardView.setVisibility(View.GONE);
            }

        }
        return view;
    }

    /**
     * Takes a Unix time in seconds, multiplies it by 1000 for the millisecond Date constructor,
     * and formats it as 24-hour HH:mm in the device's default zone; for example 3600 becomes
     * 3,600,000 ms and shows as 01:00 on a device set to GMT.
     */
    public String timeStampToRequiredDateFormateForSunRise(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date netDate = (new Date(Long.parseLong(timeStamp) * 1000));
        return sdf.format(netDate);
    }

    /**
     * Reads the first weather entry for the description and icon, so the record's weather list
     * needs at least one element.
     */
    public void showCurrentWeather(WeatherByCoordinatesModel currentWeatherRecord) {
        currentTempDescription.setText("" + currentWeatherRecord.getWeather().get(0).getDescription());
        humidityTV.setText(currentWeatherRecord.getMain().getHumidity() + " %");
        windTV.setText(currentWeatherRecord.getWind().getSpeed() + " m/s");
        pressureTV.setText(currentWeatherRecord.getMain().getPressure() + " hpa");
        if (AppUtils.isCelsiusScaleSelected) {
            // In Celsius only the current temperature is rounded to a whole number through
            // roundTwoDecimals2 with 0 places (23.6 shows as 24℃); min and max are shown as the
            // raw strings from the record.
            currentTempTV.setText(roundTwoDecimals2(Float.parseFloat(currentWeatherRecord.getMain().getTemp()), 0) + "\u2103");
            minTempTV.setText(currentWeatherRecord.getMain().getTempMin() + " \u2103");
            maxTempTV.setText(currentWeatherRecord.getMain().getTempMax() + " \u2103");
        } else {
            currentTempTV.setText(AppUtils.ConvertTemperature(Float.parseFloat(currentWeatherRecord.getMain().getTemp()), true) + "\u2109");
            minTempTV.setText(AppUtils.ConvertTemperature(Float.parseFloat(currentWeatherRecord.getMain().getTempMin()), true) + " \u2109");
            maxTempTV.setText(AppUtils.ConvertTemperature(Float.parseFloat(currentWeatherRecord.getMain().getTempMax()), true) + " \u2109");
        }
        // The icon code from the record picks a drawable named "icon_" plus that code, looked up
        // by name in this app's package.
        String mDrawableName = "icon_" + currentWeatherRecord.getWeather().get(0).getIcon();
        int resID = 0;
        if (mDrawableName != null && !TextUtils.isEmpty(mDrawableName)) {
            resID = getResources().getIdentifier(mDrawableName, "drawable", getActivity().getPackageName());

        }
        Picasso.get().load(resID).into(currentWeatherIcon);
        tvSunrise.setText(timeStampToRequiredDateFormateForSunRise(currentWeatherRecord.getSys().getSunrise()) + "");
        tvSunset.setText(timeStampToRequiredDateFormateForSunRise(currentWeatherRecord.getSys().getSunset()) + "");
        // Any icon code without the letter "d" counts as night, and MainActivity switches its
        // background from this flag.
        boolean isNight = !currentWeatherRecord.getWeather().get(0).getIcon().contains("d");
        ((MainActivity) getActivity()).changeBackGround(isNight);
        // The forecast rows are redrawn from this method too, so one call refreshes the whole
        // screen.
        if (AppUtils.hourlyWeatherDetails != null) {
            showHourlyWeather(AppUtils.hourlyWeatherDetails);
        }
        if (AppUtils.dailyWeatherDetails != null) {
            showDailyWeather(AppUtils.dailyWeatherDetails);
        }

    }

    /**
     * A fresh point list is made on each call and wrapped in a data model together with the hourly
     * views, which keeps this path parallel to the daily one.
     */
    public void showHourlyWeather(WeatherForecastByCoordinatesModel weatherForecastByCoordinatesModel) {
        java.util.List<PointValue> tempValueForGraph = new ArrayList<>();
        if (weatherForecastByCoordinatesModel != null) {
            HourlyDataModel mHourlyDataModel = new HourlyDataModel(0, weatherForecastByCoordinatesModel.getList(), hourlyLineChartView, tempValueForGraph, hourlyWeatherIcon, hourlyWeatherTimeTV, hourlyWeatherLayout);
            hourlyTempData(mHourlyDataModel, weatherForecastByCoordinatesModel, isNnight);
        }
    }

    /**
     * Needs at least six entries in the forecast list, since get(i) runs for i from 0 to 5, and
     * each entry needs at least one weather element for its icon.
     */
    private void hourlyTempData(HourlyDataModel hourlyDataModel, WeatherForecastByCoordinatesModel hourlyWeatherDetails, boolean isNnight) {
        // Clearing first means a redraw after a scale change replaces the old points instead of
        // adding to them.
        if (hourlyDataModel.getTempValueForGraph() != null) {
            hourlyDataModel.getTempValueForGraph().clear();
        }
        for (int i = 0; i < 6; i++) {
            if (AppUtils.isCelsiusScaleSelected) {
                // The Celsius value is cast to int, which truncates, so 23.9 plots as 23; the
                // Fahrenheit branch takes the int that AppUtils.ConvertTemperature returns.
                hourlyDataModel.getTempValueForGraph().add(new PointValue(i, (int) Float.parseFloat(hourlyDataModel.getList().get(i).getMain().getTemp())));
            } else {
                int tempInF = AppUtils.ConvertTemperature(Float.parseFloat(hourlyDataModel.getList().get(i).getMain().getTemp()), true);
                hourlyDataModel.getTempValueForGraph().add(new PointValue(i, tempInF));
            }
            String mDrawableName = "icon_" + hourlyDataModel.getList().get(i).getWeather().get(0).getIcon();
            int resID = 0;
            if (mDrawableName != null && !TextUtils.isEmpty(mDrawableName)) {
                resID = getActivity().getResources().getIdentifier(mDrawableName, "drawable", getActivity().getPackageName());

            }
            Picasso.get().load(resID).into(hourlyDataModel.getHourlyWeatherIcon()[i]);

            // The forecast's "yyyy-MM-dd HH:mm:ss" text becomes a 12-hour clock label through
            // convertTimeZone.
            String timeText = convertTimeZone(hourlyDataModel.getList().get(i).getDtTxt());
            hourlyDataModel.getHourlyWeatherTimeTV()[i].setText("" + timeText);
            // The listener needs an effectively final copy of the loop index to know which slot
            // was tapped.
            int finalI = i;
            // No extras go on the Intent that openHourlyWeatherDetails starts, so the tapped
            // entry, the full list, its index and the city name travel only through these AppUtils
            // fields, which must be set before the activity is launched.
            hourlyDataModel.getHourlyWeatherLayout()[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.weatherForecastHourly = hourlyDataModel.getList().get(finalI);
                    AppUtils.weatherForecastFullListHourly = hourlyDataModel.getList();
                    AppUtils.weatherForecastIndexHourly = finalI;
                    AppUtils.currentSelectedCity = hourlyWeatherDetails.getCity().getName();
                    openHourlyWeatherDetails(finalI);
                }
            });

        }
        // The chart is built only after all six points are in the list, so it always draws the
        // complete row.
        AssigValueToGraph(hourlyDataModel.getTempValueForGraph(), hourlyDataModel.getHourlyLineChartView(), isNnight);
    }

    /**
     * Mirrors showHourlyWeather for the daily forecast, using the daily chart and slot views.
     */
    public void showDailyWeather(WeatherForecastDailyByCoordModel weatherForecastDailyByCoordModel) {
        java.util.List<PointValue> tempValueForGraph = new ArrayList<>();
        if (weatherForecastDailyByCoordModel != null) {
            DailyDataModel mDailyDataModel = new DailyDataModel(0, weatherForecastDailyByCoordModel.getList(), dailyLineChartView, tempValueForGraph, dailyWeatherIcon, dailyWeatherTimeTV, dailyWeatherLayout);
            dailyTempData(mDailyDataModel, weatherForecastDailyByCoordModel, isNnight);
        }
    }

    /**
     * Same six-slot rule as the hourly path: the list needs at least six entries, each with a
     * weather element; the plotted value is the day temperature of each entry.
     */
    private void dailyTempData(DailyDataModel dailyDataModel, WeatherForecastDailyByCoordModel dailyByCoordModel, boolean isNnight) {
        if (dailyDataModel.getTempValueForGraph() != null) {
            dailyDataModel.getTempValueForGraph().clear();
        }
        for (int i = 0; i < 6; i++) {
            if (AppUtils.isCelsiusScaleSelected) {
                // Celsius values are truncated by the int cast, the same as in the hourly row.
                dailyDataModel.getTempValueForGraph().add(new PointValue(i, (int) Float.parseFloat(dailyDataModel.getList().get(i).getTemp().getDay())));
            } else {
                int tempInF = AppUtils.ConvertTemperature(Float.parseFloat(dailyDataModel.getList().get(i).getTemp().getDay()), true);
                dailyDataModel.getTempValueForGraph().add(new PointValue(i, tempInF));
            }

            String mDrawableName = "icon_" + dailyDataModel.getList().get(i).getWeather().get(0).getIcon();
            int resID = 0;
            if (mDrawableName != null && !TextUtils.isEmpty(mDrawableName)) {
                resID = getActivity().getResources().getIdentifier(mDrawableName, "drawable", getActivity().getPackageName());

            }
            Picasso.get().load(resID).into(dailyDataModel.getDailyWeatherIcon()[i]);
            int finalI = i;
            // Stores the tapped daily entry, the full daily list, the index and the city name in
            // AppUtils before opening the details screen.
            dailyDataModel.getDailyWeatherLayout()[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.weatherForecastDaily = dailyDataModel.getList().get(finalI);
                    AppUtils.weatherForecastFullListDaily = dailyDataModel.getList();
                    AppUtils.weatherForecastIndexHourly = finalI;
                    AppUtils.currentSelectedCity = dailyByCoordModel.getCity().getName();
                    openDailyWeatherDetails(finalI);
                }
            });
            // Daily labels come from the entry's Unix time in seconds rather than from a text
            // date.
            String timeText = timeStampToDate(dailyDataModel.getList().get(i).getDt());
            dailyDataModel.getDailyWeatherTimeTV()[i].setText("" + timeText);

        }
        AssigValueToGraph(dailyDataModel.getTempValueForGraph(), dailyDataModel.getDailyLineChartView(), isNnight);
    }

    /**
     * Marks the mode as "hourly" and copies the current location name into AppUtils for the
     * details screen; the index argument is not read here.
     */
    public void openHourlyWeatherDetails(int index) {
        AppUtils.selectedLocationNameForDetails = AppUtils.mCurrentLocationName;
        AppUtils.isHourlyOrDaily = "hourly";
        getActivity().startActivity(new Intent(getActivity(), TempDetailsActivity.class));
    }

    /**
     * Same as openHourlyWeatherDetails with the mode set to "daily".
     */
    public void openDailyWeatherDetails(int index) {
        AppUtils.selectedLocationNameForDetails = AppUtils.mCurrentLocationName;
        AppUtils.isHourlyOrDaily = "daily";
        getActivity().startActivity(new Intent(getActivity(), TempDetailsActivity.class));
    }

    /**
     * Draws one orange line with a label on each point; value selection stays on and zoom is off,
     * so the six points fill the chart width.
     */
    private void AssigValueToGraph(java.util.List<PointValue> list, LineChartView lineChartView, boolean isNnight) {
        java.util.List<Line> lines = new ArrayList<>();
        Line line = new Line(list);
        line.setColor(Color.parseColor("#FBB03B"));
        line.setHasLabels(true);
        line.setStrokeWidth(1);
        line.setPointColor(Color.parseColor("#FBB03B"));
        lines.add(line);
        LineChartData lineChartData = new LineChartData(lines);
        Axis axisX = new Axis();
        Axis axisY = new Axis().setHasLines(true);
        lineChartData.setAxisXBottom(axisX);
        lineChartData.setAxisYLeft(axisY);
        // Both axes are set to null after being assigned, so the final chart data has no axes at
        // all.
        lineChartData.setAxisXBottom(null);
        lineChartData.setAxisYLeft(null);
        lineChartView.setLineChartData(lineChartData);
        lineChartView.setValueSelectionEnabled(true);
        lineChartView.setZoomEnabled(false);
        lineChartView.setVisibility(View.VISIBLE);
    }

    /**
     * Converts seconds to milliseconds as in the sunrise formatter; the pattern puts day and short
     * month on one line and the short weekday name on a second line, in the device zone.
     */
    public String timeStampToDate(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM\nE");
        Date netDate = (new Date(Long.parseLong(timeStamp) * 1000));
        return sdf.format(netDate);
    }

    // Shifts a GMT "yyyy-MM-dd HH:mm:ss" time into the device time zone and formats it as "hh:mm a".
    public String convertTimeZone(String dateTimeText) {
        // The device's default zone is the target; parsing and the final formatting also use the
        // default zone.
        TimeZone destinationTimeZone = Calendar.getInstance().getTimeZone();
        Date result = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            result = sdf.parse(dateTimeText);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        // GMT has a raw offset of zero and no daylight saving, so fromOffset works out to 0 and
        // diff equals the device's current offset.
        TimeZone utc = TimeZone.getTimeZone("GMT");
        long fromDayLightSavings = 0;
        if (utc.inDaylightTime(result)) {
            fromDayLightSavings = utc.getDSTSavings();
        }

        long fromOffset = utc.getRawOffset() + fromDayLightSavings;
        long toDayLightSavings = 0;
        if (destinationTimeZone.inDaylightTime(result)) {
            toDayLightSavings = destinationTimeZone.getDSTSavings();
        }

        long toOffset = destinationTimeZone.getRawOffset() + toDayLightSavings;
        // Example: on a device at UTC+5:30 with no daylight saving, the text time 12:00:00 gets
        // 19,800,000 ms added and shows as 05:30 PM.
        long diff = toOffset - fromOffset;
        Date convertedDate = new Date(result.getTime() + diff);
        return new SimpleDateFormat("hh:mm a").format(convertedDate);
    }

    /**
     * Rebuilds the current temperature labels in Celsius and then reruns both forecast rows, whose
     * loops read AppUtils.isCelsiusScaleSelected, so that flag must be updated before this is
     * called.
     */
    public void changeTempToCelciusScale() {
        String value = roundTwoDecimals2(Float.parseFloat(AppUtils.currentWeatherRecord.getMain().getTemp()), 0) + "\u2103";
        // The labels, and the forecast redraw, are skipped when the text views have not been bound
        // yet, for example before onCreateView has run.
        if (currentTempTV != null && minTempTV != null && maxTempTV != null) {
            currentTempTV.setText(value + "");
            minTempTV.setText(AppUtils.currentWeatherRecord.getMain().getTempMin() + " \u2103");
            maxTempTV.setText(AppUtils.currentWeatherRecord.getMain().getTempMax() + " \u2103");
            if (AppUtils.hourlyWeatherDetails != null) {
                showHourlyWeather(AppUtils.hourlyWeatherDetails);
            }
            if (AppUtils.dailyWeatherDetails != null) {
                showDailyWeather(AppUtils.dailyWeatherDetails);
            }
        }
    }

    /**
     * Fahrenheit counterpart of changeTempToCelciusScale: the current, min and max labels all pass
     * through AppUtils.ConvertTemperature, and both rows are redrawn.
     */
    public void changeTempToFohrScale() {
        String value = AppUtils.ConvertTemperature(Float.parseFloat(AppUtils.currentWeatherRecord.getMain().getTemp()), true) + "\u2109";
        currentTempTV.setText(value + "");
        minTempTV.setText(AppUtils.ConvertTemperature(Float.parseFloat(AppUtils.currentWeatherRecord.getMain().getTempMin()), true) + " \u2109");
        maxTempTV.setText(AppUtils.ConvertTemperature(Float.parseFloat(AppUtils.currentWeatherRecord.getMain().getTempMax()), true) + " \u2109");
        if (AppUtils.hourlyWeatherDetails != null) {
            showHourlyWeather(AppUtils.hourlyWeatherDetails);
        }
        if (AppUtils.dailyWeatherDetails != null) {
            showDailyWeather(AppUtils.dailyWeatherDetails);
        }

    }

    /**
     * Scales the value by a power of ten, rounds it to the nearest whole number, then divides back
     * and casts to int; a negative place count throws IllegalArgumentException.
     */
    public static int roundTwoDecimals2(float d, int decimal_places) {
        if (decimal_places < 0) throw new IllegalArgumentException();

        // With 0 places the factor is 1, so 23.6 rounds to 24 and 23.4 to 23.
        float factor = (long) Math.pow(10, decimal_places);
        d = d * factor;
        long tmp = Math.round(d);
        return (int) (tmp / factor);
    }
}
