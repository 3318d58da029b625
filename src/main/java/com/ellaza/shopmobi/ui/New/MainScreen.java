/*
 * Builds the home screen of a shop catalogue: a sliding side pane lists categories, a grid shows
 * the shops of the selected one, and a coupon carousel sits above them. On creation a chain of
 * background tasks runs. The version task parses the cached version list into Utilities, stores
 * its messages, checks for an app update, then starts the offline load and the coupon fetch. The
 * offline load fills the shared mCategoriesList from the per-country cache in preferences, and if
 * the version list reports newer data and the device is online it starts the online fetch, which
 * rewrites that cache and its version number. Both loads end in setUpAdapters, which uses
 * mSelected, the saved index of the highlighted category, to pick which shops to show.
 */
package com.ellaza.shopmobi.ui.New;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.adapters.ViewPagerAdapter;
import com.ellaza.shopmobi.models.AppsModel;
import com.ellaza.shopmobi.models.CategoriesModel;
import com.ellaza.shopmobi.models.Coupons;
import com.ellaza.shopmobi.models.DataVersionModel;
import com.ellaza.shopmobi.service.DataVersionUpdateService;
import com.ellaza.shopmobi.ui.SearchResults;
import com.ellaza.shopmobi.ui.SubmitShop;
import com.ellaza.shopmobi.utils.ChromeTabUtils.CustomTabActivityHelper;
import com.ellaza.shopmobi.utils.Constants;
import com.ellaza.shopmobi.utils.JSONParser;
import com.ellaza.shopmobi.utils.RecyclerViewTools.CommonRecyclerViewAdapter;
import com.ellaza.shopmobi.utils.RecyclerViewTools.ViewHolder;
import com.ellaza.shopmobi.utils.Utilities;
import com.ellaza.shopmobi.utils.WebServiceHandler;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds the state shared by its inner tasks, which read and replace mCategoriesList and the
 * preference fields directly, so each task needs onCreate to have set mPreferencesGlobal and
 * selectedCountryId before it runs.
 */
public class MainScreen extends AppCompatActivity {

