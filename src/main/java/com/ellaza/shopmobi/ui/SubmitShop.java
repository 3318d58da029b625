/*
 * A form for proposing a shop. At start, the country choices load from the countries web service
 * into the spinner. The submit button posts the form fields and the chosen country id to the
 * submit-shop service. Both tasks run through Utilities.execute and share countryList.
 * SubmitShopTask indexes countryList by spinner position, so the spinner rows must stay in the
 * same order as that list. A non-empty reply closes the screen; otherwise the form stays open for
 * another try.
 */
package com.ellaza.shopmobi.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.adapters.CountrySpinnerAdapter;
import com.ellaza.shopmobi.models.CountryModel;
import com.ellaza.shopmobi.utils.Constants;
import com.ellaza.shopmobi.utils.JSONParser;
import com.ellaza.shopmobi.utils.Utilities;
import com.ellaza.shopmobi.utils.WebServiceHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SubmitShop extends FragmentActivity {

    private EditText edtShopName, edtLink, edtAddress, edtContactName,
            edtPhone, edtEmail;
    private Spinner spCountry;
    private Button btnSubmit;
    private ArrayList<CountryModel> countryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft keyboard stays hidden when the form opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_submit_shop);
        // This shows the up arrow on the platform action bar of this FragmentActivity.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The spinner reports INVALID_POSITION while it has no rows, for example before
                // the countries have loaded or when none came back. Only the country, phone and
                // contact name are required; the other fields may be empty.
                if (spCountry.getSelectedItemPosition() != Spinner.INVALID_POSITION
                        && Utilities.hasData(edtPhone.getText().toString())
                        && Utilities.hasData(edtContactName.getText().toString())) {
                    Utilities.execute(getApplicationContext(), new SubmitShopTask());
                } else {
                    Utilities.toast(getApplicationContext(), "Please fill required fields");
                }
            }
        });

        // The country list is fetched once per onCreate, in parallel with the user filling in the
        // form.
        Utilities.execute(getApplicationContext(), new GetCountryListTask());
    }

    private void init() {
        spCountry = (Spinner) findViewById(R.id.spinner);
        edtShopName = (EditText) findViewById(R.id.edtShopName);
        edtLink = (EditText) findViewById(R.id.edtLink);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtContactName = (EditText) findViewById(R.id.edtContactName);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    private class SubmitShopTask extends AsyncTask<Void, Void, Void> {

        private JSONParser parser = new JSONParser();
        private String json_string = "";
        private WebServiceHandler wshObj = new WebServiceHandler();

        @Override
        protected Void doInBackground(Void... params) {

            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            if (Utilities.isConnectingToInternet(SubmitShop.this)) {
                ArrayList<NameValuePair> postParameters = new ArrayList<>();
                // Optional fields are sent as typed, and as empty strings when left blank.
                postParameters.add(new BasicNameValuePair("shop_name", edtShopName.getText().toString()));
                postParameters.add(new BasicNameValuePair("shop_url", edtLink.getText().toString()));
                postParameters.add(new BasicNameValuePair("address", edtAddress.getText().toString()));
                postParameters.add(new BasicNameValuePair("contact_name", edtContactName.getText().toString()));
                postParameters.add(new BasicNameValuePair("phone", edtPhone.getText().toString()));
                postParameters.add(new BasicNameValuePair("email", edtEmail.getText().toString()));
                // The spinner position is used as an index into countryList; for example, position
                // 2 sends the id of the third country.
                postParameters.add(new BasicNameValuePair("country_id", countryList.get(spCountry.getSelectedItemPosition()).getId()));
                json_string = wshObj.getWebServiceData(Constants.WEBSERVICE_SUBMIT_SHOP,
                        postParameters);
            } else {
                SubmitShop.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SubmitShop.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Offline or a failed post leaves json_string empty: the form stays for another try.
            if (Utilities.hasData(json_string)) {
                // Any non-empty reply counts as success; its content is not parsed.
                Utilities.toast(getApplicationContext(), "Your request has been submitted successfully");
                SubmitShop.this.finish();
            } else {
                Utilities.toast(getApplicationContext(), "Your request could not be submitted, please try again");
            }
        }

    }

    private class GetCountryListTask extends AsyncTask<Void, Void, Void> {

        private JSONParser parser = new JSONParser();
        private String json_string = "";
        private WebServiceHandler wshObj = new WebServiceHandler();

        @Override
        protected Void doInBackground(Void... params) {

            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            if (Utilities.isConnectingToInternet(SubmitShop.this)) {
                // This empty list is replaced by the parser's result below.
                countryList = new ArrayList<CountryModel>();

                ArrayList<NameValuePair> postParameters = new ArrayList<>();
                json_string = wshObj.getWebServiceData("http://api.example/app_pro/webservices/countries",
                        postParameters);

                countryList = parser.parseCountries(json_string, "countries");

            } else {
                SubmitShop.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SubmitShop.this, "No Internet Connection",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // With no countries the spinner gets no adapter, its position stays invalid, and the
            // submit click is refused with "Please fill required fields".
            if (Utilities.hasData(countryList)) {
                spCountry.setAdapter(new CountrySpinnerAdapter(SubmitShop.this, countryList));
            }
        }
    }
}
