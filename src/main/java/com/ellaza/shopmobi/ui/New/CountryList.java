/*
 * Fetches the list of countries from a backend web service, shows it, and stores the one the user
 * picks. onCreate inflates the layout, sets up the toolbar, binds the views and the "prefs" shared
 * preferences, and attaches the list click handler before starting GetCountryListTask through
 * Utilities.execute. The task shows a loading message, downloads and parses the countries into the
 * countryList field, then hides the progress bar and either attaches a CountryAdapter or shows a
 * no-data message. A tap saves the chosen country id, asks ServerService to send the push token,
 * opens MainScreen with that id and closes this screen.
 */
package com.ellaza.shopmobi.ui.New;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.shopmobi.PushNotification.ServerService;
import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.adapters.CountryAdapter;
import com.ellaza.shopmobi.models.CountryModel;
import com.ellaza.shopmobi.utils.JSONParser;
import com.ellaza.shopmobi.utils.Utilities;
import com.ellaza.shopmobi.utils.WebServiceHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class CountryList extends AppCompatActivity {

    private ProgressBar mProgressBar;
    private TextView mMessageTv;
    private ListView listView;
    private String mAdName = "CountryList Screen";
    private String mSection = "cityapps";
    private SharedPreferences mPreferencesGlobal;

    /**
     * Written by the background task and read on the UI thread by onPostExecute and the click
     * listener. Its order matches the adapter rows, so click position i selects the same country
     * that was shown in row i.
     */
    private ArrayList<CountryModel> countryList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);

        setUpToolbar();
        init();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SharedPreferences.Editor editor = mPreferencesGlobal.edit();
                editor.putString("selectedCountryId", countryList.get(i).getId());
                // commit writes the preference synchronously, so the id is stored before the
                // service and MainScreen are started below.
                editor.commit();

                //Send the token to the server for the selected country
                Intent sIntent = new Intent(CountryList.this,
                        ServerService.class);
                // The "operation" extra tells ServerService which job to run, here "send_token".
                sIntent.putExtra("operation", "send_token");
                startService(sIntent);

                Intent intent = new Intent(CountryList.this, MainScreen.class);
                intent.putExtra("countryId", countryList.get(i).getId());
                startActivity(intent);
                // Closing the list means Back from MainScreen does not return to country
                // selection.
                finish();

            }
        });
        // Started last, after the views and the click listener are in place.
        Utilities.execute(getApplicationContext(), new GetCountryListTask());
    }

    /**
     * Method to initialise toolbar settings
     */
    private void setUpToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        toolBar.setNavigationIcon(R.drawable.ic_arrow_back_grey_700_24dp);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Method to initialize all components.
     */
    private void init() {
        listView = (ListView) findViewById(R.id.listView);
        mMessageTv = (TextView) findViewById(R.id.tvMessage);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The same "prefs" file is read by FavoriteAppsList for its "favoriteApps" entry.
        mPreferencesGlobal = getSharedPreferences("prefs", MODE_PRIVATE);
    }

    /**
     * Async Task to fetch list of countries from the server.
     */
    private class GetCountryListTask extends AsyncTask<Void, Void, Void> {

        private JSONParser parser = new JSONParser();
        private String json_string = "";
        private WebServiceHandler wshObj = new WebServiceHandler();

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the loading state shows
            // before the request begins.
            mProgressBar.setVisibility(View.VISIBLE);
            mMessageTv.setVisibility(View.VISIBLE);
            mMessageTv.setText("Loading...");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            if (Utilities.isConnectingToInternet(CountryList.this)) {
                countryList = new ArrayList<CountryModel>();
                ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
                // The parameter list is empty, so the request carries no form fields.
                json_string = wshObj.getWebServiceData(
                        "https://store-backend.example/app_pro/webservices/countries", postParameters);
                // The parser reads the array under the "countries" key of the response.
                countryList = parser.parseCountries(json_string, "countries");
            } else {
                // Offline, this run assigns nothing to countryList and only shows a toast.
                CountryList.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(CountryList.this, "No Internet Connection",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mProgressBar.setVisibility(View.GONE);
            // When there is no data, the "Loading..." text is replaced by "No data found" instead
            // of being hidden.
            if (Utilities.hasData(countryList)) {
                mMessageTv.setVisibility(View.GONE);
            } else {
                mMessageTv.setVisibility(View.VISIBLE);
                mMessageTv.setText("No data found");
            }

            // An adapter is attached only when there is data. Otherwise the list is left without
            // an adapter and only the message shows.
            if (Utilities.hasData(countryList)) {
                listView.setAdapter(new CountryAdapter(CountryList.this, countryList));
            }
        }
    }
}
