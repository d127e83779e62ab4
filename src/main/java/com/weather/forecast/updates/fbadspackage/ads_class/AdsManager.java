/*
 * Manages one interstitial ad at a time from a shared singleton, and rotates between ad IDs using
 * counts kept in Firebase Realtime Database. Ads are loaded with the current Constant_Class.AdID,
 * and display and click callbacks add to counters stored under data/<date>/<ad ID>. Before
 * showing, getLastNode reads the newest date node and passes its date, ad ID key and record to
 * dateFromLastNode. That callback shows the ad when the stored CTR is 8 or lower; otherwise, while
 * the ID number is below 3, it closes that ID and moves on, and it starts a fresh record when the
 * stored date is before today. Instance fields such as isFirstTime, isAdRequested, key and myModal
 * carry state between these asynchronous callbacks, so loadFBInterstitialAds must run before
 * showInterstitalsAds has anything to act on.
 */
package com.weather.forecast.updates.fbadspackage.ads_class;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.weather.forecast.updates.fbadspackage.constants.Constant_Class;
import com.weather.forecast.updates.fbadspackage.interfaces.AdLoaded;
import com.weather.forecast.updates.fbadspackage.interfaces.DateFromLastNode;
import com.weather.forecast.updates.fbadspackage.modals.MyModal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdsManager {

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares the same ad,
     * flags and cached record.
     */
    private static AdsManager ourInstance = new AdsManager();


    public String TAG = "Ad_Callbacks";

    /**
     * Used directly wherever a true callback flag is passed, so setAdLoadCallBack must run first
     * with a context that implements AdLoaded; otherwise the cast fails.
     */
    AdLoaded adLoaded;

    public void setAdLoadCallBack(Context context) {
        adLoaded = (AdLoaded) context;
    }

    public static AdsManager getInstance() {
        return ourInstance;
    }

    public InterstitialAd interstitialAd = null;
    FirebaseDatabase database;

    /**
     * Local copies of the newest record's impressions and clicks; putImp and putClicks add one to
     * them alongside the server-side increment.
     */
    float imp = 0, click = 0;
    float percentage = 0;
    MyModal myModal = null;
    /**
     * Day difference between the newest stored date and today, as returned by
     * calculateDateDifference; zero or positive means the stored date is today or later.
     */
    long diff;

    /**
     * setValue replaces whatever record already exists for the current AdID under this date with a
     * new MyModal(0, 0, 1).
     */
    private void putdata(String insertionDate) {

        database.getReference().child("data").child(insertionDate).child(Constant_Class.AdID).setValue(new MyModal(0, 0, 1));

    }

    // Reopens all ad IDs and starts a fresh record for the first one
    private void putDataWithNewDateAndID(String insertionDate) {

        DatabaseReference adRef = database.getReference().child("adIDs");

        adRef.child("id1").child("status").setValue("open");
        adRef.child("id2").child("status").setValue("open");
        adRef.child("id3").child("status").setValue("open");

        Constant_Class.AdID = Constant_Class.ad_iDs_modals.get(0).getId();
        Constant_Class.ad_ID_number = Constant_Class.ad_iDs_modals.get(0).getId_number();


        // The listener runs on every completion and logs unconditionally; databaseError is null
        // when the write succeeded.
        database.getReference().child("data").child(insertionDate).child(Constant_Class.AdID).setValue(new MyModal(0, 0, 1), new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                Log.e("AdsManager", "FB error:" + databaseError);

            }
        });
    }


    /**
     * Picks the date node that counts are written under. A stored date one day ahead of today
     * gives daysDiff 1, so writes keep going to that stored date; zero or negative values give
     * today's date from getDate.
     */
    public String getInsertionDate() {

        if (daysDiff == 0) {

            return getDate();

        } else if (daysDiff > 0) {
            return dateFromFirebase;

        } else if (daysDiff < 0) {

            return getDate();
        }

        return "";
    }

    public void loadFBInterstitialAds(final Context context, final boolean call_adLoadCallback) {

        // A new ad object is built on every call, so a change to Constant_Class.AdID only takes
        // effect on the next load.
        interstitialAd = new InterstitialAd(context, Constant_Class.AdID);

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                putImp(getInsertionDate());
                Log.e(TAG, "FB onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "FB onInterstitialDismissed");

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "FB:: " + adError.getErrorMessage() + " = " + adError.getErrorCode());

                // A failed load still runs the database check, so a caller waiting on the AdLoaded
                // callback can be notified even without an ad.
                if (call_adLoadCallback)
                    getLastNode(context, call_adLoadCallback);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "FB onAdLoaded");

                if (call_adLoadCallback)
                    getLastNode(context, call_adLoadCallback);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e(TAG, "FB onAdClicked");

                putClicks(getInsertionDate());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e(TAG, "FB onLoggingImpression");

            }
        });

        // Loading is asynchronous; the listener above reports the result later.
        interstitialAd.loadAd();
    }

    /**
     * Set once a non-empty date has been handled and cleared when a loaded ad is about to be
     * shown; getLastNode's listener uses it to decide which callback flag to pass on.
     */
    boolean isAdRequested = false;

    public void showInterstitalsAds(Context context) {

        if (database == null)
            database = FirebaseDatabase.getInstance();
        // Nothing happens until loadFBInterstitialAds has created an ad.
        if (interstitialAd != null) {

            if (interstitialAd.isAdLoaded()) {

                isAdRequested = false;

                // While no date has been handled yet, this call only fetches the last record, and
                // that answer clears isFirstTime with no callback, so the ad is shown on a later
                // call.
                if (isFirstTime) {
                    getLastNode(context, false);

                } else {
                    // Reuses the date, ad ID key and record cached from the latest snapshot
                    // instead of querying the database again.
                    if (!isAdRequested) {

                        if (key[0] != null) {

                            if (key[0].equals("") || TextUtils.isEmpty(key[0])) {

                                dateFromLastNode.onDateReceived("", context, myModal, adIDkey[0], false);

                            } else {

                                dateFromLastNode.onDateReceived(key[0], context, myModal, adIDkey[0], false);

                            }

                        } else {

                            dateFromLastNode.onDateReceived("", context, myModal, adIDkey[0], false);
                        }
                    }
                }

            } else {
                // An ad that has not finished loading is requested again, without the load
                // callback.
                loadFBInterstitialAds(context, false);
            }

        }
    }


    /**
     * The newest date key seen, which getInsertionDate returns when that date is later than today.
     */
    String dateFromFirebase = "";
    /**
     * Written only by calculateDateDifference, so it changes only when a non-empty date is
     * handled.
     */
    long daysDiff;
    DateFromLastNode dateFromLastNode = new DateFromLastNode() {

        @Override
        public void onDateReceived(String date, Context context, MyModal myModal, String key, boolean call_adLoadingCallback) {

            if (!date.equals("")) {
                dateFromFirebase = date;
                diff = calculateDateDifference(date, getDate());

                // Marks that a date has been handled, which changes how later database changes are
                // forwarded.
                isAdRequested = true;

                {
                    if (!isFirstTime) {
                        if (diff >= 0) {


                            // The newest record belongs to the ad ID currently in use, so its
                            // counts decide directly whether to keep showing it.
                            if (key.equals(Constant_Class.AdID)) {

                                if (myModal != null) {
                                    percentage = (myModal.getClicks() / myModal.getImpressions()) * 100;

                                    // Show the ad while the CTR stays at or below 8%, otherwise close this ID and move to the next one
                                    if (percentage <= 8) {

                                        // The ad is shown, then the next one is preloaded without
                                        // the callback so it is ready for the following call.
                                        interstitialAd.show();

                                        Log.e("CTR UNDERFLOW", "CTR is : " + percentage);
                                        loadFBInterstitialAds(context, false);

                                    } else {

                                        // Switching only happens below ID number 3. Example: at
                                        // number 1 with a CTR of 10, "id1" is marked closed and
                                        // the list entry at index 1 becomes the current ID, with a
                                        // new record written for it.
                                        if (Constant_Class.ad_ID_number < 3) {

                                            if (database == null)
                                                database = FirebaseDatabase.getInstance();
                                            database.getReference().child("adIDs").child("id" + Constant_Class.ad_ID_number).child("status").setValue("closed");

                                            Constant_Class.AdID = Constant_Class.ad_iDs_modals.get((int) Constant_Class.ad_ID_number).getId();
                                            Constant_Class.ad_ID_number = Constant_Class.ad_iDs_modals.get((int) Constant_Class.ad_ID_number).getId_number();
                                            putdata(getInsertionDate());

                                        }
                                    }
                                }


                            } else {

                                // The newest record belongs to another ID. Only a key longer than
                                // 10 characters is adopted as the current AdID; otherwise AdID
                                // stays as it is, and the loop below just looks its number up
                                // again, with the last match winning.
                                if (key.length() > 10)
                                    Constant_Class.AdID = key;
                                for (int i = 0; i < Constant_Class.ad_iDs_modals.size(); i++) {

                                    if (Constant_Class.ad_iDs_modals.get(i).getId().equals(Constant_Class.AdID)) {

                                        Constant_Class.ad_ID_number = Constant_Class.ad_iDs_modals.get(i).getId_number();

                                    }
                                }

                                if (myModal != null) {
                                    percentage = (myModal.getClicks() / myModal.getImpressions()) * 100;


                                    if (percentage <= 8) {

                                        interstitialAd.show();

                                        Log.e("CTR UNDERFLOW", "CTR is : " + percentage);
                                        loadFBInterstitialAds(context, false);

                                    } else {

                                        if (Constant_Class.ad_ID_number < 3) {

                                            if (database == null)
                                                database = FirebaseDatabase.getInstance();
                                            database.getReference().child("adIDs").child("id" + Constant_Class.ad_ID_number).child("status").setValue("closed");

                                            Constant_Class.AdID = Constant_Class.ad_iDs_modals.get((int) Constant_Class.ad_ID_number).getId();
                                            Constant_Class.ad_ID_number = Constant_Class.ad_iDs_modals.get((int) Constant_Class.ad_ID_number).getId_number();
                                            putdata(getInsertionDate());

                                        }
                                    }
                                }

                            }

                        }

                        // The newest stored date is before today, so daysDiff is negative and
                        // getInsertionDate returns today's date for the new record.
                        if (diff < 0) {
                            putDataWithNewDateAndID(getInsertionDate());
                        }


                    } else {

                        // The first date handled only clears the flag and notifies, so nothing is
                        // shown on this pass.
                        isFirstTime = false;

                        if (call_adLoadingCallback)
                            adLoaded.onAdLoaded(true);
                    }
                }
            } else {
                // An empty date, from no data or a cancelled query, shows nothing and only
                // notifies when asked.
                if (call_adLoadingCallback)
                    adLoaded.onAdLoaded(true);

            }

        }
    };
    /**
     * True until the first date is handled; while it is true, onDateReceived only notifies and
     * never shows.
     */
    boolean isFirstTime = true;

    public void getLastNode(final Context context, final boolean adLoading_CallBack) {

        if (database == null)
            database = FirebaseDatabase.getInstance();

        DatabaseReference datbaseRef = database.getReference();

        // Firebase compares these keys as strings. With yyyy-MM-dd, the last node is the latest
        // date.
        Query lastNodeQuery = datbaseRef.child("data")
                .orderByKey()
                .limitToLast(1);

        // This listener stays attached, so it fires again on every later change under "data". The
        // one attached by the previous call is removed first, so only one is ever attached.
        if (lastNodeListener != null)
            lastNodeQuery.removeEventListener(lastNodeListener);
        lastNodeListener = lastNodeQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // limitToLast(1) gives at most one date child. The inner loop keeps the last ad ID
                // child in snapshot order, so when several IDs are stored under that date, only
                // the last one's key and record are kept.
                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                    key[0] = ds.getKey();

                    for (DataSnapshot ds2 : ds.getChildren()) {

                        adIDkey[0] = ds2.getKey();
                        myModal = ds2.getValue(MyModal.class);

                    }
                }

                // With no record under the newest date, imp and click keep their previous values.
                if (myModal != null) {
                    imp = myModal.getImpressions();
                    click = myModal.getClicks();

                }

                // Before any ad request, the change is forwarded with the caller's own flag.
                if (!isAdRequested) {

                    if (key[0] != null) {

                        if (key[0].equals("") || TextUtils.isEmpty(key[0])) {

                            dateFromLastNode.onDateReceived("", context, myModal, adIDkey[0], adLoading_CallBack);

                        } else {

                            dateFromLastNode.onDateReceived(key[0], context, myModal, adIDkey[0], adLoading_CallBack);
                        }

                    } else {

                        dateFromLastNode.onDateReceived("", context, myModal, adIDkey[0], adLoading_CallBack);
                    }
                } else {

                    if (key[0] != null) {

                        // After a request, isFirstTime is set again and true is passed, so
                        // onDateReceived takes the first-time branch: it notifies AdLoaded and
                        // shows nothing.
                        isFirstTime = true;

                        if (key[0].equals("") || TextUtils.isEmpty(key[0])) {

                            dateFromLastNode.onDateReceived("", context, myModal, adIDkey[0], true);

                        } else {
                            dateFromLastNode.onDateReceived(key[0], context, myModal, adIDkey[0], true);
                        }

                    } else {

                        isFirstTime = true;


                        dateFromLastNode.onDateReceived("", context, myModal, adIDkey[0], true);
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Handled as an empty date: nothing is shown, and a waiting caller is still told.
                dateFromLastNode.onDateReceived("", context, myModal, adIDkey[0], adLoading_CallBack);
            }
        });

    }

    /**
     * Kept so the next getLastNode call can detach it before attaching a new listener.
     */
    ValueEventListener lastNodeListener;

    void putImp(String insertionDate) {

        // The database adds one to its own count, so counts from other devices are kept. ctr gets
        // the last computed percentage.
        imp = imp + 1;
        DatabaseReference dbRef = database.getReference().child("data");
        dbRef.child(insertionDate).child(Constant_Class.AdID).child("impressions").setValue(ServerValue.increment(1));
        dbRef.child(insertionDate).child(Constant_Class.AdID).child("ctr").setValue(percentage);

    }

    /**
     * Clicks use the same server-side increment as impressions, but no CTR is written here.
     */
    public void putClicks(String insertionDate) {

        click = click + 1;
        database.getReference().child("data").child(insertionDate).child(Constant_Class.AdID).child("clicks").setValue(ServerValue.increment(1));

    }


    /**
     * Today's date in the device's time zone, in the same yyyy-MM-dd form used for the date node
     * keys.
     */
    public String getDate() {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return format.format(calendar.getTime());
    }

    // Returns the difference in whole days between date1 and date2 and stores it in daysDiff
    private long calculateDateDifference(String date1, String date2) {

        Date parsedDate1 = null;
        Date parsedDate2 = null;
        try {

            // Both dates are parsed as local midnight with the default locale and time zone, so
            // their difference is a whole number of days except across a daylight-saving change.
            parsedDate1 = new SimpleDateFormat("yyyy-MM-dd").parse(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {

            parsedDate2 = new SimpleDateFormat("yyyy-MM-dd").parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Milliseconds become seconds, then days, rounded so that a 23- or 25-hour day across a
        // daylight-saving change counts as one. For example, 172,800,000 ms gives 172,800 s and
        // then 2 days. The result is positive when date1 is later than date2.
        long difference = (parsedDate1.getTime() - parsedDate2.getTime()) / 1000;

        // Assigning daysDiff here is what getInsertionDate later reads.
        return daysDiff = Math.round(difference / 60.0 / 60 / 24);

    }


    /**
     * Date key and ad ID key of the newest record from the latest snapshot; both stay empty
     * strings until a snapshot with data arrives.
     */
    final String[] key = {""};
    final String[] adIDkey = {""};
}
