/*
 * Bundles a 3-hourly forecast list with a chart view, a point list and three view arrays, so
 * drawing code can take them as one argument. The constructor stores the references it is given,
 * not copies. Points added through getTempValueForGraph, or views changed through the array
 * getters, are the caller's own objects.
 */
package com.weather.forecast.updates.models.hourlyModels;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weather.forecast.updates.models.List;

import java.util.ArrayList;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Bundles the 3-hourly forecast list with the views its six slots and chart are drawn into. The
 * point list is filled by the caller.
 */
public class HourlyDataModel {

    private int index;
    /**
     * Entries are the model package's List class, so every java.util.List in this file is written
     * out in full.
     */
    private ArrayList<List> list;
    private LineChartView hourlyLineChartView;
    /**
     * Fully qualified because the simple name List here refers to the imported forecast entry
     * class.
     */
    private java.util.List<PointValue> tempValueForGraph;
    private ImageView[] hourlyWeatherIcon;
    private TextView[] hourlyWeatherTimeTV;
    private RelativeLayout[] hourlyWeatherLayout;

    public HourlyDataModel(int index, ArrayList<List> list, LineChartView hourlyLineChartView,
                           java.util.List<PointValue> tempValueForGraph, ImageView[] hourlyWeatherIcon,
                           TextView[] hourlyWeatherTimeTV, RelativeLayout[] hourlyWeatherLayout) {
        this.index = index;
        this.list = list;
        this.hourlyLineChartView = hourlyLineChartView;
        this.tempValueForGraph = tempValueForGraph;
        this.hourlyWeatherIcon = hourlyWeatherIcon;
        this.hourlyWeatherTimeTV = hourlyWeatherTimeTV;
        this.hourlyWeatherLayout = hourlyWeatherLayout;
    }

    /**
     * Each entry carries its temperature in getMain() and its time in dt and dt_txt.
     */
    public ArrayList<List> getList() {
        return list;
    }

    public LineChartView getHourlyLineChartView() {
        return hourlyLineChartView;
    }

    /**
     * Returns the caller's own list, so points added here go straight into the list the caller
     * passed in.
     */
    public java.util.List<PointValue> getTempValueForGraph() {
        return tempValueForGraph;
    }

    public ImageView[] getHourlyWeatherIcon() {
        return hourlyWeatherIcon;
    }

    public TextView[] getHourlyWeatherTimeTV() {
        return hourlyWeatherTimeTV;
    }

    public RelativeLayout[] getHourlyWeatherLayout() {
        return hourlyWeatherLayout;
    }
}
