/*
 * Runs the launch screen: it starts the ad setup, copies the saved temperature-scale choice into
 * AppUtils, and starts the Initializer job that fetches ad IDs. The user goes on to MainActivity
 * with the start button, or automatically after three seconds when the app was opened from a
 * notification. The callbacks tie these together. onAdIDsReceived runs the date check once IDs
 * arrive, onAdLoaded reveals the layout that holds the start controls, and OnAdLoaded fills the
 * native ad slot. A privacy-policy panel slides down over the screen in a WebView and slides back
 * up with its OK button.
 */
package com.weather.forecast.updates.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.firebase.FirebaseApp;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.weather.forecast.updates.AdsManagerP;
import com.weather.forecast.updates.R;
import com.weather.forecast.updates.appUtils.AppUtils;
import com.weather.forecast.updates.fbadspackage.ads_class.AdsManager;
import com.weather.forecast.updates.fbadspackage.init.Initializer;
import com.weather.forecast.updates.fbadspackage.interfaces.AdIDsReceived;
import com.weather.forecast.updates.fbadspackage.interfaces.AdLoaded;
import com.weather.forecast.updates.fbadspackage.modals.Ad_IDs_Modal;
import com.weather.forecast.updates.interfacees.onAdLoadedInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplashActivity extends AppCompatActivity implements onAdLoadedInterface,AdLoaded, AdIDsReceived {

    Animation slidUpAnimation, slidDownAnimation;
    RelativeLayout policyLayout;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean isGPSTrackingEnabled = false;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
    private static final long MIN_TIME_BW_UPDATES = 100;
    protected LocationManager locationManager;
    private String provider_info;
    TextView tapToStartButton;
    private boolean isFromNotification = false;
    Boolean isPrivacyOpened = false;
    ProgressBar progressBar;
    RelativeLayout progressbarLayout;
    LinearLayout PrivacyPolicyLayout;
    Animation zoomin;
    Animation zoomout;
    private Initializer initializer;
    private NativeAdLayout nativeAdLayout;
    /**
     * Static, so it outlives this activity instance. It is only read here, to restore the
     * temperature scale.
     */
    private static SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_splash);
        AdsManagerP.initAdInterface(SplashActivity.this);
        AdsManagerP.loadNativeAd(SplashActivity.this);
        // Placed after setContentView because fbBanner looks up its container view by id.
        fbBanner();
        nativeAdLayout = findViewById(R.id.nativeAdLayout);
        sharedpreferences = SplashActivity.this.getSharedPreferences("weather_preferences",
                Context.MODE_PRIVATE);
        // Defaults to true, so Celsius is used when the user has never saved a choice.
        AppUtils.isCelsiusScaleSelected = sharedpreferences.getBoolean("TemperatureScale", true);
        if (getIntent().getExtras() != null) {
            // getBoolean returns false when the extras lack "fromNotification", so a normal launch
            // waits for the tap.
            isFromNotification = getIntent().getExtras().getBoolean("fromNotification");
        }
        //Animation

        slidDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down_animation_privacy);

        slidUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up_animation_privacy);

        zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);

        tapToStartButton = findViewById(R.id.tapToStartButton);
        progressbarLayout = findViewById(R.id.progressbarLayout);
        progressBar = findViewById(R.id.progressBar);
        policyLayout = findViewById(R.id.policyLayout);

        tapToStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMain(SplashActivity.this);

            }
        });

        FirebaseApp.initializeApp(this);
        //initializer
        initializer = new Initializer(this);
        // The ad-load callback is registered before startJob, so the listener is already in place
        // when the job begins its work.
        AdsManager.getInstance().setAdLoadCallBack(this);
        initializer.startJob();

        if (isFromNotification) {
            AppOpenFromNotification();

        }
        final WebView privacy_policyWebView = findViewById(R.id.privacy_policyWebView);
        // JavaScript is turned on before any page is loaded, so the policy page loads with scripts
        // enabled.
        privacy_policyWebView.getSettings().setJavaScriptEnabled(true);
        TextView OkBtn = findViewById(R.id.OkBtn);

        PrivacyPolicyLayout = findViewById(R.id.PrivacyPolicyLayout);
        PrivacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy page is only loaded with a connection. Otherwise the error dialog
                // appears, and its Re-try button just closes that dialog without loading anything.
                if (AppUtils.isNetworkAvailable(SplashActivity.this)) {
                    isPrivacyOpened = true;
                    privacy_policyWebView.loadUrl(AppUtils.privacyLink);
                    // Made visible before the slide-down starts, so the panel is seen while it
                    // moves in.
                    policyLayout.setVisibility(View.VISIBLE);
                    policyLayout.startAnimation(slidDownAnimation);
                } else {
                    showErrorDialog(SplashActivity.this, "Internet Connection Issue");
                }
            }
        });
        OkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPrivacyOpened = false;
                // Visibility is not changed here. The slide-up listener hides the panel only when
                // the animation ends, so it stays visible while moving out.
                policyLayout.startAnimation(slidUpAnimation);
            }
        });

        slidUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation first lets the INVISIBLE state take effect at once. The
                // panel is hidden but keeps its place in the layout.
                policyLayout.clearAnimation();
                policyLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slidDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After sliding down, the panel stays VISIBLE at its laid-out position until OK is
                // tapped.
                policyLayout.clearAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The Handler is created on the thread that calls this method, which is the main thread when
     * called from onCreate. The runnable therefore runs there after a 3000 ms delay.
     */
    public void AppOpenFromNotification() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped when the splash already ended, by a tap on start or by leaving it.
                if (!isFinishing()) {
                    goMain(SplashActivity.this);
                }
            }
        }, 3000);
    }

    /**
     * Works like MyDialog's error dialog, except that Re-try only closes the dialog. Exit still
     * ends the whole process through System.exit.
     */
    public void showErrorDialog(final SplashActivity splashActivity, String message) {
        SweetAlertDialog sweetAlertDialog;
        sweetAlertDialog = new SweetAlertDialog(splashActivity, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText("Error").setContentText(message + "");
        sweetAlertDialog.setCancelText("Exit");
        sweetAlertDialog.setConfirmText("Re-try");

        sweetAlertDialog.showCancelButton(true);

        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
                System.exit(0);
            }
        });
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();

            }
        });
        sweetAlertDialog.show();

    }

    /**
     * Finishing removes the splash from the back stack, so Back in MainActivity does not return
     * here. It also makes the pending notification timer see isFinishing and skip a second launch.
     */
    private void goMain(SplashActivity splashActivity) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * The provider name is placed into both texts, so "GPS" gives the title "GPS SETTINGS".
     * Settings opens the system location-source screen, and Cancel only closes the dialog.
     */
    public void showSettingsAlert(String provider) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(provider + " SETTINGS");
        alertDialog.setMessage(provider + " is not enabled! Want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Asks the Geocoder for up to 10 addresses near the point and returns the first non-empty
     * locality. For example, if the first address has no locality but the second has one, the
     * second address's locality is returned. If the lookup throws IOException, returns nothing, or
     * has no address with a locality, the result is "Not Loaded". The lookup runs synchronously on
     * the calling thread.
     */
    public String getLocationName(Location gps_loc) {

        Geocoder myLocation = new Geocoder(this, Locale.getDefault());
        List<Address> myList = null;
        try {
            myList = myLocation.getFromLocation(gps_loc.getLatitude(), gps_loc.getLongitude(), 10);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (myList != null && myList.size() > 0) {
            for (Address address : myList) {
                if (address.getLocality() != null && address.getLocality().length() > 0) {
                    Log.e("SplashActiviyt", "address:" + address.getLocality());
                    return address.getLocality();
                }
            }
        } else {
            return "Not Loaded";
        }
        return "Not Loaded";
    }

    public void fbBanner() {
        // The banner uses the ID supplied by AdsManagerP and a 50dp-high size.
        AdView adView = new AdView(this, AdsManagerP.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
        RelativeLayout adViewLayout = findViewById(R.id.adBannerLayout);
        adViewLayout.addView(adView);
        adView.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // The container is collapsed on failure, so an empty banner area takes no space.
                adViewLayout.setVisibility(View.GONE);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                adViewLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // The listener is attached before loadAd, so both the success and the error result reach
        // it.
        adView.loadAd();
    }

    @Override
    public void onAdLoaded(boolean isLoaded) {
        // Replaces the spinner with the start controls.
        progressBar.setVisibility(View.GONE);
        progressbarLayout.setVisibility(View.VISIBLE);
        // The y offset starts at the layout's own height and ends at 0, so the layout rises from
        // one full height below into place. For example, a 120 px layout starts 120 px lower and
        // climbs over 600 ms. fillAfter keeps it at the final position.
        TranslateAnimation animate = new TranslateAnimation(0, 0, progressbarLayout.getHeight(), 0);
        animate.setDuration(600);
        animate.setFillAfter(true);
        progressbarLayout.startAnimation(animate);
    }

    @Override
    public void onAdIDsReceived(ArrayList<Ad_IDs_Modal> arrayList) {
        // The date check runs only when at least one ad ID came back. A null or empty list leaves
        // the Initializer untouched.
        if (arrayList != null && arrayList.size() > 0) {
            initializer.checkDateDifference();
        }
    }

    /**
     * This method comes from the AdLoaded interface and is separate from onAdLoaded above. When
     * isClose is true, the native ad is inflated into nativeAdLayout, but only if AdsManagerP
     * already holds a loaded native ad.
     */
    @Override
    public void OnAdLoaded(boolean isClose) {
        if (isClose) {
            if (AdsManagerP.nativeAdFB != null && AdsManagerP.nativeAdFB.isAdLoaded()) {
                AdsManagerP.inflateAd(this, AdsManagerP.nativeAdFB, nativeAdLayout);
            }
        }
    }

}
