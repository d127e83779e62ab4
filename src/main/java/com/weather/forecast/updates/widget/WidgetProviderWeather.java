/*
 * Keeps a home-screen weather widget showing one stored city at a time on every instance. A static
 * index picks the city and moves forward on each update and each tap on the city name. onUpdate
 * draws the current city through callFor1stTimeForWidget, then attaches two click intents: the
 * whole layout opens MainActivity, and the city name broadcasts SYNC_CLICKED back to onReceive,
 * which draws the next city. Weather is read from SnappyDB as Gson JSON, and each helper opens and
 * closes the store by itself.
 */
package com.weather.forecast.updates.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;
import com.weather.forecast.updates.R;
import com.weather.forecast.updates.activities.MainActivity;
import com.weather.forecast.updates.models.ModelsForWidget;
import com.weather.forecast.updates.models.ModelsForWidgetObj;
import com.weather.forecast.updates.models.Weather;
import com.weather.forecast.updates.models.WeatherByCoordinatesModel;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class WidgetProviderWeather extends AppWidgetProvider {
    ArrayList<ModelsForWidget> allAddedCitiesList;

    private static final String ACTION_CLICK = "ACTION_CLICK";
    /**
     * Action of the broadcast sent when the city name is tapped. onReceive compares against it to
     * tell a tap apart from the standard widget broadcasts.
     */
    private static final String SYNC_CLICKED = "automaticWidgetSyncButtonClick";

    /**
     * Static because Android builds a new provider instance for each broadcast, so only static
     * state survives from one tap to the next within the process. Runs from 0 to the size of the
     * widget list minus one, then wraps to 0.
     */
    private static int cityNumber = 0;
    /**
     * Both arrays hold full store keys found by prefix search, not city names or temperatures.
     * They are filled by getTotalAdedCitiesNew and getAllCitiesOneLocationAndTemperature.
     */
    String[] citiesName;
    String[] citiesTemp;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ComponentName thisWidget = new ComponentName(context, WidgetProviderWeather.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        // callFor1stTimeForWidget updates every widget and advances cityNumber on its own, so it
        // runs once, not once per widget id.
        //call for 1st time:
        callFor1stTimeForWidget(context);
        for (int widgetId : allWidgetIds) {

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout._widget_layout);
            Intent intent = new Intent(context, MainActivity.class);
            // Request code 0 and flags 0, so the system hands back the same PendingIntent for any
            // equal intent to MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.fliperlayout, pendingIntent);

            // Partial updates add the click intents to the views that callFor1stTimeForWidget
            // filled, instead of replacing them with the bare layout. RemoteViews keep earlier
            // actions, so the second update sends both click intents to every instance of this
            // provider.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, remoteViews);

            // Tapping the city name broadcasts the sync action back to this provider
            remoteViews.setOnClickPendingIntent(R.id.cityNameLayout, getPendingSelfIntent(context, SYNC_CLICKED));
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), remoteViews);
        }
    }


    /**
     * Builds a broadcast aimed at this provider class with the given action. Request code 0 means
     * one PendingIntent per action string is shared across all widget instances.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        // An intent to the broadcast
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must run first so update, enable and delete broadcasts still reach onUpdate and the
        // other callbacks. The sync action is none of those, so it falls through to the check
        // below.
        super.onReceive(context, intent);

        if (SYNC_CLICKED.equals(intent.getAction())) {
            // Null when the stored JSON could not be read, which the check below guards against
            // along with an empty list.
            ModelsForWidgetObj modelsForWidgetObj = getWidgetData(context);
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);

            // Get all ids
            ComponentName thisWidget = new ComponentName(context, WidgetProviderWeather.class);
            int[] allWidgetIds = mgr.getAppWidgetIds(thisWidget);
            if (modelsForWidgetObj != null && modelsForWidgetObj.getModelsForWidgets().size() > 0) {
                // The list may have shrunk since the last tap, e.g. after a city was deleted.
                if (cityNumber >= modelsForWidgetObj.getModelsForWidgets().size()) {
                    cityNumber = 0;
                }
                for (int widgetId : allWidgetIds) {
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout._widget_layout);

                    // The temperature is stored as a string. Parsing to float and casting to int
                    // truncates toward zero, so "21.7" shows as 21° and "-0.5" as 0°.
                    remoteViews.setTextViewText(R.id.temperature, (int) (Float.parseFloat(modelsForWidgetObj.getModelsForWidgets().get(cityNumber).getTemperature())) + "\u00B0");
                    remoteViews.setTextViewText(R.id.cityName, "" + modelsForWidgetObj.getModelsForWidgets().get(cityNumber).getCityName());
                    remoteViews.setTextViewText(R.id.dateTime, "Updated " + modelsForWidgetObj.getModelsForWidgets().get(cityNumber).getDateTime());
                    // Resource id found by icon name; getIdentifier gives 0 when no drawable
                    // matches.
                    remoteViews.setImageViewResource(R.id.weatherIcon, modelsForWidgetObj.getModelsForWidgets().get(cityNumber).getWeatherIcon());
                    mgr.updateAppWidget(widgetId, remoteViews);
                }
                // Advanced only after every instance is drawn, so all widgets show the same city.
                // The wrap point is the size of the widget list, which leaves out cities with no
                // stored weather.
                cityNumber++;
                if (cityNumber >= modelsForWidgetObj.getModelsForWidgets().size()) {
                    cityNumber = 0;
                }
            }

        }
    }

    /**
     * Same drawing as the sync tap, but with no null or empty check on the stored data. A null
     * result or an empty list throws at the first get, for example get(0) on an empty list after
     * cityNumber resets to 0. The catch swallows it, so onUpdate still goes on to attach the click
     * intents.
     */
    public void callFor1stTimeForWidget(Context context) {
        try {

            ModelsForWidgetObj modelsForWidgetObj = getWidgetData(context);
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            // Get all ids
            ComponentName thisWidget = new ComponentName(context, WidgetProviderWeather.class);
            int[] allWidgetIds = mgr.getAppWidgetIds(thisWidget);
            // Nothing is drawn and the index stays put when no widget instance exists.
            if (allWidgetIds != null && allWidgetIds.length > 0) {
                if (cityNumber >= modelsForWidgetObj.getModelsForWidgets().size()) {
                    cityNumber = 0;
                }
                for (int widgetId : allWidgetIds) {
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout._widget_layout);
                    remoteViews.setTextViewText(R.id.temperature, (int) (Float.parseFloat(modelsForWidgetObj.getModelsForWidgets().get(cityNumber).getTemperature())) + "\u00B0");
                    remoteViews.setTextViewText(R.id.cityName, "" + modelsForWidgetObj.getModelsForWidgets().get(cityNumber).getCityName());
                    remoteViews.setTextViewText(R.id.dateTime, "Updated " + modelsForWidgetObj.getModelsForWidgets().get(cityNumber).getDateTime());
                    remoteViews.setImageViewResource(R.id.weatherIcon, modelsForWidgetObj.getModelsForWidgets().get(cityNumber).getWeatherIcon());

                    mgr.updateAppWidget(widgetId, remoteViews);

                }
                // With three stored cities, an index of 2 becomes 3 and wraps to 0, so the next
                // update shows the first city again.
                cityNumber++;
                if (cityNumber >= modelsForWidgetObj.getModelsForWidgets().size()) {
                    cityNumber = 0;
                }

            }
        } catch (Exception e) {

        }
    }


    /**
     * Builds one widget model for the current location from two keys: the name under
     * CurrentCityName and the weather JSON under CurrentCityTempDetails. Returns null when reading
     * either key throws SnappydbException.
     */
    public ModelsForWidget getCurrentLocationAndTempDetailsFromDB(Context context) {
        ModelsForWidget modelsForWidget = null;
        Gson gson = new Gson();
        DB snappydb = null;
        try {
            snappydb = DBFactory.open(context.getApplicationContext());
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        Type WeatherByCoordinatesModelType = new TypeToken<WeatherByCoordinatesModel>() {
        }.getType();
        try {
            String currentCityName = snappydb.get("CurrentCityName");
            WeatherByCoordinatesModel mainObj = gson.fromJson(snappydb.get("CurrentCityTempDetails"), WeatherByCoordinatesModelType);

            // The icon code of the first weather entry is prefixed with icon_ to name a drawable.
            // If no drawable has that name, the resource id stays 0.
            String weatherPicName = "icon_" + mainObj.getWeather().get(0).getIcon();
            int resourceId = 0;
            if (weatherPicName != null && !TextUtils.isEmpty(weatherPicName)) {
                resourceId = context.getResources().getIdentifier(weatherPicName, "drawable", context.getApplicationContext().getPackageName());
            }

            // getDt is Unix seconds as a string, turned into the short display date below.
            modelsForWidget = new ModelsForWidget(currentCityName, mainObj.getMain().getTemp(), timeStampToRequiredDateFormateForGadget
                    (mainObj.getDt()), resourceId);

        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            snappydb.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        return modelsForWidget;
    }

    /**
     * The whole widget list is stored as one JSON object under all_temp_for_widget. It is
     * presumably written elsewhere in the app, since nothing here stores it. Returns null if the
     * read throws.
     */
    public ModelsForWidgetObj getWidgetData(Context context) {
        ModelsForWidgetObj modelsForWidgetObj = null;
        Gson gson = new Gson();
        DB snappydb = null;
        try {
            snappydb = DBFactory.open(context.getApplicationContext());
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        Type ModelsForWidgetObjType = new TypeToken<ModelsForWidgetObj>() {
        }.getType();

        try {
            modelsForWidgetObj = gson.fromJson(snappydb.get("all_temp_for_widget"), ModelsForWidgetObjType);

        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            snappydb.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        return modelsForWidgetObj;
    }

    /**
     * Takes Unix seconds as a decimal string and formats them in the device's default time zone.
     * For example, 90061 seconds is one day, one hour, one minute and one second after the epoch,
     * which prints as 01/2 01:01 in UTC. The day has no leading zero, while month, hour and minute
     * do.
     */
    public String timeStampToRequiredDateFormateForGadget(String timeStamp) {
        long seconds = Long.parseLong(timeStamp);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/d HH:mm");

        Date date = new Date(seconds * 1000L); // *1000 is to convert seconds to milliseconds

        return dateFormat.format(date);
    }

    /**
     * Counts stored cities as the selected-city name keys plus one for the current location, so
     * two saved cities give 3. It also leaves those keys in citiesName.
     */
    public int getTotalAdedCitiesNew(Context context) {
        int totalCitiesAdded = 0;

        DB snappydb = null;
        try {
            snappydb = DBFactory.open(context.getApplicationContext());
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            // findKeys returns every key that starts with this prefix, including the semicolon.
            citiesName = snappydb.findKeys("SelectedCityName;");
            snappydb.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        // Selected cities plus the current location
        totalCitiesAdded = citiesName.length + 1;

        return totalCitiesAdded;
    }


    /**
     * Matches each city-name key with the temperature-detail key of the same id. Cities with no
     * stored details are skipped.
     */
    public void getAllCitiesOneLocationAndTemperature(Context context) {
        ArrayList<ModelsForWidget> modelsForWidgetList = new ArrayList<>();

        Gson gson = new Gson();
        DB snappydb = null;
        try {
            snappydb = DBFactory.open(context.getApplicationContext());
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        Type WeatherByCoordinatesModelType = new TypeToken<WeatherByCoordinatesModel>() {
        }.getType();

        try {
            citiesName = snappydb.findKeys("SelectedCityName;");
            // Detail keys use a prefix without the semicolon. They are only used below to check
            // which cities have details.
            citiesTemp = snappydb.findKeys("SelectedCityTempDetails");
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {

            Log.e("MainActivity", "Loop to be run:::::" + citiesName.length);
            String currentCityName;
            WeatherByCoordinatesModel mainObj;
            ModelsForWidget modelsForWidget;
            for (int i = 0; i < citiesName.length; i++) {
                Log.e("MainActivity", "digit city name are:::::" + i + " : " + citiesName[i]);
                currentCityName = snappydb.get(citiesName[i]);
                // Swaps the name prefix for the details prefix and keeps the suffix, so
                // "SelectedCityName;12" becomes "SelectedCityTempDetails12".
                String tempKey = citiesName[i].replace("SelectedCityName;", "SelectedCityTempDetails");
                // The contains check avoids reading a key that was not found above. A city without
                // stored details gets null and is left out of the list.
                mainObj = Arrays.asList(citiesTemp).contains(tempKey) ? gson.fromJson(snappydb.get(tempKey), WeatherByCoordinatesModelType) : null;

                if (mainObj != null) {
                    String weatherPicName = "icon_" + mainObj.getWeather().get(0).getIcon();
                    int resourceId = 0;
                    if (weatherPicName != null && !TextUtils.isEmpty(weatherPicName)) {
                        resourceId = context.getResources().getIdentifier(weatherPicName, "drawable", context.getApplicationContext().getPackageName());
                    }
                    // Same model shape as the current-location entry: name, temperature string,
                    // formatted update time and icon id.
                    modelsForWidget = new ModelsForWidget(currentCityName, mainObj.getMain().getTemp(), timeStampToRequiredDateFormateForGadget
                            (mainObj.getDt()), resourceId);
                    modelsForWidgetList.add(modelsForWidget);
                }
            }
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

        try {
            snappydb.close();
        } catch (SnappydbException e) {
            e.printStackTrace();
        }

    }

}
