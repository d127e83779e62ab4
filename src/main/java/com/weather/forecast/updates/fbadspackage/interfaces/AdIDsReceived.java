/*
 * Callback that Initializer calls with the fetched ad ID list, or with null when none.
 */
package com.weather.forecast.updates.fbadspackage.interfaces;

import com.weather.forecast.updates.fbadspackage.modals.Ad_IDs_Modal;

import java.util.ArrayList;

public interface AdIDsReceived {
    void  onAdIDsReceived(ArrayList<Ad_IDs_Modal> ad_iDs_modals);
}
