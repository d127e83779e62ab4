/*
 * Runs the app under Robolectric through its home-screen widget, the weather notification posted
 * by its alarm, and the exit and feedback dialogs that Back opens. Each test starts from Berlin's
 * current weather, which the @Before method stores at DT. Each test then reads results through
 * Robolectric shadows: widget views, posted notifications, scheduled alarms, started intents and
 * the latest dialog. City data goes in as key/value pairs through store. Tests call idle after
 * each broadcast, alarm or click, before reading any result.
 */
package com.weather.forecast.updates;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.weather.forecast.updates.activities.MainActivity;
import com.weather.forecast.updates.activities.SplashActivity;
import com.weather.forecast.updates.appUtils.AppUtils;
import com.weather.forecast.updates.scheduler.AlarmBroadcastReceiver;
import com.weather.forecast.updates.widget.WidgetProviderWeather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 to J14: the home-screen widget, the weather notification, and the exit and feedback dialogs. */
@RunWith(RobolectricTestRunner.class)
public class WidgetNotificationExitTest extends AppTestSupport {

    /** 2026-12-17 12:00 UTC. */
    private static final long DT = 1797508800L;
    /**
     * Set again before each test, because Robolectric gives every test a new application.
     */
    private Application app;

    @Before
    public void storeWeather() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test begins with Berlin at 21.4 degrees as the current weather, and the widget,
        // notification and Fahrenheit checks all expect these values.
        storeTodaysWeather("Berlin", 21.4, "01d", DT);
    }

    /**
     * Texts of the city, update time and temperature views, in that order, so one list comparison
     * checks a whole widget.
     */
    private static List<String> widgetTexts(View widget) {
        return asList(text(widget, R.id.cityName), text(widget, R.id.dateTime), text(widget, R.id.temperature));
    }

    /**
     * All notifications the app has posted, read from Robolectric's NotificationManager shadow;
     * they stay listed until cancelled.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void widgetShowsStoredWeatherCyclesCitiesAndOpensTheApp() throws Exception {
        // Bergen's weather was never fetched, so the widget list holds Berlin and Oslo only.
        store("SelectedCityId;1", "1", "SelectedCityName;1", "Oslo", "SelectedCityLatlng1", "59.9,10.7",
                "SelectedCityTempDetails1", currentJson("Oslo", 5.6, "10n", DT),
                "SelectedCityId;2", "2", "SelectedCityName;2", "Bergen", "SelectedCityLatlng2", "60.4,5.3", "total_cities", "2");
        startMain();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // A full update replaces the widget's views, as the home screen does.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // Creating the widget makes Robolectric run the provider's onUpdate, so the view already
        // shows the current city, Berlin.
        int id = widgets.createWidget(WidgetProviderWeather.class, R.layout._widget_layout);
        // 21.4 shows as 21, and further on 5.6 shows as 5 and -4.7 as -4: the widget drops the
        // fraction toward zero instead of rounding.
        assertEquals(asList("Berlin", "Updated 12/17 12:00", "21\u00B0"), widgetTexts(widgets.getViewFor(id)));

        // The sync action (the city-name tap) moves on to the next stored city, then back round.
        Intent sync = new Intent(app, WidgetProviderWeather.class).setAction("automaticWidgetSyncButtonClick");
        // The broadcast carries the sync action to the provider; idle then lets it redraw before
        // the views are read.
        app.sendBroadcast(sync);
        idle(100);
        // Oslo was stored with the same DT, so only the city and temperature change.
        assertEquals(asList("Oslo", "Updated 12/17 12:00", "5\u00B0"), widgetTexts(widgets.getViewFor(id)));
        // With two cities in the list, a second sync wraps back to the first.
        app.sendBroadcast(sync);
        idle(100);
        assertEquals("Berlin", widgetTexts(widgets.getViewFor(id)).get(0));

        // MainActivity redraws every widget from the store when it starts.
        storeTodaysWeather("Hamburg", -4.7, "13n", DT + 3600);
        // Hamburg, stored one hour later, replaces Berlin as the current weather; DT + 3600
        // seconds turns 12:00 into 13:00 once MainActivity redraws the widget.
        startMain();
        assertEquals(asList("Hamburg", "Updated 12/17 13:00", "-4\u00B0"), widgetTexts(widgets.getViewFor(id)));

        // A tap on the widget's flipper view launches MainActivity; the app shadow records the
        // started intent instead of opening it.
        widgets.getViewFor(id).findViewById(R.id.fliperlayout).performClick();
        idle(100);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alarmPostsTheStoredWeatherWhoseTapOpensTheSplash() throws Exception {
        // Taken before startMain, so the alarm should trigger about now plus
        // AppUtils.notificationUpdateTime; the 60-second margin absorbs the time the start takes.
        long now = System.currentTimeMillis();
        startMain();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Peeking leaves the alarm scheduled, so fireAlarm can still deliver it below.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - AppUtils.notificationUpdateTime) < 60000);
        assertEquals(AlarmBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Firing sends the alarm's PendingIntent to AlarmBroadcastReceiver, which posts the
        // notification.
        alarms.fireAlarm(alarm);
        idle(100);
        Notification notification = notifications().get(0);
        assertEquals("Berlin", notification.extras.getString(Notification.EXTRA_TITLE));
        // The same 21 as the widget, followed by the degree-Celsius sign.
        assertEquals("21\u2103", notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent must open the splash screen and flag that it came from the
        // notification.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("fromNotification", false));
    }

    @Test
    public void notificationFollowsTheSavedScaleAndNeedsStoredWeather() throws Exception {
        // false selects Fahrenheit: 21.4 °C is 70.52 °F, which is shown as 71 with the
        // degree-Fahrenheit sign.
        app.getSharedPreferences("weather_preferences", 0).edit().putBoolean("TemperatureScale", false).commit();
        // onReceive is called directly, with no alarm, and the notification can be read at once
        // without idling.
        new AlarmBroadcastReceiver().onReceive(app, new Intent(app, AlarmBroadcastReceiver.class));
        assertEquals("71\u2109", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The first notification is cleared so the count below covers only the second call; the
        // stored current weather is then deleted straight from SnappyDB.
        com.snappydb.DB db = com.snappydb.DBFactory.open(app);
        db.del("CurrentCityTempDetails");
        // Closed before the receiver runs, because the receiver reads the same store.
        db.close();
        new AlarmBroadcastReceiver().onReceive(app, new Intent(app, AlarmBroadcastReceiver.class));
        // Without current weather, the receiver posts nothing.
        assertEquals(0, notifications().size());
    }

    @Test
    public void backOffersRatingAndSendsFeedbackByMail() throws Exception {
        MainActivity main = startMain();
        // Back shows the exit dialog instead of finishing the activity.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Rate us opens this package's Play Store page through a market URI.
        exit.findViewById(R.id.rateusLayout).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.weather.forecast.updates", rate.getDataString());

        Dialog feedback = openFeedback(main);
        // A name with no email is enough, and the mail subject starts with that name.
        fill(feedback, "Ann", "", "Nice app");
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + AppUtils.acountEmailAddres, mail.getDataString());
        assertEquals("Ann - " + AppUtils.emailAddresSubject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Nice app", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackNeedsACommentAndANameOrAnEmail() throws Exception {
        MainActivity main = startMain();
        Dialog feedback = openFeedback(main);
        // Two rejected forms: a name and email with no comment, then a comment with neither name
        // nor email. Each one shows the same error dialog, starts no mail app and leaves the form
        // open for the next try.
        for (String[] missing : new String[][]{{"Ann", "ann@example.com", ""}, {"", "", "Nice app"}}) {
            fill(feedback, missing[0], missing[1], missing[2]);
            assertTrue(latestDialogTexts().containsAll(asList("Oops...", "Please Provide Name or Email!")));
            assertNull(shadowOf(main).getNextStartedActivity());
            assertTrue(feedback.isShowing());
        }
        fill(feedback, "", "ann@example.com", "Nice app");
        // With only an email, the empty name still leaves the separator, so the subject starts
        // with " - ".
        assertEquals(" - " + AppUtils.emailAddresSubject, shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Back, then "Cancel" in the exit dialog: the feedback form. */
    private static Dialog openFeedback(MainActivity main) {
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelLayout).performClick();
        // The click has made the feedback form the latest dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static void fill(Dialog feedback, String name, String email, String comment) throws Exception {
        ((EditText) feedback.findViewById(R.id.nameFB)).setText(name);
        ((EditText) feedback.findViewById(R.id.emailFB)).setText(email);
        ((EditText) feedback.findViewById(R.id.commentFB)).setText(comment);
        // Submit reads all three fields; idle then lets any error dialog or mail intent appear.
        feedback.findViewById(R.id.btn_submit).performClick();
        idle(50);
    }
}
