package com.weather.forecast.updates.models;

import com.google.gson.annotations.SerializedName;

/**
 * The "main" block of current weather and of each 3-hourly forecast entry. Values are kept as
 * text; the screens parse them with Float.parseFloat.
 */
public class Main {

    @SerializedName("temp")
    private String temp;
    @SerializedName("temp_min")
    private String tempMin;
    @SerializedName("temp_max")
    private String tempMax;
    @SerializedName("pressure")
    private String pressure;
    @SerializedName("humidity")
    private String humidity;

    public String getTemp() {
        return temp;
    }

    public String getTempMin() {
        return tempMin;
    }

    public String getTempMax() {
        return tempMax;
    }

    public String getPressure() {
        return pressure;
    }

    public String getHumidity() {
        return humidity;
    }
}
