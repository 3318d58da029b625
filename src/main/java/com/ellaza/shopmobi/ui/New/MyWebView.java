/*
 * Shows a web page named by the launching intent's "url" extra inside a WebView, titled with the
 * name of the AppsModel passed as "app", and lets the user mark that shop as a favourite or share
 * the app. Favourites are a JSON list of AppsModel stored under "favoriteApps" in the "prefs"
 * shared preferences. onCreateOptionsMenu reads that list to choose the star icon and set the
 * favourite flag, and FavoriteTask rewrites it on each toggle. init must run before onNewIntent,
 * because onNewIntent uses the views and the menu code uses mPreferencesGlobal. The back key walks
 * back through the WebView history before it closes the screen.
 */
package com.ellaza.shopmobi.ui.New;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.models.AppsModel;
import com.ellaza.shopmobi.ui.CategoryDetails;
import com.ellaza.shopmobi.utils.JSONParser;
import com.ellaza.shopmobi.utils.TrackAnalytics;
import com.ellaza.shopmobi.utils.Utilities;
import com.ellaza.shopmobi.utils.WebServiceHandler;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWebView extends AppCompatActivity {

	private WebView mWebView;
	private TextView tvTittle;
	private TextView tvMessage;
	private ProgressBar progressBar;
	private String mAdName = "WebView Screen";
	/**
	 * Favourites list as last decoded from preferences; both onCreateOptionsMenu and FavoriteTask
	 * overwrite it.
	 */
	private ArrayList<AppsModel> appsModelArrayList;
	private SharedPreferences mPreferencesGlobal;
	/**
	 * Whether the current model's id is in the stored favourites. onCreateOptionsMenu sets it and
	 * each tap on the favourite item flips it.
	 */
	private boolean favourite = false;
	/**
	 * Toolbar title text. It stays "" when no "url" extra is present, because the model is then
	 * never read.
	 */
	private String headertittle = "";
	private String url = "";
	private String catId = "";
	/**
	 * Shop being shown, read from the "app" extra only when the "url" extra has data. Later code
	 * that reads its id relies on it being set.
	 */
	private AppsModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_web_view);
		// init has to come first because onNewIntent touches mWebView, tvMessage and progressBar.
		init();
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Reads from getIntent(). Without a usable "url" extra the web view is hidden and "No data
		// found" is shown instead.
		if (Utilities.hasData(getIntent().getStringExtra("url"))) {
			model = (AppsModel) getIntent().getSerializableExtra("app");
			headertittle = model.getName();
			// When offline, nothing is loaded: the web view is hidden and the message replaces the
			// spinner.
			if (Utilities.isConnectingToInternet(getApplicationContext())) {
				new TrackAnalytics().trackScreen(getApplicationContext(), mAdName + "_" + getIntent().getStringExtra("url"));
				// The custom client keeps link clicks inside this WebView and toggles the progress
				// and message views on each page load.
				mWebView.setWebViewClient(new MyWebViewClient());
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.loadUrl(getIntent().getStringExtra("url"));
			} else {
				tvMessage.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				tvMessage.setText("No Internet Connection");
				mWebView.setVisibility(View.GONE);
			}
		} else {
			tvMessage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tvMessage.setText("No data found");
			mWebView.setVisibility(View.GONE);
		}
		// Runs after headertittle is set from the model, so the toolbar shows the shop name.
		setUpToolbar();
	}

	/**
	 * Posts ads_Id to the social-link service in the background and copies shop_id, orignal_url,
	 * shop_image and shop_name from the response's "data" object into the fields and the model.
	 * Back on the main thread it rebuilds the toolbar and loads the intent's "url" extra.
	 */
	private void fetchCategory(final String linkId) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... voids) {
				String wUrl = "http://api.example/app_pro/webservices/get_sociallink";
				WebServiceHandler webH = new WebServiceHandler();
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ads_Id", linkId));
				String response = webH.getWebServiceData(wUrl, params);
				try {
					// A JSONException is swallowed. Any fields assigned before the failing key
					// keep their new values, and onPostExecute still runs.
					JSONObject resObj = new JSONObject(response).getJSONObject("data");
					headertittle = resObj.getString("shop_id");
					url = resObj.getString("orignal_url");
					model.setId(resObj.getString("shop_id"));
					model.setImage(resObj.getString("shop_image"));
					model.setName(resObj.getString("shop_name"));
				} catch (JSONException e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				// onPostExecute runs on the main thread, so the views can be updated here.
				setUpToolbar();
				new TrackAnalytics().trackScreen(getApplicationContext(), mAdName + "_" + getIntent().getStringExtra("url"));
				mWebView.setWebViewClient(new MyWebViewClient());
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.loadUrl(getIntent().getStringExtra("url"));
			}
		}.execute();
	}

	/**
	 * Can be called more than once. Each call re-binds the toolbar as the action bar and reapplies
	 * the title from headertittle.
	 */
	private void setUpToolbar() {
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);
		tvTittle = (TextView) toolBar.findViewById(R.id.tvTittle);
		tvTittle.setText(headertittle);
		toolBar.setNavigationIcon(R.drawable.ic_arrow_back_grey_700_24dp);
		toolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Parent for up navigation. A "categoryDetails" flag gives CategoryDetails carrying the
	 * "category" extra. A "notification" flag gives CategoryDetails with no extra. Otherwise the
	 * manifest-declared parent is used.
	 */
	@Nullable
	@Override
	public Intent getParentActivityIntent() {
		Intent intent = null;
		if (getIntent().getBooleanExtra("categoryDetails", false)) {
			intent = new Intent(this, CategoryDetails.class);
			intent.putExtra("category", getIntent().getStringExtra("category"));
		} else if (getIntent().getBooleanExtra("notification", false)) {
			intent = new Intent(this, CategoryDetails.class);
		} else
			intent = super.getParentActivityIntent();
		return intent;
	}

	private void shareApp() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, "Shopping, online food, mobile recharge, coupons and deals, movie tickets, train tickets booking... All in one app. Save your phone memory too! http://play.google.com/store/apps/details?id=" + getPackageName());
		sendIntent.setType("text/plain");
		// The chooser title uses the "headerTitle" extra cut by extractCharacters to 25 characters
		// on tablets and 15 otherwise.
		startActivity(Intent.createChooser(sendIntent, "Share " + Utilities.extractCharacters(getIntent().getStringExtra("headerTitle"), (getResources().getBoolean(R.bool.isTablet)) ? 25 : 15)));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event of Back is handled. Returning true stops the default Back handling
		// from also closing the activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						finish();
					}
					return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_menu, menu);
		// Starts as unfavorite; only a matching id in the stored list switches it. For example, a
		// stored list [{"id":"7",...}] and a model id of "7" gives the favorite icon and favourite
		// = true.
		menu.getItem(0).setIcon(R.drawable.unfavorite);
		try {
			String strJSON = mPreferencesGlobal.getString("favoriteApps", "");

			// "[null]" is treated like an empty store.
			if (Utilities.hasData(strJSON) && !strJSON.equals("[null]")) {
				Gson gson = new Gson();
				java.lang.reflect.Type listType = new TypeToken<ArrayList<AppsModel>>() {
				}.getType();
				appsModelArrayList = gson.fromJson(strJSON, listType);
				if (model != null && appsModelArrayList != null) {
					for (int i = 0; i < appsModelArrayList.size(); i++) {
						if (model.getId().equals(appsModelArrayList.get(i).getId())) {
							menu.getItem(0).setIcon(R.drawable.favorite);
							favourite = true;
							break;
						}
					}
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				break;
			case R.id.favoriteItem:
				// The icon and flag change at once, and the new value is then persisted off the
				// main thread.
				if (favourite) {
					item.setIcon(R.drawable.unfavorite);
					favourite = false;
				} else {
					item.setIcon(R.drawable.favorite);
					favourite = true;
				}
				new FavoriteTask(favourite).execute();
				break;
			case R.id.shareItem:
				shareApp();
				break;
			default:
				flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	private void init() {
		mWebView = (WebView) findViewById(R.id.webView);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		mPreferencesGlobal = getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	/**
	 * Loads every navigated URL back into the same view. Page start shows the progress bar and
	 * message, and page finish hides both.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			tvMessage.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			tvMessage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reloads the favourites list, removes the model's entry when unmarking or appends the model
	 * when marking, then writes the whole list back. Adding does not look for an existing entry
	 * with the same id.
	 */
	private class FavoriteTask extends AsyncTask<Void, Void, Void> {

		private String strJSON = "";
		private JSONParser parser = new JSONParser();
		private boolean markFavorite = false;

		public FavoriteTask(boolean markFavorite) {
			this.markFavorite = markFavorite;
		}

		@Override
		protected Void doInBackground(Void... params) {
			strJSON = mPreferencesGlobal.getString("favoriteApps", "");
			if (Utilities.hasData(strJSON) && !strJSON.equals("[null]")) {
				Gson gson = new Gson();
				java.lang.reflect.Type listType = new TypeToken<ArrayList<AppsModel>>() {
				}.getType();
				appsModelArrayList = gson.fromJson(strJSON, listType);
			} else {
				// An empty or "[null]" store starts a fresh list, so the first favourite creates
				// the key.
				appsModelArrayList = new ArrayList<>();
			}
			if (!markFavorite) {
				for (int i = 0; i < appsModelArrayList.size(); i++) {
					if (model.getId().equals(appsModelArrayList.get(i).getId())) {
						// Only the first entry with a matching id is removed. The break also
						// avoids index shifts after removal.
						appsModelArrayList.remove(i);
						break;
					}
				}
			} else {
				appsModelArrayList.add(model);
			}
			Gson gson = new Gson();
			strJSON = gson.toJson(appsModelArrayList);
			SharedPreferences.Editor editor = mPreferencesGlobal.edit();
			editor.putString("favoriteApps", strJSON);
			// commit writes synchronously, which is acceptable here because this runs on the
			// background thread.
			editor.commit();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// The toast text follows the flag passed to the task, not a re-read of the store.
			Utilities.toast(getApplicationContext(), markFavorite ? "Shop is added to your favourite..." : "Shop is removed from your favourite...");
		}
	}

}
