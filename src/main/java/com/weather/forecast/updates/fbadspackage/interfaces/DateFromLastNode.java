/*
 * Callback passing a date string together with a context, a MyModal, a key and a status flag.
 */
package com.weather.forecast.updates.fbadspackage.interfaces;

import android.content.Context;

import com.weather.forecast.updates.fbadspackage.modals.MyModal;

public interface DateFromLastNode {
    void onDateReceived(String date, Context context, MyModal myModal, String key,boolean status);
}
