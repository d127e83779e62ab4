/*
 * Declares Retrofit endpoints for current weather, a multi-step forecast and a daily forecast,
 * each looked up by latitude and longitude. Every method also sends an app id and a units value as
 * query parameters, and returns an unexecuted Call that the caller must run with execute or
 * enqueue.
 */
package com.weather.forecast.updates.services;

import com.weather.forecast.updates.models.WeatherByCoordinatesModel;
import com.weather.forecast.updates.models.WeatherForecastByCoordinatesModel;
import com.weather.forecast.updates.models.WeatherForecastDailyByCoordModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DirectionService {

    /**
     * The leading slash makes each path resolve against the host of the base URL, dropping any
     * path the base URL carries.
     */
    @GET("/data/2.5/weather")
    Call<WeatherByCoordinatesModel> getWeatherByCoordinates(@Query("lat") Double lat, @Query("lon") Double lon, @Query(
            "APPID") String appid, @Query("units") String units);

    @GET("/data/2.5/forecast")
    Call<WeatherForecastByCoordinatesModel> getWeatherForeCastByCoordinates(@Query("lat") Double lat, @Query("lon")
    Double lon,
                                                                            @Query("APPID") String appid, @Query
                                                                                    ("units") String units);

    @GET("/data/2.5/forecast/daily")
    Call<WeatherForecastDailyByCoordModel> getWeatherForeCastByCoordinatesDaily(@Query("lat") Double lat, @Query
            ("lon")
    Double lon,
                                                                                @Query("APPID") String appid,
                                                                                @Query
                                                                                        ("units") String units);

}
