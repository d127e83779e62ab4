package com.weather.forecast.updates.models;

import com.google.gson.annotations.SerializedName;

/**
 * One day of /data/2.5/forecast/daily. Unlike the 3-hourly entries, pressure, humidity and wind
 * speed sit directly on the entry.
 */
public class ListD {

    @SerializedName("dt")
    private String dt;
    @SerializedName("temp")
    private Temp temp;
    @SerializedName("pressure")
    private String pressure;
    @SerializedName("humidity")
    private String humidity;
    @SerializedName("weather")
    private java.util.List<Weather> weather;
    @SerializedName("speed")
    private String speed;

    public String getDt() {
        return dt;
    }

    public Temp getTemp() {
        return temp;
    }

    public String getPressure() {
        return pressure;
    }

    public String getHumidity() {
        return humidity;
    }

    public java.util.List<Weather> getWeather() {
        return weather;
    }

    public String getSpeed() {
        return speed;
    }
}
