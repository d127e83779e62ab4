package com.weather.forecast.updates;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.weather.forecast.updates.appUtils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up for the Robolectric tests: Picasso's provider as Android sets it up at process
 * start, a local weather and geocoding server the tests fill, and the process-wide state that
 * Robolectric keeps between tests of one run put back as a fresh process has it.
 */
public abstract class AppTestSupport {

    /** A response body that makes the server drop the connection instead of answering. */
    protected static final String DISCONNECT = "DISCONNECT";
    protected MockWebServer server;
    /** Path to JSON body (a key ending in "/" serves every path below it); others answer 404. */
    protected final java.util.Map<String, String> responses = new java.util.concurrent.ConcurrentHashMap<>();

    @Before
    public void setUpApp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        freshProcess();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.weather.forecast.updates.com.squareup.picasso");
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                String body = responses.get(path);
                for (String key : responses.keySet()) {
                    if (body == null && key.endsWith("/") && path.startsWith(key)) {
                        body = responses.get(key);
                    }
                }
                if (DISCONNECT.equals(body)) {
                    return new MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AT_START);
                }
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        AppUtils.WeatherDetails_BASE_URL = server.url("/").toString();
        AppUtils.mapboxBaseUrl = server.url("/").toString();
    }

    @After
    public void tearDownServer() throws Exception {
        server.shutdown();
    }

    /** Static fields of the app and the in-process stand-ins, as a new process starts them. */
    private static void freshProcess() throws Exception {
        for (String name : new String[]{
                "com.weather.forecast.updates.appUtils.AppUtils",
                "com.weather.forecast.updates.fbadspackage.constants.Constant_Class",
                "com.weather.forecast.updates.fbadspackage.ads_class.AdsManager",
                "com.weather.forecast.updates.AdsManagerP",
                "com.weather.forecast.updates.widget.WidgetProviderWeather",
                "com.google.firebase.database.FirebaseDatabase",
                "com.facebook.ads.AdSettings"}) {
            resetStatics(Class.forName(name));
        }
    }

    private static final java.util.Map<Class<?>, java.util.Map<Field, Object>> INITIAL = new java.util.HashMap<>();

    private static void resetStatics(Class<?> type) throws Exception {
        java.util.Map<Field, Object> initial = INITIAL.get(type);
        if (initial == null) {
            initial = new java.util.HashMap<>();
            for (Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())
                        && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    initial.put(field, field.get(null));
                }
            }
            INITIAL.put(type, initial);
        }
        for (java.util.Map.Entry<Field, Object> entry : initial.entrySet()) {
            Object value = entry.getValue();
            // A singleton of the class itself is made anew, as class loading would.
            if (value != null && value.getClass() == type) {
                java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                value = constructor.newInstance();
            }
            entry.getKey().set(null, value);
        }
    }

    /** Lets the main looper run for the given time in steps, giving worker threads room. */
    protected static void idle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Runs the main looper until the condition holds, or fails after 15 s. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            if (condition.call()) {
                return;
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Every shown text under the view, in layout order. */
    protected static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The text of the TextView with the id under the root view or in the activity. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Every shown text of the dialog shown last. */
    protected static List<String> latestDialogTexts() {
        return shownTexts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Starts MainActivity as the launcher's follow-up does and lets it settle. */
    protected static com.weather.forecast.updates.activities.MainActivity startMain() throws Exception {
        com.weather.forecast.updates.activities.MainActivity main =
                start(com.weather.forecast.updates.activities.MainActivity.class, new Intent());
        idle(300);
        return main;
    }

    /** Puts key/value pairs into the app's SnappyDB store. */
    protected static void store(String... keyValues) throws Exception {
        com.snappydb.DB db = com.snappydb.DBFactory.open(org.robolectric.RuntimeEnvironment.getApplication());
        for (int i = 0; i < keyValues.length; i += 2) {
            db.put(keyValues[i], keyValues[i + 1]);
        }
        db.close();
    }

    /** The stored value of the key, or null when it is missing. */
    protected static String stored(String key) throws Exception {
        com.snappydb.DB db = com.snappydb.DBFactory.open(org.robolectric.RuntimeEnvironment.getApplication());
        try {
            return db.get(key);
        } catch (com.snappydb.SnappydbException missing) {
            return null;
        } finally {
            db.close();
        }
    }

    /** Current-location weather as stored by a fetch earlier today, so MainActivity fetches nothing. */
    protected static void storeTodaysWeather(String city, double temp, String icon, long dt) throws Exception {
        store("CurrentCityName", city, "CurrentCityLatlng", "52.5,13.4", "CurrentCityTempDetails", currentJson(city, temp, icon, dt));
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("weather_preferences", 0).edit()
                .putString("SavedDateForRefreshWeather", new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date())).commit();
    }

    // ---- OpenWeatherMap-shaped JSON that the tests serve ----

    protected static String currentJson(String name, double temp, String icon, long dt) {
        return "{\"weather\":[{\"id\":800,\"main\":\"Clear\",\"description\":\"clear sky\",\"icon\":\"" + icon + "\"}],"
                + "\"main\":{\"temp\":" + temp + ",\"pressure\":1013.5,\"humidity\":40,\"temp_min\":" + (temp - 2)
                + ",\"temp_max\":" + (temp + 2) + "},\"wind\":{\"speed\":3.6,\"deg\":200},"
                + "\"dt\":" + dt + ",\"sys\":{\"sunrise\":" + (dt - 21600) + ",\"sunset\":" + (dt + 21600) + "},"
                + "\"name\":\"" + name + "\"}";
    }

    /** Eight 3-hourly slots starting at 2026-12-17 00:00:00 UTC, temperatures base, base+1, ... */
    protected static String hourlyJson(String city, double base) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            long dt = 1797465600L + i * 10800L;
            list.append(i == 0 ? "" : ",").append("{\"dt\":").append(dt)
                    .append(",\"main\":{\"temp\":").append(base + i).append(",\"temp_min\":").append(base + i - 1)
                    .append(",\"temp_max\":").append(base + i + 1).append(",\"pressure\":1012.25,\"humidity\":").append(50 + i)
                    .append("},\"weather\":[{\"main\":\"Rain\",\"description\":\"light rain\",\"icon\":\"10")
                    .append(i < 4 ? "n" : "d").append("\"}],\"wind\":{\"speed\":").append(2 + i)
                    .append("},\"dt_txt\":\"2026-12-17 ").append(String.format(Locale.US, "%02d", i * 3)).append(":00:00\"}");
        }
        return "{\"cod\":\"200\",\"cnt\":8,\"list\":[" + list + "],\"city\":{\"name\":\"" + city + "\"}}";
    }

    /** Seven days from 2026-12-17 12:00 UTC, day temperatures base, base+2, ... */
    protected static String dailyJson(String city, double base) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            long dt = 1797508800L + i * 86400L;
            list.append(i == 0 ? "" : ",").append("{\"dt\":").append(dt)
                    .append(",\"temp\":{\"day\":").append(base + 2 * i).append(",\"min\":").append(base + 2 * i - 3)
                    .append(",\"max\":").append(base + 2 * i + 3).append("},\"pressure\":1009.75,\"humidity\":").append(60 + i)
                    .append(",\"weather\":[{\"main\":\"Snow\",\"description\":\"snow\",\"icon\":\"13d\"}],\"speed\":").append(4 + i)
                    .append("}");
        }
        return "{\"city\":{\"name\":\"" + city + "\"},\"cnt\":7,\"list\":[" + list + "]}";
    }

    protected static String geocodingJson(String placeName) {
        return "{\"type\":\"FeatureCollection\",\"query\":[13.4,52.5],\"features\":[" + featureJson(placeName, placeName, 13.4, 52.5)
                + "],\"attribution\":\"test\"}";
    }

    /** A Mapbox CarmenFeature, as the place picker returns it. */
    protected static String featureJson(String text, String placeName, double lon, double lat) {
        return "{\"id\":\"place.1\",\"type\":\"Feature\",\"place_type\":[\"place\"],\"relevance\":1,"
                + "\"properties\":{},\"text\":\"" + text + "\",\"place_name\":\"" + placeName + "\","
                + "\"center\":[" + lon + "," + lat + "],\"geometry\":{\"type\":\"Point\",\"coordinates\":[" + lon + "," + lat + "]}}";
    }
}
