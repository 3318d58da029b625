/*
 * Refreshes the cached table of data versions whenever the service is started. A background task
 * fetches it from the web service, stores the raw JSON in the "prefs" preferences under
 * "dataVersionList", and publishes the parsed list through Utilities.dataVersionList, where
 * GlobalShops reads it. The screen's loaders start this service after they finish, so the next
 * load compares against fresh versions.
 */
package com.ellaza.shopmobi.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import com.ellaza.shopmobi.models.DataVersionModel;
import com.ellaza.shopmobi.utils.JSONParser;
import com.ellaza.shopmobi.utils.Utilities;
import com.ellaza.shopmobi.utils.WebServiceHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class DataVersionUpdateService extends IntentService {
	
	public DataVersionUpdateService() {
		super(null);
	}

	public DataVersionUpdateService(String name) {
		super(name);
	}	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}	
	
	@Override
	protected void onHandleIntent(Intent intent) {
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The work runs in an AsyncTask started here, not in onHandleIntent, which does nothing.
		new GetDataVersionsTask(this).execute();
	}
	
	private class GetDataVersionsTask extends AsyncTask<Void, Void, Void>{
		
		private String json_string = "";
		ArrayList<DataVersionModel> dataVersionList;
		private Context mContext;

		
		public GetDataVersionsTask(Context context) {
			super();	
			this.mContext = context;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			// Offline, nothing is fetched, and both the stored JSON and Utilities.dataVersionList
			// keep their earlier values.
			if(Utilities.isConnectingToInternet(getApplicationContext())){ 
				ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				WebServiceHandler wshObj = new WebServiceHandler();
				json_string = wshObj.getWebServiceData("http://api.example/app_pro/webservices/ws_version", postParameters); 
				
				//putting json received from query in preferences to use it offline 
				SharedPreferences sharedpreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
	        	// Stored before parsing, so GlobalShops can rebuild the list at its next start by
	        	// parsing this same string.
	        	SharedPreferences.Editor editor = sharedpreferences.edit();
	        	editor.putString("dataVersionList", json_string); 
	        	editor.commit();
								
				JSONParser parser = new JSONParser();
				dataVersionList = parser.parseDataVersion(json_string, "ws_version");
				Utilities.dataVersionList = dataVersionList;
			}		
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
		}
	
	}
}
