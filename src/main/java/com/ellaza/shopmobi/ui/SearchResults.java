/*
 * Runs a keyword search against the app search web service and lists the matches in the same
 * layout the nearby screen uses. The query arrives as the "query" intent extra, titles the toolbar
 * and is sent with the saved country id. The toolbar's search view stores each edit in searchQuery
 * and starts a new GetAppsListOnline on submit, so every request sends the text typed last. Each
 * run replaces appsList on the background thread and swaps the list adapter on the UI thread.
 */
package com.ellaza.shopmobi.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.adapters.NearbyShopsAdapter;
import com.ellaza.shopmobi.models.AppsModel;
import com.ellaza.shopmobi.ui.New.MyWebView;
import com.ellaza.shopmobi.utils.JSONParser;
import com.ellaza.shopmobi.utils.Utilities;
import com.ellaza.shopmobi.utils.WebServiceHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchResults extends AppCompatActivity {

    private ListView listView;
    private ProgressBar mProgressBar;
    private TextView mMessageTv;
    private SharedPreferences mPreferencesGlobal;
    private String mAdName = "CityApps Detail Screen";
    private String mSection = "cityapps";
    private ArrayList<AppsModel> appsList;
    private String searchQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_shops);

        // If the extra is absent this is null, and the searchkey parameter then carries the text
        // "null" because of the string concatenation.
        searchQuery = getIntent().getStringExtra("query");
        init();
        setUpToolbar();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // appsList is replaced while a new search runs, so clicks read the row shown from
                // the adapter.
                AppsModel app = (AppsModel) parent.getItemAtPosition(position);
                Intent intent = new Intent(SearchResults.this, MyWebView.class);
                intent.putExtra("url", app.getUrl());
                intent.putExtra("headerTitle", app.getName());
                intent.putExtra("app", app);
                startActivity(intent);
            }
        });
        // The first search runs straight away with the query from the intent.
        new GetAppsListOnline().execute();
    }

    private void setUpToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        toolBar.setTitle(searchQuery);
        // setSupportActionBar can replace the toolbar title with the activity's label, so the
        // query is set again afterwards.
        setSupportActionBar(toolBar);
        toolBar.setTitle(searchQuery);
        toolBar.setNavigationIcon(R.drawable.ic_arrow_back_grey_700_24dp);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchResults.this.finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.search_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.searchItem).getActionView();
        // This binds the search view to the searchable configuration declared for this activity,
        // so its hint and behaviour come from that configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);

        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // This only records the text; no request goes out until the user submits.
                searchQuery = newText;
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // An AsyncTask instance can run only once, so each submit builds a new task that
                // reads the current searchQuery.
                new GetAppsListOnline().execute();
                return true;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);
        return super.onCreateOptionsMenu(menu);
    }

    private void init() {
        listView = (ListView) findViewById(R.id.listView);
        mMessageTv = (TextView) findViewById(R.id.tvMessage);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mPreferencesGlobal = getSharedPreferences(
                "prefs", Context.MODE_PRIVATE);

    }

    public class GetAppsListOnline extends AsyncTask<Void, Void, Void> {

        private JSONParser parser = new JSONParser();
        private String json_string = "";
        private WebServiceHandler wshObj = new WebServiceHandler();

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
            mMessageTv.setVisibility(View.VISIBLE);
            mMessageTv.setText("Loading...");
            Log.i("taskstarted", "true");
        }

        @Override
        protected Void doInBackground(Void... params) {

            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            // The application context is used here, so the connectivity check does not depend on
            // the activity's window.
            if (Utilities.isConnectingToInternet(getApplicationContext())) {
                appsList = new ArrayList<AppsModel>();

                ArrayList<NameValuePair> postParameters = new ArrayList<>();
                postParameters.add(new BasicNameValuePair("country_id", ""
                        + mPreferencesGlobal.getString("selectedCountryId", "")));
                postParameters.add(new BasicNameValuePair("searchkey", ""
                        + searchQuery));
                json_string = wshObj
                        .getWebServiceData("http://api.example/app_pro/webservices/search",
                                postParameters);

                // Search replies list their items under "apps", while the nearby service uses
                // "nearby_apps". Both are read by the same parser method.
                appsList = parser.parseNearbyAppsList(json_string,
                        "apps");

            } else {
                // When offline, appsList keeps the previous search's results, so onPostExecute
                // lists them again.
                SearchResults.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "No Internet Connection",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            Log.i("taskstarted", "inback");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mProgressBar.setVisibility(View.GONE);
            Log.i("taskstarted", "onpost");

            if (Utilities.hasData(appsList)) {
                mMessageTv.setVisibility(View.GONE);
            } else {
                mMessageTv.setVisibility(View.VISIBLE);
                mMessageTv.setText("No data found");
            }

            // Unlike the nearby screen, the adapter is set whenever the list is non-null, even
            // when it is empty. An empty result therefore clears the old rows while "No data
            // found" is shown.
            if (appsList != null) {
                listView.setAdapter(new NearbyShopsAdapter(getApplicationContext(),
                        appsList));
            }
        }
    }
}
