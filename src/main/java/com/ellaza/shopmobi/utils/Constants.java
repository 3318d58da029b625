/*
 * Gathers shared constants: web-service endpoints, each formed by appending a path to one private
 * base, string keys (the PREFS_ names) for stored settings and cached lists, user-facing message
 * texts, and one helper that broadcasts a message for display. Apart from that helper, the class
 * holds only values, and no instance of it is needed.
 */
package com.ellaza.shopmobi.utils;

import android.content.Context;
import android.content.Intent;

public class Constants {

    /**
     * Every endpoint below is this base plus a path, so changing it moves all of them at once;
     * because it is a compile-time constant, those concatenations are constants too.
     */
    private static final String BASE_URL = "https://storefront.example/app_pro/webservices/";

    // Server URL for registering user
    public static final String SERVER_URL = BASE_URL+"register_gcm_user";

    // Google project id
    public static final String PREFS_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Receivers filter on this exact action text, so it must match on the sending and receiving
     * sides.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.ellaza.shopmobi.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // The intent reaches every receiver registered for DISPLAY_MESSAGE_ACTION, which then
        // reads the text stored under EXTRA_MESSAGE, so sender and receiver must use these same
        // two constants.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    /**
     * Plain static fields that any code can reassign; they read 0.0 until something assigns them,
     * so a position of 0.0, 0.0 cannot be told apart from one never set.
     */
    public static double latitude = 0.0D;
    public static double longitude = 0.0D;

    public static final String PREFS_REG_ID = "";

    public static final String PREFS_GLOBAL = "prefs";
    public static final String PREFS_APP_URL = "appURL";
    public static final String PREFS_APP_VERSION = "appVersion";

    public static final String PREFS_FOR_DATA_VERSION_LIST = "dataVersionList";
    public static final String PREFS_FOR_NEARBY_LIST = "nearbyApps";
    public static final String PREFS_FOR_APP_CENTER = "appCenterList";
    public static final String PREFS_FOR_CITY_LIST = "cityList";
    public static final String PREFS_FOR_FAVOURITE_LIST = "favoriteApps";
    public static final String PREFS_FOR_CATEGORY_LIST = "categoriesList";
    public static final String PREFS_FOR_NOTIFICATIONS_LIST = "notifications";

    public static String WEBSERVICE_COUPONS = BASE_URL+"coupons";
    public static final String WEBSERVICE_SUBMIT_CONTACT_US = BASE_URL+"shop_request";
    public static final String WEBSERVICE_SUBMIT_SHOP = BASE_URL+"shop_request";

    public static final String WEBSERVICE_COUNTRY_LIST = BASE_URL+"countries";
    public static final String WEBSERVICE_CITIES = BASE_URL+"cities";

    public static final String WEBSERVICE_DATA_VERSION = BASE_URL+"ws_version";

    public static final String WEBSERVICE_APP_CENTER = BASE_URL+"apps";
    public static final String WEBSERVICE_NEARBY_APPS = BASE_URL+"nearby_apps";
    public static final String WEBSERVICE_CATEGORIES_LIST = BASE_URL+"categories";

    public static final String LINK_DETAILS = BASE_URL+"get_sociallink";

    public static final String WEBSERVICE_SEARCH_SHOP = BASE_URL+"search";

    public static final String PREFS_SELECTED_COUNTRY_ID = "selectedCountryId";
    public static final String PREFS_BY_CITY = "prefs_city_";

    public static final String PREFS_FOR_CITY_NAME = "cityName";
    public static final String PREFS_SAVED_DATE = "savedDate";

    /**
     * Suffix joined to a list key to form the key of that list's stored data version, e.g.
     * "appCenterList" + ":DataVersion" gives "appCenterList:DataVersion". It is not final, so the
     * four lines below are computed at class initialization in textual order; this declaration
     * must stay above them, or they would read it as null and end in "null".
     */
    private static String BASE_DATA_VERSION = ":DataVersion";
    public static final String PREFS_FOR_DATA_VERSION_APP_CENTER = PREFS_FOR_APP_CENTER+BASE_DATA_VERSION;
    public static final String PREFS_FOR_DATA_VERSION_CITIES = PREFS_FOR_CITY_LIST+BASE_DATA_VERSION;
    public static final String PREFS_FOR_DATA_VERSION_APP_NEARBY = PREFS_FOR_NEARBY_LIST+BASE_DATA_VERSION;
    public static final String PREFS_FOR_DATA_VERSION_CATEGORY_LIST = PREFS_FOR_CATEGORY_LIST+BASE_DATA_VERSION;

    public static final String OP = "operation";
    public static final String OP_SEND_TOKEN = "send_token";

    /**
     * Several constants share the same text (three "Loading...", three "No data found"); each is
     * its own field, so editing one screen's wording leaves the others unchanged.
     */
    public static final String MESSAGE_WAITING_APP_CENTER = "Loading...";
    public static final String MESSAGE_NO_DATA_FOUND_APP_CENTER = "No data found";

    public static final String MESSAGE_INTERNET_WAITING = "Updating...";
    public static final String MESSAGE_NO_INTERNET_CONNECTION = "No Internet Connection";

    public static final String MESSAGE_WAITING_CITY_LIST = "Loading...";

    public static final String MESSAGE_NO_DATA_NOTIFICATIONS = "No notifications yet";

    public static final String MESSAGE_SUBMIT_CONTACT_US_VALIDATIONS = "Please fill required fields";

    public static final String MESSAGE_SUBMIT_SHOP_VALIDATIONS = "Please fill required fields";

    public static final String MESSAGE_WAITING_LOCALIZED_DETAILS = "Loading...";

    public static final String MESSAGE_NO_DATA_FAVORITE = "No items in favourites";
    public static final String MESSAGE_NO_DATA_FOUND = "No data found";
    public static final String MESSAGE_FAVORITE_MARKED = "Shop is added to your favourite...";
    public static final String MESSAGE_FAVORITE_UNMARKED = "Shop is removed from your favourite...";
    public static final String MESSAGE_NO_DATA_FOUND_WEBVIEW = "No data found";

    public static final String MESSAGE_SHARE_INITIAL = "Shopping, online food, mobile recharge, coupons and deals, movie tickets, train tickets booking... All in one app. Save your phone memory too! ";
    public static final String MESSAGE_SHARE_INITIAL_SHOP = "Shopping, online food, mobile recharge, coupons and deals, movie tickets, train tickets booking... All in one app. Save your phone memory too! ";
    public static final String MESSAGE_SHARE_END = "";

    public static final String MESSAGE_SUBMIT_CONTACT_US_SUCCESSFULLY = "Your request has been submitted successfully";
    public static final String MESSAGE_SUBMIT_SHOP_SUCCESSFULLY = "Your request has been submitted successfully";

}
