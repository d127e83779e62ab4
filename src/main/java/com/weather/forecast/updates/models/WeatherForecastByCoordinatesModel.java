/*
 * Gson maps the answer's "list" array to the package's own List class, not java.util.List, and its
 * "city" block to the place name.
 */
package com.weather.forecast.updates.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The 3-hourly forecast, the answer of /data/2.5/forecast.
 */
public class WeatherForecastByCoordinatesModel {

    @SerializedName("list")
    private ArrayList<List> list;
    @SerializedName("city")
    private City city;

    public ArrayList<List> getList() {
        return list;
    }

    public City getCity() {
        return city;
    }
}