    private SlidingPaneLayout mSlidingPaneLayout;
    private RecyclerView mCatList;
    private RecyclerView mShoplist;
    private ProgressBar mProgressBar;
    private TextView mMessageTv;
    private SharedPreferences mPreferencesGlobal;
    private Toolbar toolBar;
    /**
     * Suffix added to the preference keys for the cached list and its version number, so each
     * country keeps its own cache; it is read once in onCreate, so a change of country is seen
     * only when this screen is created again.
     */
    private String selectedCountryId = "";
    /**
     * Key passed to Utilities.getDataVersion when the server's data version for the apps list is
     * compared with the cached one.
     */
    private String mSection = "apps";
    private String mAdName = "Home Screen";
    /**
     * Intent for DataVersionUpdateService, built in the offline task's onPreExecute; the online
     * task starts it too, which works because the online task is launched only from the offline
     * task's onPostExecute.
     */
    private Intent dataVersionUpdateService;
    /**
     * Categories shown on screen; the offline and online tasks replace the whole list, writing it
     * on their background threads while the UI thread reads it.
     */
    private ArrayList<CategoriesModel> mCategoriesList;
    /**
     * Index into mCategoriesList of the highlighted category, kept across recreation through
     * onSaveInstanceState; it must be below the list size whenever setUpAdapters runs with a
     * non-empty list.
     */
    private int mSelected = 0;
    private ViewPager mViewPager;
    private CirclePageIndicator circlePageIndicator;
    /**
     * Bound in onStart and unbound in onStop, so the custom tabs connection lives only while the
     * screen is visible.
     */
    private CustomTabActivityHelper mCustomTabActivityHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);

        mCustomTabActivityHelper = new CustomTabActivityHelper();
        setUpToolbar();
        init();

        // Assigned before the version task starts, since its background step and every later task
        // read these preferences.
        mPreferencesGlobal = getSharedPreferences("prefs",
                MODE_PRIVATE);
        selectedCountryId = mPreferencesGlobal.getString("selectedCountryId", "");
        // The version task starts the offline load, and the coupons after it, so the cached shops
        // wait for no request. The load posts setUpAdapters to the UI thread only after onCreate
        // returns, so the mSelected value restored below is already in place when it runs.
        new UpdateDataVersionTask().execute();

        if (savedInstanceState != null) {
            mSelected = savedInstanceState.getInt("mSelected");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets a rotated or recreated screen highlight the same category once the offline load
        // rebuilds the adapters.
        outState.putInt("mSelected", mSelected);
        // ALWAYS call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mCustomTabActivityHelper.bindCustomTabsService(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCustomTabActivityHelper.unbindCustomTabsService(this);
    }

    private void setUpToolbar() {
        toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        toolBar.setNavigationIcon(R.drawable.ic_menu_black_24dp);
        // The listener reads mSlidingPaneLayout only when tapped, so it works even though init,
        // which finds the pane, runs after this method.
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSlidingPaneLayout.isOpen()) {
                    mSlidingPaneLayout.closePane();
                } else {
                    mSlidingPaneLayout.openPane();
                }
            }
        });

    }

    private void init() {
        mSlidingPaneLayout = findViewById(R.id.pane);
        mCatList = findViewById(R.id.rcCatList);
        mShoplist = findViewById(R.id.rcShopList);
        mProgressBar = findViewById(R.id.pbar);
        mMessageTv = findViewById(R.id.tvMessage);
        mViewPager = findViewById(R.id.viewPager);
        circlePageIndicator = findViewById(R.id.circlepageindicator);
    }

    /**
     * Flags the category at mSelected, builds the category list adapter and shows that category's
     * shops. With an empty list nothing is flagged and no shop adapter is set, but the category
     * adapter is still attached with no rows. Example: a restored mSelected of 2 on a list of five
     * flags the third category, shows its apps and scrolls the pane to it.
     */
    private void setUpAdapters(final ArrayList<CategoriesModel> mCategoriesList) {
        if (mCategoriesList.size() != 0)
            mCategoriesList.get(mSelected).setSelected(true);
        CommonRecyclerViewAdapter<CategoriesModel> catAdapter = new CommonRecyclerViewAdapter<CategoriesModel>(this, mCategoriesList,
                R.layout.adapter_cat_list) {
            @Override
            public void onPostBindViewHolder(ViewHolder holder, CategoriesModel categoriesModel) {

                holder.setViewText(R.id.tvName, categoriesModel.getCategoryName());
                ImageView ivArrow = holder.getView(R.id.ivPointArrow);
                ImageView iv = holder.getView(R.id.imageView);
                if (Utilities.hasData(categoriesModel.getImagePath())) {
                    Utilities.displayImage(MainScreen.this, categoriesModel.getImagePath(), iv);
                }
                // Rows are reused, so the arrow is set on every bind: visible only for the flagged
                // category and hidden for all others.
                ivArrow.setVisibility(categoriesModel.isSelected() ? View.VISIBLE : View.GONE);
            }
        };
        catAdapter.setOnItemClickListener(new CommonRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The shop grid is rebuilt first, then the selection flag moves from the old index
                // to the tapped one before the whole category list is redrawn.
                setShopListAdapter(mCategoriesList.get(position).getAppsList());
                mCategoriesList.get(mSelected).setSelected(false);
                mSelected = position;
                mCategoriesList.get(mSelected).setSelected(true);
                mCatList.getAdapter().notifyDataSetChanged();
                // Closing the pane after a pick brings the shop grid back into view.
                mSlidingPaneLayout.closePane();
            }
        });
        if (mCategoriesList.size() != 0)
            setShopListAdapter(mCategoriesList.get(mSelected).getAppsList());
        mCatList.setLayoutManager(new LinearLayoutManager(this));
        mCatList.setAdapter(catAdapter);
        if (mCategoriesList.size() != 0)
            mCatList.scrollToPosition(mSelected);
    }

    private void setShopListAdapter(final ArrayList<AppsModel> appsList) {
        // The old adapter is detached first, so the previous category's rows are dropped before
        // the new adapter and layout manager are set.
        mShoplist.setAdapter(null);
        CommonRecyclerViewAdapter<AppsModel> shopAdapter = new CommonRecyclerViewAdapter<AppsModel>(this, appsList,
                R.layout.layout_shop_item) {
            @Override
            public void onPostBindViewHolder(ViewHolder holder, AppsModel appsModel) {
                holder.setViewText(R.id.tvName, appsModel.getName());
                ImageView iv = holder.getView(R.id.imageView);
                if (Utilities.hasData(appsModel.getImage())) {
                    Utilities.displayImage(MainScreen.this, appsModel.getImage(), iv);
                }
            }
        };
        // Clicks look up the app in the list captured when this adapter was built, so each tap
        // opens a shop of the category shown.
        shopAdapter.setOnItemClickListener(new CommonRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppsModel appsModel = appsList.get(position);
                openWebView(appsModel);
            }
        });
        // The column count is worked out on each rebuild from the current display width.
        mShoplist.setLayoutManager(new GridLayoutManager(this, getColumnCount()));
        mShoplist.setAdapter(shopAdapter);
    }

    /**
     * Divides the display width in pixels by the cell width converted from dp. Example: a 1080 px
     * wide display at density 3 with a 100 dp cell gives 300 px cells and 1080 / 300 = 3 columns,
     * since integer division drops the remainder.
     */
    private int getColumnCount() {

        WindowManager wm = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenWidth = point.x;
        int photoWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getWidth(),
                getResources().getDisplayMetrics());
        return screenWidth / photoWidth;

    }

    private float getWidth() {
        // Cell width in dp: 150 on screens classed as extra large, 100 on all others.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE ? 150 : 100;
    }

    /**
     * Opens the given app's URL in the in-app web view
     */
    public void openWebView(AppsModel appsModel) {
        // Any failure to start the web view screen is only printed, so such a tap shows nothing to
        // the user.
        try {

            Intent intent = new Intent(this, MyWebView.class);
            intent.putExtra("url", appsModel.getUrl());
            intent.putExtra("headerTitle", appsModel.getName());
            // The whole model goes along with the url and title, so the web view screen receives
            // the full app record.
            intent.putExtra("app", appsModel);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the app's URL in a Chrome custom tab, with the in-app web view as the fallback the
     * helper calls when a custom tab cannot be used.
     */
    private void openCustomChromeTab(final AppsModel appsModel) {
        Uri uri = Uri.parse(appsModel.getUrl());
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        addShareFunctionality(intentBuilder);
        addFavFunctionality(intentBuilder);
        CustomTabsIntent customTabsIntent = intentBuilder.build();
        CustomTabActivityHelper.openCustomTab(this, customTabsIntent, uri, new CustomTabActivityHelper.CustomTabFallback() {
            @Override
            public void openUri(Activity activity, Uri uri) {
                openWebView(appsModel);
            }
        });
    }

    private void addFavFunctionality(CustomTabsIntent.Builder intentBuilder) {

    }

    private void addShareFunctionality(CustomTabsIntent.Builder intentBuilder) {

    }

    /**
     * Checks whether a newer data version than the stored one is available
     * and the device is online
     *
     * @return True if fresh data should be downloaded
     */

    private boolean hasOnlineData() {

        // A country with no stored version reads -1, so any server version of 0 or more counts as
        // newer. Example: server version 5 against stored 4 on a connected device gives true;
        // against stored 5 it gives false.
        return Utilities.getDataVersion(mSection) > mPreferencesGlobal.getInt(Constants.PREFS_FOR_DATA_VERSION_APP_CENTER + selectedCountryId, -1)
                && Utilities.isConnectingToInternet(this);

    }

    /**
     * Prompts when the server reports a newer app version than the installed one. The first time,
     * it only stores today's date; on a later launch at least one whole day after that date it
     * shows the dialog and stores today again, which restarts the wait.
     */
    private void appVersionChangeAlert() {
        if (Utilities.getDataVersion("app_version") > Utilities.getAppVersion()) {
            String savedDate = mPreferencesGlobal.getString("savedDate", "");
            if (!Utilities.hasData(savedDate)) {
                SharedPreferences.Editor editor = mPreferencesGlobal.edit();
                Calendar calendar = Calendar.getInstance();
                // Built as day/month/year with a one-based month, the same form that
                // calculateDifference builds and parses.
                String currentDate = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
                editor.putString("savedDate", currentDate);
                editor.commit();

            } else {
                int difference = calculateDifference(savedDate);

                if (difference >= 1) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainScreen.this);
                    alertDialog.setTitle("ShopMobi Update?");
                    alertDialog.setMessage("A new version of ShopMobi is available on Play Store.");
                    alertDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            final String appPackageName = getPackageName();
                            try {
                                // Tries the store URL taken from the version list's comments
                                // first; if no app can open it, the store's web page for this
                                // package opens instead.
                                MainScreen.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + mPreferencesGlobal.getString("appURL", ""))));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                MainScreen.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    });
                    alertDialog.setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                    // The date is reset as soon as the dialog shows, whatever button is pressed,
                    // so Skip only holds the prompt back for a day.
                    SharedPreferences.Editor editor = mPreferencesGlobal.edit();
                    Calendar calendar = Calendar.getInstance();
                    String currentDate = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
                    editor.putString("savedDate", currentDate);
                    editor.commit();
                }
            }
        }
    }

    /**
     * Returns the whole days from the given day/month/year string to today. Example: a date two
     * days back gives 172800000 ms, then 172800 s, 2880 min, 48 h and 2 days. A string that fails
     * to parse is swallowed and gives 0, so no dialog shows.
     */
    private int calculateDifference(String date2) {
        int days = 0;
        try {
            SimpleDateFormat sdp = new SimpleDateFormat("dd/M/yyyy");
            Calendar calendar = Calendar.getInstance();
            String currentDate = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
            Log.i("currentDate", "" + currentDate);
            Date d1 = sdp.parse(currentDate);
            Date d2 = sdp.parse(date2);

            long seconds = (d1.getTime() - d2.getTime()) / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            days = (int) hours / 24;
        } catch (ParseException e) {
        }
        return days;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // The submit shop entry is hidden, so users cannot pick it from this menu.
        MenuItem menuItem = menu.findItem(R.id.submitShop);
        menuItem.setVisible(false);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.searchItem)
                .getActionView();
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        // Shown expanded rather than as an icon, so the query field is visible in the toolbar.
        searchView.setIconifiedByDefault(false);
        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing is consumed without any filtering; only a submitted query starts a search
                // screen.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The submitted text goes to SearchResults as the query extra.
                Intent intent = new Intent(MainScreen.this, SearchResults.class);
                intent.putExtra("query", query);
                startActivity(intent);
                return true;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.favoritesItem) {
            // Open Fav activity
            Intent intent = new Intent(MainScreen.this, FavoriteAppsList.class);
            // If that screen is already in the task, the screens above it are closed instead of
            // another copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        } else if (id == R.id.shareItem) {
            shareApp();
            return true;
        } else if (id == R.id.submitShop) {
            // Open SubmitShop
            Intent intent = new Intent(MainScreen.this, SubmitShop.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            return true;

        } else if (id == R.id.selectCountry) {
            // Open SelectCountry
            Intent intent = new Intent(MainScreen.this, CountryList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            return true;

        } else if (id == R.id.notificationCenterItem) {
            // Open NotificationCenter
            Intent intent = new Intent(MainScreen.this,
                    NotificationCenter.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            return true;

        } else if (id == R.id.contactUs) {

            // Open ContactUsActivity
            Intent intent = new Intent(MainScreen.this, ContactUsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            return true;

        } else if (id == R.id.rateItem) {
            final String appPackageName = getPackageName(); // getPackageName()
            // from Context
            // or Activity
            // object
            try {
                // The market scheme targets a store app; when none can handle it, the
                // ActivityNotFoundException leads to the store's web page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares, through the system chooser, the text the version task stored under the long message
     * key, or an empty text if nothing is stored.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        SharedPreferences preferences = getSharedPreferences(
                "prefs", MODE_PRIVATE);
        sendIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        preferences
                                .getString(
                                        "Shopping, online food, mobile recharge, coupons and deals, movie tickets, train tickets booking... All in one app. Save your phone memory too! ",
                                        ""));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share ShopMobi"));
    }

    /**
     * Loads the cached version list into Utilities only when the stored text is present and
     * mentions ws_version. It then stores the comments of that list, runs the update check,
     * reloads the apps from the cache and fetches the coupons.
     */
    private class UpdateDataVersionTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The cached text must be non-empty and contain ws_version before it is parsed, so a
            // missing or unrelated cache leaves Utilities.dataVersionList as it was.
            if (Utilities.hasData(mPreferencesGlobal.getString("dataVersionList", "")) &&
                    mPreferencesGlobal.getString("dataVersionList", "")
                            .contains("ws_version")) {
                JSONParser parser = new JSONParser();
                ArrayList<DataVersionModel> dataVersionList = parser.parseDataVersion(mPreferencesGlobal.getString("dataVersionList", ""),
                        "ws_version");
                // Published through the static field so the later steps on the UI thread can use
                // it.
                Utilities.dataVersionList = dataVersionList;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The comments come from the version list that doInBackground has just loaded.
            SharedPreferences.Editor editor = mPreferencesGlobal.edit();
            // Both lines write the same key, so the app_message comment replaces the
            // global_message one and is the value shareApp later reads.
            editor.putString("Shopping, online food, mobile recharge, coupons and deals, movie tickets, train tickets booking... All in one app. Save your phone memory too! ", Utilities.getComment("global_message"));
            editor.putString("Shopping, online food, mobile recharge, coupons and deals, movie tickets, train tickets booking... All in one app. Save your phone memory too! ", Utilities.getComment("app_message"));
            editor.putString("appURL", Utilities.getComment("app_url"));
            editor.commit();
            // Runs after the comments are committed, so the update dialog uses the fresh appURL.
            appVersionChangeAlert();
            // Started only here, after the version list is loaded, so the offline task's version
            // check compares against it.
            new GetAppsListTaskOffline().execute();
            new GetCouponsTask().execute();
        }

    }

    // AsyncTask inner class for getting data

    private class GetAppsListTaskOffline extends AsyncTask<Void, Void, Void> {

        private JSONParser parser = new JSONParser();

        private String json_string = "";
        private String json_string_for_nearby = "";

        @Override
        protected void onPreExecute() {
            // Shows the spinner and prepares an empty list, so a missing cache leaves
            // mCategoriesList empty rather than null.
            mProgressBar.setVisibility(View.VISIBLE);
            mMessageTv.setVisibility(View.GONE);
            mMessageTv.setText("Loading...");
            mCategoriesList = new ArrayList<CategoriesModel>();

            dataVersionUpdateService = new Intent(MainScreen.this,
                    DataVersionUpdateService.class);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.i("selectedid", selectedCountryId);
            // The per-country cache is used only when it is non-empty and mentions apps; otherwise
            // the empty list from onPreExecute stays.
            if (!mPreferencesGlobal.getString("appCenterList" + selectedCountryId, "").
                    equals("") &&
                    mPreferencesGlobal.getString("appCenterList" + selectedCountryId, "")
                            .contains("apps")) {
                json_string = mPreferencesGlobal.getString("appCenterList" + selectedCountryId, "");
                Log.i("jsonoffline:(appCenterList" + selectedCountryId + ")", json_string);
                mCategoriesList = parser.parseAppsList(json_string, "apps");

            }
            // Adapters are built from inside doInBackground through runOnUiThread, so cached shops
            // can appear before onPostExecute decides whether to fetch. An empty list still
            // reaches setUpAdapters; only a null result from the parser is skipped.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mCategoriesList!=null)
                    setUpAdapters(mCategoriesList);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            mProgressBar.setVisibility(View.GONE);

            // There are four outcomes. With a newer version available, the list is refetched
            // online whether or not a cache exists. Without one, the cached list is kept, or "No
            // data found" is shown, and the version update service is started when online.
            if (Utilities.hasData(mCategoriesList) && hasOnlineData()) {
                Log.e("das", "1");
                mMessageTv.setVisibility(View.GONE);
                Utilities.execute(MainScreen.this, new GetAppsListTaskOnline());
            } else {
                if (Utilities.hasData(mCategoriesList) && !hasOnlineData()) {
                    Log.e("das", "2");
                    mMessageTv.setVisibility(View.GONE);
                    if (Utilities.isConnectingToInternet(MainScreen.this)) {
                        // The update service starts only when a connection exists, whether or not
                        // a cache was found.
                        startService(dataVersionUpdateService);
                    }
                } else if (!Utilities.hasData(mCategoriesList) && hasOnlineData()) {
                    Log.e("das", "3");
                    mMessageTv.setVisibility(View.GONE);
                    Utilities.execute(MainScreen.this, new GetAppsListTaskOnline());
                } else if (!Utilities.hasData(mCategoriesList)
                        && !hasOnlineData()) {
                    Log.e("das", "4");
                    mMessageTv.setText("No data found");
                    mMessageTv.setVisibility(View.VISIBLE);
                    if (Utilities.isConnectingToInternet(MainScreen.this)) {
                        startService(dataVersionUpdateService);
                    }
                }
            }
        }
    }

    /**
     * Fetches the category list for the selected country by POST, then caches the response text
     * and the server version together under that country's keys once parsing yields data.
     */
    private class GetAppsListTaskOnline extends AsyncTask<Void, Void, Void> {

        private JSONParser parser = new JSONParser();
        private String json_string = "";
        private WebServiceHandler wshObj = new WebServiceHandler();
        private String cityName = "";

        /**
         * Initialize data before execution
         */

        @Override
        protected void onPreExecute() {

            // Both operands test the same cache key, so the label text becomes Updating... when a
            // cache exists and Loading... otherwise; in both branches the spinner and label stay
            // hidden during the fetch.
            if (Utilities.hasData(mPreferencesGlobal
                    .getString(
                            "appCenterList" + selectedCountryId,
                            ""))
                    || Utilities.hasData(mPreferencesGlobal
                    .getString(
                            "appCenterList" + selectedCountryId,
                            ""))) {
                mProgressBar.setVisibility(View.GONE);
                mMessageTv.setVisibility(View.GONE);
                mMessageTv.setText("Updating...");
            } else {
                mProgressBar.setVisibility(View.GONE);
                mMessageTv.setVisibility(View.GONE);
                mMessageTv.setText("Loading...");
            }

        }

        @SuppressWarnings("unchecked")
        @Override
        protected Void doInBackground(Void... voids) {
            // Runs the request at the lowest thread priority so it competes less with the UI
            // thread.
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            Log.e("online", Utilities.getDataVersion(mSection) + " : " + mPreferencesGlobal.getInt(Constants.PREFS_FOR_DATA_VERSION_APP_CENTER + selectedCountryId, -1));
            if (Utilities.isConnectingToInternet(MainScreen.this)) {
                // The version is checked again here, so the request runs only if the cached
                // version is still older when the background work begins.
                if ((Utilities.getDataVersion(mSection) > mPreferencesGlobal.getInt(Constants.PREFS_FOR_DATA_VERSION_APP_CENTER + selectedCountryId, -1))) {

                    // The list is replaced before the request, so if the response parses to
                    // nothing, onPostExecute sees that empty list rather than the cached one.
                    mCategoriesList = new ArrayList<CategoriesModel>();

                    ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();

                    // The country id is read again from preferences for the request body, not
                    // taken from the field.
                    postParameters.add(new BasicNameValuePair("country_id", "" + mPreferencesGlobal.getString(
                            "selectedCountryId", "")));

                    json_string = wshObj.getWebServiceData(Constants.WEBSERVICE_APP_CENTER, postParameters);

                    Log.e("jsonOnline", ""+ json_string);

                    mCategoriesList = parser.parseAppsList(json_string, "apps");
                    Log.e("categoriesList", "" + mCategoriesList);
                    if (Utilities.hasData(mCategoriesList)) {

                        // Response text and version are saved together and only after a successful
                        // parse, so a failed fetch leaves the old cache and version in place and
                        // the next launch tries again.
                        SharedPreferences.Editor editor = mPreferencesGlobal
                                .edit();
                        editor.putString("appCenterList" + selectedCountryId, json_string);

                        editor.putInt(Constants.PREFS_FOR_DATA_VERSION_APP_CENTER + selectedCountryId,
                                Utilities.getDataVersion(mSection));

                        editor.commit();

                    }

                }
            } else {
                // The toast is posted to the UI thread because this code runs on the background
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainScreen.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            mProgressBar.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);

            // With data the label stays hidden; otherwise No data found is shown, even while rows
            // built from the cache remain on screen.
            if (Utilities.hasData(mCategoriesList) &&
                    Utilities.hasData(mCategoriesList)

                    ) {
                mMessageTv.setVisibility(View.GONE);
                mMessageTv.setVisibility(View.GONE);
            } else {
                mMessageTv.setVisibility(View.VISIBLE);
                mMessageTv.setText("No data found");
            }

            if (Utilities.hasData(mCategoriesList)) {
                    // Rebuilds both lists with mSelected, keeping the index from the offline load
                    // or the user's last pick.
                    setUpAdapters(mCategoriesList);
            }

            // The update service starts after each online attempt that ends with a connection.
            if (Utilities.isConnectingToInternet(MainScreen.this)) {
                startService(dataVersionUpdateService);
            }

        }
    }

    /**
     * Fetches coupons by GET and shows them in the pager with a dot indicator, or hides both when
     * the list is empty, as it stays when offline because the request is then skipped.
     */
    private class GetCouponsTask extends AsyncTask<Void, Void, Void> {

        private JSONParser parser = new JSONParser();
        private String json_string = "";
        private WebServiceHandler wshObj = new WebServiceHandler();
        private ArrayList<Coupons> couponsArrayList = new ArrayList<Coupons>();

        @Override
        protected Void doInBackground(Void... voids) {
            if (Utilities.isConnectingToInternet(MainScreen.this)) {
                json_string = wshObj.getWebServiceDataByGET(Constants.WEBSERVICE_COUPONS);
                couponsArrayList = parser.parseCouponsList(json_string);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The isFinishing check keeps the task from filling views of a screen that is closing.
            if (couponsArrayList.size() > 0 && !isFinishing()) {
                // Passing false lets parent views intercept the pager's touch events again.
                mViewPager.requestDisallowInterceptTouchEvent(false);
                mViewPager.setAdapter(new ViewPagerAdapter(couponsArrayList, MainScreen.this));
                mViewPager.setVisibility(View.VISIBLE);
                circlePageIndicator.setViewPager(mViewPager);
                circlePageIndicator.setFillColor(getResources().getColor(R.color.colorAccent));
                circlePageIndicator.setVisibility(View.VISIBLE);

            } else {
                mViewPager.setVisibility(View.GONE);
                circlePageIndicator.setVisibility(View.GONE);
            }
        }
    }
}
