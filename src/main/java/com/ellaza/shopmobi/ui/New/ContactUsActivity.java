/*
 * Collects a name, phone, email and comment in a contact form and posts them as four form fields
 * to a backend web service, off the UI thread. onCreate inflates the layout, sets up the toolbar
 * and binds the views, then attaches the submit listener, which reads the bound fields. A submit
 * starts a SubmitContactUs task only when the comment box has data. Its doInBackground fills
 * json_string, and onPostExecute closes the screen when Utilities.hasData accepts the response, or
 * keeps the form open with an error toast.
 */
package com.ellaza.shopmobi.ui.New;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.utils.JSONParser;
import com.ellaza.shopmobi.utils.Utilities;
import com.ellaza.shopmobi.utils.WebServiceHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContactUsActivity extends AppCompatActivity {

    private EditText edtName, edtPhone, edtEmail, edtComments;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us2);

        // Both helpers look up views in the layout just inflated, and init must run before
        // btnSubmit is used just below.
        setUpToolbar();
        init();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the comment field is checked, so name, phone and email are sent as typed,
                // even when empty.
                if (!Utilities.hasData(edtComments.getText().toString())) {
                    Utilities.toast(getApplicationContext(), "Please fill required fields");
                } else {
                    // A fresh task is built for each accepted click, because an AsyncTask instance
                    // can be executed only once.
                    new SubmitContactUs().execute();
                }
            }
        });
    }

    /**
     * Method to initialize all components
     */
    private void init() {
        edtName = (EditText) findViewById(R.id.edtName);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtComments = (EditText) findViewById(R.id.edtComment);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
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
     * Async Task to submit contact us form details to server
     */
    private class SubmitContactUs extends AsyncTask<Void, Void, Void> {

        private JSONParser parser = new JSONParser();
        /**
         * Starts empty, so when the device is offline and no request is made, onPostExecute
         * reports failure.
         */
        private String json_string = "";
        private WebServiceHandler wshObj = new WebServiceHandler();

        @Override
        protected Void doInBackground(Void... voids) {
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            if (Utilities.isConnectingToInternet(ContactUsActivity.this)) {
                ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
                postParameters.add(new BasicNameValuePair("name", edtName.getText().toString()));
                postParameters.add(new BasicNameValuePair("comment", edtComments.getText().toString()));
                postParameters.add(new BasicNameValuePair("phone", edtPhone.getText().toString()));
                postParameters.add(new BasicNameValuePair("email", edtEmail.getText().toString()));
                json_string = wshObj.getWebServiceData(
                        "https://store-backend.example/app_pro/webservices/shop_request", postParameters);
            } else {
                // A Toast has to be shown from the UI thread, so the offline message is posted
                // there from the worker thread.
                ContactUsActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ContactUsActivity.this, "No Internet Connection",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            // The task passes no result, and the outcome reaches onPostExecute only through the
            // json_string field.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Offline or a failed post leaves json_string empty: the form stays for another try.
            if (Utilities.hasData(json_string)) {
                Utilities.toast(getApplicationContext(), "Your request has been submitted successfully");
                finish();
            } else {
                Utilities.toast(getApplicationContext(), "Your request could not be submitted, please try again");
            }
        }
    }

}
