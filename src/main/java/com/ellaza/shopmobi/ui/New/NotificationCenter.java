/*
 * Shows the notifications kept under "notifications" in the "prefs" shared preferences as a list,
 * newest first. init decodes the stored JSON array of NotificationModel, reverses it, hands it to
 * NotificationCenterAdapter, and shows "No notifications yet" when the list is empty. The toolbar
 * arrow just finishes; the home item reopens MainActivity.
 */
package com.ellaza.shopmobi.ui.New;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.adapters.NotificationCenterAdapter;
import com.ellaza.shopmobi.models.AppsModel;
import com.ellaza.shopmobi.models.NotificationModel;
import com.ellaza.shopmobi.ui.MainActivity;
import com.ellaza.shopmobi.utils.Utilities;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class NotificationCenter extends AppCompatActivity {

	private ListView listView;
	private TextView mMessageTv;
	private ProgressBar mProgressBar;
	private SharedPreferences mPreferencesGlobal;
	private ArrayList<NotificationModel> notificationList;
	private AppsModel app = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_center);
		setUpToolbar();
		init();
	}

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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// CLEAR_TOP removes any activities above an existing MainActivity in the task, and
			// this screen then finishes.
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		// Still defers to the superclass and returns its result, even after handling home.
		return super.onOptionsItemSelected(item);
	}

	private void init() {
		listView = (ListView) findViewById(R.id.listView);
		mMessageTv = (TextView) findViewById(R.id.tvMessage);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mPreferencesGlobal = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// Both views start hidden because the list is loaded synchronously below.
		mMessageTv.setVisibility(View.GONE);
		mMessageTv.setText("Please wait...");
		mProgressBar.setVisibility(View.GONE);
		try {
			String strJSON = mPreferencesGlobal.getString("notifications", "");

			if (Utilities.hasData(strJSON) && !strJSON.equals("[null]")) {
				Gson gson = new Gson();
				java.lang.reflect.Type listType = new TypeToken<ArrayList<NotificationModel>>() {}.getType();
				notificationList = gson.fromJson(strJSON, listType);
				Log.i("strJson", strJSON);
			}
			// Covers a missing key, the "[null]" marker, and Gson returning null for JSON "null".
			if (notificationList == null) {
				notificationList = new ArrayList<>();
			}
			// newest notifications first
			Collections.reverse(notificationList);
			listView.setAdapter(new NotificationCenterAdapter(getApplicationContext(), notificationList));
			// The empty-state text replaces the initial "Please wait..." message.
			if (notificationList.size() > 0) {
				mMessageTv.setVisibility(View.GONE);
			} else {
				mMessageTv.setText("No notifications yet");
				mMessageTv.setVisibility(View.VISIBLE);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			Log.e("das", e.getMessage());
		}
	}
}
