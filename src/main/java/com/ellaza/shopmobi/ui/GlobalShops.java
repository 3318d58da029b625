/*
 * Lists the apps for the selected country, showing the cached list at once and refreshing it from
 * the web service only when the server's data version for the "apps" section is newer than the
 * version stored with that country's cache. Creating the view loads the cached version table into
 * Utilities.dataVersionList, saves server messages, may show an update prompt, and then runs the
 * offline loader; onResume runs the offline loader again. The offline loader chains into the
 * online loader, which in turn starts DataVersionUpdateService. All tasks share mCategoriesList
 * and the "prefs" preferences, whose cache and version keys carry selectedCountryId so each
 * country has its own.
 */
package com.ellaza.shopmobi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.adapters.AppCenterAdapter;
import com.ellaza.shopmobi.models.CategoriesModel;
import com.ellaza.shopmobi.models.DataVersionModel;
import com.ellaza.shopmobi.service.DataVersionUpdateService;
import com.ellaza.shopmobi.utils.Constants;
import com.ellaza.shopmobi.utils.GPSTracker;
import com.ellaza.shopmobi.utils.JSONParser;
import com.ellaza.shopmobi.utils.TrackAnalytics;
import com.ellaza.shopmobi.utils.Utilities;
import com.ellaza.shopmobi.utils.WebServiceHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GlobalShops extends Fragment {
	private ListView mListView;
	// The host, kept for the loaders, which may still run once the fragment is detached.
	private Activity mActivity;
	private TextView mMessageTv;
	private ProgressBar mProgressBar;
	/**
	 * Written by both loaders on worker threads and read on the UI thread; the offline loader
	 * resets it to an empty list before each load.
	 */
	private ArrayList<CategoriesModel> mCategoriesList;
	/**
	 * Built once per view and started after loads so the version table is refreshed for the next
	 * comparison.
	 */
	private Intent dataVersionUpdateService;
	private TextView mMessageInternetTv;
	private ProgressBar mInternetProgressBar;
	private GPSTracker gps;
	private SharedPreferences mPreferencesGlobal;
	private String selectedCountryId = "";
	private String mSection = "apps";
	private String mAdName= "Home Screen";	
	private ImageView mAdIv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Analytics tracking
		new TrackAnalytics().trackScreen(getActivity(),mAdName);		
		View rootView = inflater.inflate(R.layout.activity_app_center_list, container, false);
		init(rootView);
		
		return rootView;
	}
	
	private boolean hasOnlineData(){
		int mDataVersionOffline,mDataVersionOnline;
		mDataVersionOnline = Utilities.getDataVersion(mSection);// new version of data
		mDataVersionOffline = mPreferencesGlobal.getInt(Constants.PREFS_FOR_DATA_VERSION_APP_CENTER+selectedCountryId, -1);// old version of data	
		if(mDataVersionOnline > mDataVersionOffline && Utilities.isConnectingToInternet(mActivity)){
			// online data is treated as available in every case
		}
		// Returns true on every path, whatever the versions compared above; the version check that
		// decides on a download is repeated in GetAppsListTaskOnline.
		return true;
	}
	
	/**
	 * Prompts for an app update when the server's "app_version" exceeds the installed version. The
	 * first time a newer version is seen, only today's date is saved. After that, the dialog
	 * appears once at least a whole day has passed since the saved date, and each showing saves
	 * today again, so the prompt recurs at most daily.
	 */
	private void appVersionChangeAlert(){
		int mVersionNewAppUpdateVersion,mVersionOlAppUpdateVersion;
		final AlertDialog.Builder alertDialog;
		String savedDate,currentDate;
		
		mVersionNewAppUpdateVersion =  Utilities.getDataVersion("app_version");
		mVersionOlAppUpdateVersion =  Utilities.getAppVersion();
		if(mVersionNewAppUpdateVersion > mVersionOlAppUpdateVersion){
			
			savedDate = mPreferencesGlobal.getString("savedDate", "");
			if(Utilities.hasData(savedDate)){
				
				if(calculateDifference(savedDate) >= 1){
					alertDialog = new AlertDialog.Builder(getActivity());
					alertDialog.setTitle("ShopMobi Update?");
					alertDialog.setMessage("A new version of ShopMobi is available on Play Store.");
					alertDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final String appPackageName = getActivity().getPackageName();
							try{
							// Opens the store link saved from the server's "app_url" message; if
							// no activity can handle it, falls back to the store page built from
							// this app's package name.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mPreferencesGlobal.getString("appURL", ""))));
							}catch(ActivityNotFoundException exception){
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+appPackageName)));				
							}
						}
					});
					alertDialog.setNegativeButton("Skip", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alertDialog.show();	
					
						SharedPreferences.Editor editor = mPreferencesGlobal.edit();
						Calendar calendar = Calendar.getInstance();
						int year = calendar.get(Calendar.YEAR);
						// Calendar.MONTH is zero-based, so one is added to match the M field that
						// calculateDifference parses.
						int month = calendar.get(Calendar.MONTH)+1;
						int day = calendar.get(Calendar.DATE);					
						currentDate = day + "/" + month + "/" + year;					
						editor.putString("savedDate", currentDate);
						editor.commit();
				}
			} else {
				// No saved date yet: record today without prompting, so the first prompt can come
				// a day later at the earliest.
				SharedPreferences.Editor editor = mPreferencesGlobal.edit();
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH)+1;
				int day = calendar.get(Calendar.DATE);					
				currentDate = day + "/" + month + "/" + year;					
				editor.putString("savedDate", currentDate);
				editor.commit();
			}
		}		
	}
	
	/**
	 * Returns the whole days between today and savedDate, both parsed at midnight through the
	 * day/month/year pattern. For example, two days apart gives 172800000 ms, then 172800 s, 2880
	 * min and 48 h, and the integer division by 24 yields 2. An unparseable savedDate returns 0,
	 * so no prompt is shown.
	 */
	private int calculateDifference(String savedDate){
		int dayCount=0;
		try{ 
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy"); 
			String currentDate;
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH)+1;
			int day = calendar.get(Calendar.DATE);					
			currentDate = day + "/" + month + "/" + year;
			Log.i("currentDate", currentDate);
			Date futureDate = dateFormat.parse(currentDate);
			Date pastDate = dateFormat.parse(savedDate);              

			// Getting the Time method calculate milliseconds.    
			long milliSec1 = futureDate.getTime();         
			long milliSec2 = pastDate.getTime();

			long diffSeconds = (milliSec1 - milliSec2) / 1000;
			long diffMinutes = diffSeconds / 60;
			long diffHours = diffMinutes / 60;
			long diffDays;           

			diffDays = diffHours / 24; 
			dayCount = (int)diffDays;
		}catch (ParseException e){
		}
		return dayCount;
	}
	
	private void init(View view){
		mListView = (ListView)view.findViewById(R.id.listView);
		mMessageTv = (TextView)view.findViewById(R.id.activity_games_tv_message);
		mProgressBar = (ProgressBar)view.findViewById(R.id.progressBar);
		mMessageInternetTv =(TextView)view.findViewById(R.id.tv_message_internet);
		mInternetProgressBar = (ProgressBar)view.findViewById(R.id.progress_internet);
		mAdIv = (ImageView) view.findViewById(R.id.iv_ad);		
		mActivity = getActivity();

		dataVersionUpdateService = new Intent(getActivity(), DataVersionUpdateService.class);
		mProgressBar.setVisibility(View.GONE);
		mMessageTv.setVisibility(View.GONE);
		
		mPreferencesGlobal = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);		
		
        selectedCountryId = mPreferencesGlobal.getString("selectedCountryId", "");
		// Loads the cached version table first; its onPostExecute then starts the offline loader.
		new UpdateDataVersionTask().execute();	
	}
	
	@Override
	public void onResume() {		
		super.onResume();
		// Re-read so a country changed while the fragment was paused is picked up before
		// reloading.
		mPreferencesGlobal = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
		selectedCountryId = mPreferencesGlobal.getString("selectedCountryId", "");
		Log.i("onresume", "workign");
		new GetAppsListTaskOffline().execute();
	}	
	
	/**
	 * Parses the version table cached by DataVersionUpdateService, so Utilities.getDataVersion
	 * answers from the last fetch even when offline.
	 */
	private class UpdateDataVersionTask extends AsyncTask<Void, Void, Void>{
		
		ArrayList<DataVersionModel> dataVersionList;

		@Override
		protected Void doInBackground(Void... params) {
			// Parses only a non-empty cache that contains the "ws_version" key; otherwise
			// Utilities.dataVersionList keeps whatever it held.
			if(Utilities.hasData(mPreferencesGlobal.getString("dataVersionList", "")) != false && mPreferencesGlobal.getString("dataVersionList", "").contains("ws_version")){
				JSONParser parser = new JSONParser();
				dataVersionList = parser.parseDataVersion(mPreferencesGlobal.getString("dataVersionList", ""), "ws_version");
				Utilities.dataVersionList = dataVersionList;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			//Global comments are saved in preferences once fetched - to use them offline
			SharedPreferences.Editor editor = mPreferencesGlobal.edit();
			editor.putString("Shopping, online food, mobile recharge, coupons and deals, movie tickets, train tickets booking... All in one app. Save your phone memory too! ", Utilities.getComment("global_message"));
			editor.putString("Shopping, online food, mobile recharge, coupons and deals, movie tickets, train tickets booking... All in one app. Save your phone memory too! ", Utilities.getComment("app_message"));
			// Saved so the update dialog's button can read the store link from preferences.
			editor.putString("appURL", Utilities.getComment("app_url"));
			editor.commit();
			// Runs after the version table is loaded, since the prompt compares against its
			// "app_version" entry.
			appVersionChangeAlert();
			new GetAppsListTaskOffline().execute();
		}	
	}
	
	/**
	 * Downloads the country's app list when the server version is newer than the cached one. It
	 * then caches the JSON with that version, shows the list and starts DataVersionUpdateService.
	 */
	private class GetAppsListTaskOnline extends AsyncTask<Void, Void, Void>{
		
		private JSONParser parser = new JSONParser();
		private String json_string = "";
		private WebServiceHandler wshObj= new WebServiceHandler();
		private String cityName = "";		
		
		@Override
		protected void onPreExecute() {
			// An empty cache for this country selects the first-load message views; otherwise the
			// update indicator views are used.
			if(Utilities.hasData(mPreferencesGlobal.getString("appCenterList"+selectedCountryId, "")) == false && Utilities.hasData(mPreferencesGlobal.getString("appCenterList"+selectedCountryId, "")) == false){	
				mProgressBar.setVisibility(View.GONE);
				mMessageTv.setVisibility(View.GONE);				
				mMessageTv.setText("Loading...");
			}else{
				mInternetProgressBar.setVisibility(View.GONE);
				mMessageInternetTv.setVisibility(View.GONE);			
				mMessageInternetTv.setText("Updating...");
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);	
		Log.i("online",""+Utilities.getDataVersion(mSection)+" : "+mPreferencesGlobal.getInt(Constants.PREFS_FOR_DATA_VERSION_APP_CENTER+selectedCountryId, -1));
			
			if(Utilities.isConnectingToInternet(mActivity)){				
				// A country never cached stores -1, so any server version of zero or more triggers
				// a download. An equal or lower server version leaves mCategoriesList as the
				// offline loader filled it.
				if(Utilities.getDataVersion(mSection) > mPreferencesGlobal.getInt(Constants.PREFS_FOR_DATA_VERSION_APP_CENTER+selectedCountryId, -1)){
					mCategoriesList = new ArrayList<CategoriesModel>();
							
					ArrayList<NameValuePair> postParameters=new ArrayList<NameValuePair>();					
					postParameters.add(new BasicNameValuePair("country_id", ""+mPreferencesGlobal.getString("selectedCountryId", "")));
					json_string = wshObj.getWebServiceData(Constants.WEBSERVICE_APP_CENTER,postParameters);
					Log.i("jsonOnline", ""+json_string);
					mCategoriesList = parser.parseAppsList(json_string, "apps");
					Log.i("categoriesList", ""+mCategoriesList);
					// Cache and version are saved only for a non-empty parsed list. A failed or
					// empty response therefore leaves the old cache and version in place, and the
					// download is tried again on the next load.
					if(Utilities.hasData(mCategoriesList)){
					SharedPreferences.Editor editor = mPreferencesGlobal.edit();
					editor.putString("appCenterList"+selectedCountryId, json_string);
					editor.putInt(Constants.PREFS_FOR_DATA_VERSION_APP_CENTER+selectedCountryId, Utilities.getDataVersion(mSection));
					editor.commit();
					}				
				}
			}else{
				// Toasts need the UI thread, so the message is posted through the host activity.
				mActivity.runOnUiThread(new Runnable() {			
					@Override
					public void run() {
						Toast.makeText(mActivity, "No Internet Connection", Toast.LENGTH_LONG).show();				
					}
				});
				
			}		
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			mProgressBar.setVisibility(View.GONE);
			mInternetProgressBar.setVisibility(View.GONE);
			
			if(Utilities.hasData(mCategoriesList) == false && Utilities.hasData(mCategoriesList) == false){
				mMessageTv.setVisibility(View.VISIBLE);
				mMessageTv.setText("No data found");
			}else{
				mMessageTv.setVisibility(View.GONE); 
				mMessageInternetTv.setVisibility(View.GONE); 
			}				
			
			if(Utilities.hasData(mCategoriesList)){
				mListView.setAdapter(new AppCenterAdapter(mActivity, mCategoriesList));
			}
			// Refreshes the version table for the next load; skipped when offline.
			if(Utilities.isConnectingToInternet(mActivity)) 
				mActivity.startService(dataVersionUpdateService);
		}	
	}
	
	/**
	 * Fills the list from the cached JSON for the selected country. onPostExecute then decides
	 * whether to chain the online loader or only refresh the version table.
	 */
	private class GetAppsListTaskOffline extends AsyncTask<Void, Void, Void>{
		
		private JSONParser parser = new JSONParser();
		private String json_string = "";
		private String json_string_for_nearby = "";
		
		@Override
		protected void onPreExecute() { 
			mProgressBar.setVisibility(View.GONE);
			mMessageTv.setVisibility(View.GONE); 
			mMessageTv.setText("Loading...");			
			// Reset here so a country without a cache shows an empty list rather than the previous
			// country's apps.
			mCategoriesList = new ArrayList<CategoriesModel>();			
		}
		
		@Override
		protected Void doInBackground(Void... params) {	
			Log.i("selectedid", selectedCountryId);
			// The cache is used only when it is non-empty and contains the "apps" key; otherwise
			// the empty list from onPreExecute stays.
			if(!mPreferencesGlobal.getString("appCenterList"+selectedCountryId, "").equals("") && mPreferencesGlobal.getString("appCenterList"+selectedCountryId, "").contains("apps")){ 
				json_string = mPreferencesGlobal.getString("appCenterList"+selectedCountryId, ""); 	
				Log.i("jsonoffline:(appCenterList"+selectedCountryId+")", json_string);
				mCategoriesList = parser.parseAppsList(json_string, "apps");		
			}	
			
			// View changes must run on the UI thread, so the adapter is posted there from the
			// worker.
			mActivity.runOnUiThread(new Runnable() {				
				@Override
				public void run() {									
					if(mCategoriesList != null)
						mListView.setAdapter(new AppCenterAdapter(mActivity, mCategoriesList));
				}
			});
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			mProgressBar.setVisibility(View.GONE);
			
			// Since hasOnlineData returns true, only the first and third branches can run here,
			// and both start GetAppsListTaskOnline; whether it downloads is decided by its own
			// version check.
			if(Utilities.hasData(mCategoriesList) && hasOnlineData()){				
					mMessageTv.setVisibility(View.GONE);
					Utilities.execute(mActivity, new GetAppsListTaskOnline());
				
			}else if(Utilities.hasData(mCategoriesList) && !hasOnlineData()){				
				mMessageTv.setVisibility(View.GONE);
				if(Utilities.isConnectingToInternet(mActivity)) 
					mActivity.startService(dataVersionUpdateService);
				
			}else if(!Utilities.hasData(mCategoriesList) && hasOnlineData()){
				mMessageTv.setVisibility(View.GONE);
				Utilities.execute(mActivity, new GetAppsListTaskOnline());
				
			}else if(!Utilities.hasData(mCategoriesList) && !hasOnlineData()){			
				mMessageTv.setText("No data found");
				mMessageTv.setVisibility(View.GONE);
				if(Utilities.isConnectingToInternet(mActivity)) 
					mActivity.startService(dataVersionUpdateService);
			}
		}	
	}
}
