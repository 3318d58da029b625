/*
 * Shows the apps near the device. A background task sends the saved country id and the coordinates
 * held in Constants to the nearby-apps web service, parses the reply into AppsModel items and
 * binds them to the list. onCreateView inflates the layout, records a screen hit, wires the views
 * through init and builds the loader. init must run before any task callback, because those
 * callbacks touch the views and preferences it sets. Tapping a row opens MyWebView with that
 * item's url, its name and the model itself.
 */
package com.ellaza.shopmobi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.adapters.NearbyShopsAdapter;
import com.ellaza.shopmobi.models.AppsModel;
import com.ellaza.shopmobi.ui.New.MyWebView;
import com.ellaza.shopmobi.utils.Constants;
import com.ellaza.shopmobi.utils.JSONParser;
import com.ellaza.shopmobi.utils.TrackAnalytics;
import com.ellaza.shopmobi.utils.Utilities;
import com.ellaza.shopmobi.utils.WebServiceHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NearbyShops extends Fragment {

	private ListView listView;
	// The host, kept for the loader, which may still run once the fragment is detached.
	private Activity mActivity;
	public static GetAppsListOnline getAppsListOnline;
	private ProgressBar mProgressBar;
	private TextView mMessageTv;
	private SharedPreferences mPreferencesGlobal;
	private String mAdName = "CityApps Detail Screen";
	private String mSection = "cityapps";
	private ArrayList<AppsModel> appsList;
	private String cityName = "";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_nearby_shops,
				container, false);
		// cityName is still empty here, so the tracked name ends with a bare underscore: "CityApps
		// Detail Screen_".
		new TrackAnalytics().trackScreen(getActivity(), mAdName + "_"
				+ cityName);
		init(rootView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), MyWebView.class);
				// The click reads the same appsList that was handed to the adapter in
				// onPostExecute, so a row position is also an index into this list.
				intent.putExtra("url", appsList.get(position).getUrl());
				intent.putExtra("headerTitle", appsList.get(position).getName());
				intent.putExtra("app", appsList.get(position));
				startActivity(intent);
			}
		});
		// The field is static, so each new view replaces the task held there. Nothing in this
		// fragment calls execute on it.
		getAppsListOnline = new GetAppsListOnline();
		return rootView;
	}

	private void init(View view) {
		listView = (ListView) view.findViewById(R.id.listView);
		mMessageTv = (TextView) view.findViewById(R.id.tvMessage);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		mActivity = getActivity();
		// This is the same "prefs" file that SearchResults opens; the loader reads
		// selectedCountryId from it.
		mPreferencesGlobal = getActivity().getSharedPreferences(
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

			// This lowers the priority of the pool thread that runs the download, so the UI thread
			// keeps precedence.
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			if (Utilities.isConnectingToInternet(mActivity)) {
				// This empty list is overwritten by the parser's result below.
				appsList = new ArrayList<AppsModel>();

				ArrayList<NameValuePair> postParameters = new ArrayList<>();
				// Concatenating with "" turns the value into a String. If no country has been
				// chosen, the key is absent and an empty id is sent.
				postParameters.add(new BasicNameValuePair("country_id", ""
						+ mPreferencesGlobal.getString("selectedCountryId", "")));
				postParameters.add(new BasicNameValuePair("lat", ""
						+ Constants.latitude));
				postParameters.add(new BasicNameValuePair("long", ""
						+ Constants.longitude));

				json_string = wshObj
						.getWebServiceData(Constants.WEBSERVICE_NEARBY_APPS,
								postParameters);

				appsList = parser.parseNearbyAppsList(json_string,
						"nearby_apps");

			} else {
				// A Toast has to be shown on the UI thread. appsList keeps its previous value,
				// which is null on a first run, so onPostExecute then shows "No data found".
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(mActivity, "No Internet Connection",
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

			// The adapter is set only when there is data. Otherwise the list keeps whatever
			// adapter it had before.
			if (Utilities.hasData(appsList)) {
				listView.setAdapter(new NearbyShopsAdapter(mActivity,
						appsList));
			}
		}
	}
}
