/*
 * Bundles a daily forecast list with a chart view, a point list and three view arrays, so drawing
 * code can take them as one argument. The constructor stores the references it is given, not
 * copies. Points added through getTempValueForGraph, or views changed through the array getters,
 * are the caller's own objects.
 */
package com.weather.forecast.updates.models.dailyModels;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weather.forecast.updates.models.ListD;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Bundles the daily forecast list with the views its six slots and chart are drawn into. The
 * point list is filled by the caller.
 */
public class DailyDataModel {

    private int index;
    private ArrayList<ListD> list;
    private LineChartView dailyLineChartView;
    /**
     * Typed with java.util.List, imported here, because this package has no model class of that
     * name.
     */
    private List<PointValue> tempValueForGraph;
    private ImageView[] dailyWeatherIcon;
    private TextView[] dailyWeatherTimeTV;
    private RelativeLayout[] dailyWeatherLayout;

    public DailyDataModel(int index, ArrayList<ListD> list, LineChartView dailyLineChartView,
                          List<PointValue> tempValueForGraph, ImageView[] dailyWeatherIcon,
                          TextView[] dailyWeatherTimeTV, RelativeLayout[] dailyWeatherLayout) {
        this.index = index;
        this.list = list;
        this.dailyLineChartView = dailyLineChartView;
        this.tempValueForGraph = tempValueForGraph;
        this.dailyWeatherIcon = dailyWeatherIcon;
        this.dailyWeatherTimeTV = dailyWeatherTimeTV;
        this.dailyWeatherLayout = dailyWeatherLayout;
    }

    /**
     * The entries are ListD, so a day's temperatures come from getTemp() as day, min and max, and
     * humidity and pressure sit on the entry itself.
     */
    public ArrayList<ListD> getList() {
        return list;
    }

    public LineChartView getDailyLineChartView() {
        return dailyLineChartView;
    }

    /**
     * Returns the caller's own list, so points added here go straight into the list the caller
     * passed in.
     */
    public List<PointValue> getTempValueForGraph() {
        return tempValueForGraph;
    }

    public ImageView[] getDailyWeatherIcon() {
        return dailyWeatherIcon;
    }

    public TextView[] getDailyWeatherTimeTV() {
        return dailyWeatherTimeTV;
    }

    public RelativeLayout[] getDailyWeatherLayout() {
        return dailyWeatherLayout;
    }
}
