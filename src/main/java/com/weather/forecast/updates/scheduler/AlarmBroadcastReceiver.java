/*
 * Reads the city name and the Gson JSON of its current weather from SnappyDB, then closes the
 * store before any formatting. The temperature is formatted by the saved scale preference, and a
 * notification is built that opens the splash screen. Nothing in this receiver sets another alarm.
 */
package com.weather.forecast.updates.scheduler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;
import com.weather.forecast.updates.R;
import com.weather.forecast.updates.activities.SplashActivity;
import com.weather.forecast.updates.appUtils.AppUtils;
import com.weather.forecast.updates.models.WeatherByCoordinatesModel;

/**
 * Fires on the one-shot alarm MainActivity.startAlarmBroadcastReceiver sets, and posts a
 * notification of the stored current-location weather. With no stored weather nothing is posted.
 * A tap on the notification opens SplashActivity with "fromNotification" true.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * On Android 8 and later, a notification must name a channel that has been created; this id
     * ties the two together.
     */
    private static final String CHANNEL_ID = "weather_updates";
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both stay null when a read fails, and the check below then skips the notification.
        String cityName = null;
        WeatherByCoordinatesModel currentTempDetails = null;

        DB snappydb = null;
        try {
            // Uses the application context, which outlives this short receiver call.
            snappydb = DBFactory.open(context.getApplicationContext());
            // If this read throws, the weather read is skipped too, so one failure leaves both
            // values null.
            cityName = snappydb.get("CurrentCityName");
            // Gson returns null for null JSON, so a missing weather entry is caught by the null
            // check.
            currentTempDetails = new Gson().fromJson(snappydb.get("CurrentCityTempDetails"), WeatherByCoordinatesModel.class);
        } catch (SnappydbException e) {
            e.printStackTrace();
        } finally {
            // snappydb is still null when open itself threw, and there is nothing to close.
            if (snappydb != null) {
                try {
                    snappydb.close();
                } catch (SnappydbException e) {
                    e.printStackTrace();
                }
            }
        }

        // Without both a name and weather there is nothing to show, so the receiver ends without
        // posting.
        if (cityName == null || currentTempDetails == null) {
            return;
        }

        String temperature;
        // A stored "23.6" shows as "23℃" in Celsius, and as 23.6 × 9/5 + 32 = 74.48, rounded to
        // "74℉", in Fahrenheit.
        float tempInCelsius = Float.parseFloat(currentTempDetails.getMain().getTemp());
        // The scale saved by the °C/°F toggle; Celsius when nothing was saved yet.
        SharedPreferences sharedpreferences = context.getSharedPreferences("weather_preferences", Context.MODE_PRIVATE);
        // The second argument is the fallback when the preference was never saved, so the default
        // is Celsius.
        if (sharedpreferences.getBoolean("TemperatureScale", true)) {
            temperature = (int) tempInCelsius + "\u2103";
        } else {
            temperature = AppUtils.ConvertTemperature(tempInCelsius, true) + "\u2109";
        }

        Intent notificationIntent = new Intent(context, SplashActivity.class);
        notificationIntent.putExtra("fromNotification", true);
        // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP removes
        // activities above an existing splash instance.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, each alarm reuses one PendingIntent and
        // refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel exists only from API 26; creating a channel that already exists does
        // not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Weather updates",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Auto-cancel removes the notification when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(cityName)
                .setContentText(temperature)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // A fixed id, so a later alarm replaces the earlier notification instead of adding one.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
