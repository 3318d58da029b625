/*
 * Registers this device's messaging token with the server when it is asked to by the "operation"
 * extra. It reads the selected country from the global preferences and posts both values through
 * WebServiceHandler on the service's worker thread.
 */
package com.ellaza.shopmobi.PushNotification;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ellaza.shopmobi.utils.Constants;
import com.ellaza.shopmobi.utils.WebServiceHandler;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Runs the server operation named in the "operation" extra off the main thread: "send_token" registers this
 * device's messaging token for the selected country.
 */
public class ServerService extends IntentService {

    public ServerService() {
        super("ServerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Calling equals on the constant also covers an intent with no operation extra, which is
        // ignored like any other operation.
        if (Constants.OP_SEND_TOKEN.equals(intent.getStringExtra(Constants.OP))) {
            SharedPreferences preferences = getSharedPreferences(Constants.PREFS_GLOBAL, MODE_PRIVATE);
            ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            // If the token is null, WebServiceHandler posts it as an empty value. A country that
            // was never selected is posted as "".
            postParameters.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));
            postParameters.add(new BasicNameValuePair("country_id",
                    preferences.getString(Constants.PREFS_SELECTED_COUNTRY_ID, "")));
            // The answer is dropped, and a failed call only gives "". Nothing is retried.
            new WebServiceHandler().getWebServiceData(Constants.SERVER_URL, postParameters);
        }
    }
}
