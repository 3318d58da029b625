package com.ellaza.shopmobi.adapters;

import android.content.Context;

import com.ellaza.shopmobi.models.CountryModel;

import java.util.ArrayList;

/**
 * Spinner rows of the countries, as CountryAdapter lists them: position N is entry N of the list.
 */
public class CountrySpinnerAdapter extends CountryAdapter {

    /**
     * Adds nothing to CountryAdapter. The list is handed on as given.
     */
    public CountrySpinnerAdapter(Context context, ArrayList<CountryModel> countryList) {
        super(context, countryList);
    }
}
