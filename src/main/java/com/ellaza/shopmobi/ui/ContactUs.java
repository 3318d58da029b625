/*
 * Contact form screen: the submit button checks that a comment was entered. A background task then
 * posts the name, comment, phone and email to the contact web service. When the response is back
 * on the UI thread, the screen either closes or asks the user to retry.
 */
package com.ellaza.shopmobi.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.utils.Constants;
import com.ellaza.shopmobi.utils.JSONParser;
import com.ellaza.shopmobi.utils.Utilities;
import com.ellaza.shopmobi.utils.WebServiceHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContactUs extends FragmentActivity {
	
	private EditText edtName, edtPhone, edtEmail, edtComments;
	private Button btnSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("Contact Us");
		
		init();
		
		btnSubmit.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				// Only the comment is required; name, phone and email may be sent empty.
				if (!Utilities.hasData(edtComments.getText().toString())) 
					Utilities.toast(getApplicationContext(), "Please fill required fields");
				else
					new SubmitContactUs().execute();
			}
		});
	}
	
	private void init() { 
		edtName = (EditText) findViewById(R.id.edtName);
		edtPhone = (EditText) findViewById(R.id.edtPhone);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtComments = (EditText) findViewById(R.id.edtComment); 
		btnSubmit = (Button) findViewById(R.id.btnSubmit);	
	}
	
	/**
	 * Reads the EditText fields on the worker thread and leaves the raw response in json_string
	 * for onPostExecute.
	 */
	private class SubmitContactUs extends AsyncTask<Void, Void, Void> {

		private JSONParser parser = new JSONParser();
		private String json_string = "";
		private WebServiceHandler wshObj= new WebServiceHandler();
		
		@Override
		protected Void doInBackground(Void... params) {
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);	
			// Without a connection the post is skipped and json_string stays empty, so
			// onPostExecute reports a failure right after the connection toast.
			if(Utilities.isConnectingToInternet(ContactUs.this)){ 
				ArrayList<NameValuePair> postParameters=new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("name", edtName.getText().toString()));
				postParameters.add(new BasicNameValuePair("comment", edtComments.getText().toString()));
				postParameters.add(new BasicNameValuePair("phone", edtPhone.getText().toString()));
				postParameters.add(new BasicNameValuePair("email", edtEmail.getText().toString()));
				json_string = wshObj.getWebServiceData(Constants.WEBSERVICE_SUBMIT_CONTACT_US,postParameters);
			}else
				runOnUiThread(new Runnable() {				
					@Override
					public void run() {
						// Toasts must be shown on the UI thread, hence the hop from
						// doInBackground.
						Toast.makeText(ContactUs.this, "No Internet Connection", Toast.LENGTH_LONG).show();						
					}
				});
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {  
			// Any non-empty response body counts as success; its content is not parsed.
			if (Utilities.hasData(json_string)) {
				Utilities.toast(getApplicationContext(), "Your request has been submitted successfully");
				finish();
			} else
				Utilities.toast(getApplicationContext(), "Your request could not be submitted, please try again");
		}	
	}
}
