/*
 * Static fields shared across the app: Initializer stores the fetched ad ID list and the chosen ad
 * ID and its number here.
 */
package com.weather.forecast.updates.fbadspackage.constants;

import com.weather.forecast.updates.fbadspackage.modals.Ad_IDs_Modal;

import java.util.ArrayList;

public class Constant_Class {

    public static String idPrefix = "IMG_16_9_APP_INSTALL#";
    public static ArrayList<Ad_IDs_Modal> ad_iDs_modals;
    public static long ad_ID_number = 0;
    public static String AdID = "";


}
