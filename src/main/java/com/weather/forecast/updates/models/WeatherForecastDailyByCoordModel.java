/*
 * Gson fills the day entries and the city block from the answer; either stays null when the JSON
 * lacks that key.
 */
package com.weather.forecast.updates.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The daily forecast, the answer of /data/2.5/forecast/daily.
 */
public class WeatherForecastDailyByCoordModel {

    @SerializedName("city")
    private City city;
    @SerializedName("list")
    private ArrayList<ListD> list;

    public City getCity() {
        return city;
    }

    public ArrayList<ListD> getList() {
        return list;
    }
}
