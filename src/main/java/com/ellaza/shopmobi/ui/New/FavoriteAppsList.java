/*
 * Shows the user's favourite apps in a grid and opens a tapped app in MyWebView. The apps are kept
 * as a JSON array under "favoriteApps" in the "prefs" shared preferences. onCreate records a
 * screen view, inflates the layout and sets up the toolbar. init then binds the views, hides the
 * progress indicators and loads the array with Gson into appsList, which feeds both the grid
 * adapter and the click listener. onRestart runs init again, so changes saved while another screen
 * was in front appear when the user returns. The action bar menu offers a share action that sends
 * a Play Store link for this package through a chooser.
 */
package com.ellaza.shopmobi.ui.New;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.adapters.AppCenterDetailGridAdapter;
import com.ellaza.shopmobi.models.AppsModel;
import com.ellaza.shopmobi.models.FavCountryModel;
import com.ellaza.shopmobi.utils.TrackAnalytics;
import com.ellaza.shopmobi.utils.Utilities;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FavoriteAppsList extends AppCompatActivity {

    private GridView gridView;
    private ProgressBar mInternetProgressBar, mProgressBar;
    private TextView mMessageTv, mMessageInternetTv;


    private SharedPreferences mPreferencesGlobal;

    /**
     * Array List variables
     */
    private ArrayList<FavCountryModel> favCountryList;
    /**
     * Starts empty rather than null. init replaces it with the parsed list, and the click listener
     * indexes it by grid position, which matches the adapter built from the same list.
     */
    private ArrayList<AppsModel> appsList = new ArrayList<AppsModel>();

    private String mAdName = "FavoriteAppList Screen";
    private String mSection = "cityapps";
    private String cityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the view under the mAdName label before the layout is inflated.
        new TrackAnalytics().trackScreen(getApplicationContext(), mAdName);
        setContentView(R.layout.activity_fav_app_detail);
        setUpToolbar();
        init();


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(FavoriteAppsList.this, MyWebView.class);
                // Title and URL come from the same list entry as the tapped cell, and the whole
                // AppsModel is passed as well.
                intent.putExtra("url", appsList.get(i).getUrl());
                intent.putExtra("headerTitle", appsList.get(i).getName());
                intent.putExtra("app", appsList.get(i));
                startActivity(intent);

            }
        });

    }

    /**
     * Method to setup toolbar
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
     * Reloads the favourites when the activity is restarted
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-running init re-reads preferences and rebuilds the adapter. The click listener set in
        // onCreate stays on the GridView, because the same view object is looked up again.
        init();
    }

    /**
     * Method to initialize all components
     */
    private void init() {
        gridView = (GridView) findViewById(R.id.gridView);
        mMessageTv = (TextView) findViewById(R.id.tvMessage);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mMessageInternetTv = (TextView) findViewById(R.id.tv_message_internet);
        mInternetProgressBar = (ProgressBar) findViewById(R.id.progress_internet);
        mPreferencesGlobal = getSharedPreferences("prefs", MODE_PRIVATE);

        // Each indicator starts hidden. Only the local message is shown later, and each branch
        // sets its text first, so "Please wait..." never appears.
        mMessageInternetTv.setVisibility(View.GONE);
        mMessageTv.setVisibility(View.GONE);
        mMessageTv.setText("Please wait...");
        mInternetProgressBar.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        try {
            String strJSON = mPreferencesGlobal.getString("favoriteApps", "");
            // A missing key yields the default "" and counts as no favourites, as does a stored
            // array holding a single null.
            if (Utilities.hasData(strJSON) && !strJSON.equals("[null]")) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type ArrayList<AppsModel> at
                // runtime, so Gson builds AppsModel objects rather than maps.
                Type listType = new TypeToken<ArrayList<AppsModel>>() {
                }.getType();
                appsList = gson.fromJson(strJSON, listType);
                Log.i("strJson", strJSON);

                gridView.setAdapter(new AppCenterDetailGridAdapter(getApplicationContext(), appsList));

                mMessageTv.setVisibility(View.GONE);
                // A stored "[]" parses to size 0 and shows the empty message.
                if (appsList.size() > 0) {
                    mMessageTv.setVisibility(View.GONE);
                } else {
                    mMessageTv.setText("No items in favourites");
                    mMessageTv.setVisibility(View.VISIBLE);
                }
            } else {
                mMessageTv.setText("No items in favourites");
                mMessageTv.setVisibility(View.VISIBLE);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * Method to share app details
     */
    private void shareApp() {
        String shareBody;
        // The package name is appended, so the link points to whatever package this app is
        // installed as.
        shareBody = "Shopping, online food, mobile recharge, coupons and deals, movie tickets, train tickets booking... All in one app. Save your phone memory too! http://play.google.com/store/apps/details?id="
                + getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sendIntent.setType("text/plain");
        // Wrapping the intent in a chooser lets the user pick the target app each time.
        startActivity(Intent.createChooser(sendIntent, "Share ShopMobi"));
    }


    /**
     * Methods to create the menu in the action bar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.favorite_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Callback method invoked when a menu is selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Only the share item is handled here, and every other item falls through to the
            // superclass.
            case R.id.shareItem:
                shareApp();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

}
