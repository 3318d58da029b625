/*
 * Turns web-service response text into lists of model objects. Six methods share one streaming
 * pattern built on Jackson's JsonParser: a quick substring check for the requested key, a walk
 * over the top-level tokens until a field with that name, then nested loops over its array of
 * objects, where one field creates a model and a later one appends it. parseCouponsList instead
 * builds an org.json tree under the fixed key coupons. The class keeps no fields, so calls do not
 * affect each other; after a caught parse error each method returns the list built so far.
 */
package com.ellaza.shopmobi.utils;

import android.util.Log;

import com.ellaza.shopmobi.models.AppsModel;
import com.ellaza.shopmobi.models.CategoriesModel;
import com.ellaza.shopmobi.models.CountryModel;
import com.ellaza.shopmobi.models.Coupons;
import com.ellaza.shopmobi.models.DataVersionModel;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Reads an array of cat_id and cat_name objects stored under the key named by category. For
     * {"list":[{"cat_id":"3","cat_name":"Food"}]} and category "list", it returns one model with
     * id "3" and name "Food".
     */
    public ArrayList<CategoriesModel> parseCategories(String jsonData,
                                                      String category) {

        // A null jsonData throws NullPointerException here, which neither catch below handles.
        jsonData = jsonData.trim();

        ArrayList<CategoriesModel> categoryList = new ArrayList<CategoriesModel>();
        CategoriesModel categoriesModel=null;
        try {

            // A plain substring test: if the key text occurs nowhere, no parser is built and the
            // empty list is returned; if it occurs only as part of a longer string, the walk below
            // finds no matching field and the list stays empty.
            if (jsonData.contains(category)) {
                JsonFactory jfactory = new JsonFactory();

                JsonParser jParser = jfactory.createJsonParser(jsonData);

                // Walks the top-level tokens and stops at the first END_OBJECT seen, so the target
                // field must come before any other field whose value is itself an object.
                while (jParser.nextToken() != JsonToken.END_OBJECT) {

                    String fieldName = jParser.getText();
                    if (category.equals(fieldName)) {
                        // Consumes the START_ARRAY that is the key's value, so the loop below sees
                        // one START_OBJECT per element and ends at the array's END_ARRAY.
                        jParser.nextToken();

                        while (jParser.nextToken() != JsonToken.END_ARRAY) {

                            // Walks one element's field names and values up to its closing brace;
                            // on a matched name, nextToken moves onto the value so getText returns
                            // it.
                            while (jParser.nextToken() != JsonToken.END_OBJECT) {

                                // cat_id must precede cat_name in each object: cat_id creates the
                                // model, and cat_name completes and appends it, so an element
                                // without cat_name is never added.
                                if ("cat_id".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    categoriesModel = new CategoriesModel();
                                    categoriesModel.setId(jParser.getText());

                                } else if ("cat_name".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    categoriesModel.setCategoryName(jParser.getText());
                                    categoryList.add(categoriesModel);
                                }

                            }
                        }

                    }
                }
            }

        } catch (JsonParseException e) {
            // Errors are only printed, so the caller gets whatever categories were complete when
            // parsing failed, possibly none.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return categoryList;
    }

    /**
     * Like the other list parsers, returns an empty list when the key appears nowhere in the
     * response.
     */
    public ArrayList<DataVersionModel> parseDataVersion(String jsonData, String version) {

        jsonData = jsonData.trim();

        ArrayList<DataVersionModel> dataVersionList = new ArrayList<DataVersionModel>();
        DataVersionModel dataVersionModel=null;
        try {

            if (jsonData.contains(version)) {
                JsonFactory jfactory = new JsonFactory();

                JsonParser jParser = jfactory.createJsonParser(jsonData);

                while (jParser.nextToken() != JsonToken.END_OBJECT) {

                    String fieldName = jParser.getText();
                    if (version.equals(fieldName)) {
                        jParser.nextToken();

                        while (jParser.nextToken() != JsonToken.END_ARRAY) {

                            while (jParser.nextToken() != JsonToken.END_OBJECT) {

                                // id must come first in each object because it creates and adds the
                                // model the other fields fill in.
                                if ("id".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    dataVersionModel = new DataVersionModel();
                                    dataVersionModel.setId(jParser.getText());
                                    // Appended as soon as its id is read, so webservice, version
                                    // and comment set below change the model already in the list;
                                    // an element holding only an id still yields an entry.
                                    dataVersionList.add(dataVersionModel);

                                } else if ("webservice".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    dataVersionModel.setSection(jParser.getText());

                                } else if ("version".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    // parseInt works on getText whether version arrives as a JSON
                                    // number or a quoted string, e.g. 4 or "4" both give 4;
                                    // non-numeric text throws NumberFormatException, which the
                                    // catches below do not handle, so it reaches the caller.
                                    dataVersionModel.setVersion(Integer.parseInt(jParser.getText()));

                                } else if ("comment".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    dataVersionModel.setComment(jParser.getText());
                                }

                            }
                        }

                    }
                }
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dataVersionList;
    }

    /**
     * Reads categories that each carry a nested appinfo array of apps; a category is appended only
     * when its appinfo field is reached, so a category without appinfo is left out of the result.
     */
    public ArrayList<CategoriesModel> parseAppsList(String jsonData, String category) {

        jsonData = jsonData.trim();

        ArrayList<CategoriesModel> categoryList = new ArrayList<CategoriesModel>();
        CategoriesModel categoriesModel=null;
        try {

            if (jsonData.contains(category)) {
                JsonFactory jfactory = new JsonFactory();

                JsonParser jParser = jfactory.createJsonParser(jsonData);

                while (jParser.nextToken() != JsonToken.END_OBJECT) {

                    String fieldName = jParser.getText();
                    if (category.equals(fieldName)) {
                        jParser.nextToken();

                        while (jParser.nextToken() != JsonToken.END_ARRAY) {

                            while (jParser.nextToken() != JsonToken.END_OBJECT) {

                                // cat_id must come first in each category because it creates the
                                // model that cat_name, cat_image_path and appinfo fill in.
                                if ("cat_id".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    categoriesModel = new CategoriesModel();
                                    categoriesModel.setId(jParser.getText());

                                } else if ("cat_name".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    categoriesModel.setCategoryName(jParser.getText());

                                }else if ("cat_image_path".equals(jParser.getText())) {
                                    Log.e("dsa", "ds"+jParser.getText());
                                    jParser.nextToken();
                                    categoriesModel.setImagePath(jParser.getText());

                                } else if ("appinfo".equals(jParser.getText())) {

                                    // Steps onto appinfo's START_ARRAY; the two loops below then
                                    // walk each app object the same way the outer loops walk
                                    // categories.
                                    jParser.nextToken();

                                    // A fresh list per category, so apps from one category never
                                    // land in another.
                                    ArrayList<AppsModel> appsList = new ArrayList<AppsModel>();
                                    AppsModel appsModel = null;
                                    while (jParser.nextToken() != JsonToken.END_ARRAY) {

                                        while (jParser.nextToken() != JsonToken.END_OBJECT) {

                                            // An app is created on id and appended only on image,
                                            // so id must come first, and an app without image is
                                            // dropped.
                                            if ("id".equals(jParser.getText())) {

                                                jParser.nextToken();
                                                appsModel = new AppsModel();
                                                appsModel.setId(jParser.getText());

                                            } else if ("name".equals(jParser.getText())) {

                                                jParser.nextToken();
                                                appsModel.setName(jParser.getText());

                                            } else if ("url".equals(jParser.getText())) {

                                                jParser.nextToken();
                                                appsModel.setUrl(jParser.getText());

                                            } else if ("image".equals(jParser.getText())) {

                                                jParser.nextToken();
                                                appsModel.setImage(jParser.getText());
                                                appsList.add(appsModel);

                                            }
                                        }
                                    }
                                    // For
                                    // {"list":[{"cat_id":"1","cat_name":"Food","appinfo":[{"id":"9","name":"A","url":"u","image":"i"}]}]},
                                    // this attaches the one-app list and appends the single
                                    // category.
                                    categoriesModel.setAppsList(appsList);
                                    categoryList.add(categoriesModel);

                                }
                            }
                        }

                    }
                }
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return categoryList;
    }

    /**
     * Reads country objects; a model is created on country_id and appended on country_flag, so
     * country_id must come first and a country without a flag is not returned.
     */
    public ArrayList<CountryModel> parseCountries(String jsonData, String category) {

        jsonData = jsonData.trim();

        ArrayList<CountryModel> countryList = new ArrayList<CountryModel>();
        CountryModel countryModel=null;
        try {

            if (jsonData.contains(category)) {
                JsonFactory jfactory = new JsonFactory();

                JsonParser jParser = jfactory.createJsonParser(jsonData);

                while (jParser.nextToken() != JsonToken.END_OBJECT) {

                    String fieldName = jParser.getText();
                    if (category.equals(fieldName)) {
                        jParser.nextToken();

                        while (jParser.nextToken() != JsonToken.END_ARRAY) {

                            while (jParser.nextToken() != JsonToken.END_OBJECT) {

                                if ("country_id".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    countryModel = new CountryModel();
                                    countryModel.setId(jParser.getText());

                                } else if ("country_name".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    countryModel.setName(jParser.getText());

                                }else if ("country_flag".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    countryModel.setImage(jParser.getText());

                                    countryList.add(countryModel);

                                }
                            }
                        }

                    }
                }
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return countryList;
    }

    /**
     * Reads nearby app objects; each is created on id and appended on image, so id must precede
     * the other fields and an entry without image is dropped.
     */
    public ArrayList<AppsModel> parseNearbyAppsList(String jsonData, String category) {

        jsonData = jsonData.trim();

        ArrayList<AppsModel> nearbyAppsList = new ArrayList<AppsModel>();
        AppsModel appsModel=null;
        try {

            if (jsonData.contains(category)) {
                JsonFactory jfactory = new JsonFactory();

                JsonParser jParser = jfactory.createJsonParser(jsonData);

                while (jParser.nextToken() != JsonToken.END_OBJECT) {

                    String fieldName = jParser.getText();
                    if (category.equals(fieldName)) {
                        jParser.nextToken();

                        while (jParser.nextToken() != JsonToken.END_ARRAY) {

                            while (jParser.nextToken() != JsonToken.END_OBJECT) {

                                if ("id".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    appsModel = new AppsModel();
                                    appsModel.setId(jParser.getText());

                                } else if ("name".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    appsModel.setName(jParser.getText());

                                } else if ("url".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    appsModel.setUrl(jParser.getText());

                                } else if ("city_name".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    appsModel.setCityName(jParser.getText());

                                } else if ("distance".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    // distance is kept as the token's text, so a numeric 1.5 is
                                    // stored as the string "1.5" and no number conversion can fail
                                    // here.
                                    appsModel.setDistance(jParser.getText());

                                } else if ("image".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    appsModel.setImage(jParser.getText());
                                    nearbyAppsList.add(appsModel);

                                }
                            }
                        }

                    }
                }
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return nearbyAppsList;
    }

    /**
     * Reads city objects into CountryModel instances, with city_id as the id and city_name as the
     * name; city_id must come first because it creates the model that city_name completes and
     * appends.
     */
    public ArrayList<CountryModel> parseCityList(String jsonData, String category) {

        jsonData = jsonData.trim();

        ArrayList<CountryModel> cityList = new ArrayList<CountryModel>();
        CountryModel countryModel=null;
        try {

            if (jsonData.contains(category)) {
                JsonFactory jfactory = new JsonFactory();

                JsonParser jParser = jfactory.createJsonParser(jsonData);

                while (jParser.nextToken() != JsonToken.END_OBJECT) {

                    String fieldName = jParser.getText();
                    if (category.equals(fieldName)) {
                        jParser.nextToken();

                        while (jParser.nextToken() != JsonToken.END_ARRAY) {

                            while (jParser.nextToken() != JsonToken.END_OBJECT) {

                                if ("city_id".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    countryModel = new CountryModel();
                                    countryModel.setId(jParser.getText());

                                } else if ("city_name".equals(jParser.getText())) {

                                    jParser.nextToken();
                                    countryModel.setName(jParser.getText());

                                    cityList.add(countryModel);

                                }
                            }
                        }

                    }
                }
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cityList;
    }

    /**
     * Unlike the streaming methods, this one builds a full org.json tree and always reads the
     * fixed key coupons rather than a key supplied by the caller.
     */
    public ArrayList<Coupons> parseCouponsList(String json_string){
        ArrayList<Coupons> couponsArrayLists = new ArrayList<Coupons>();
        Coupons coupons;
        JSONObject jobj;
        JSONArray jsonArray;
        JSONObject coupObj;
        try {
            jobj = new JSONObject(json_string);
            // getJSONArray throws JSONException when coupons is missing or is not an array; the
            // catch then returns the empty list.
            jsonArray = jobj.getJSONArray("coupons");

            for(int i=0; i<jsonArray.length();i++){
                coupObj = jsonArray.getJSONObject(i);
                coupons = new Coupons();
                // Each of the ten getString calls throws JSONException if its field is missing,
                // which ends the whole loop: coupons added before that element are returned, while
                // the failing one and all after it are not.
                coupons.setId(coupObj.getString("id"));
                coupons.setCat_id(coupObj.getString("cat_id"));
                coupons.setCat_name(coupObj.getString("cat_name"));
                coupons.setName(coupObj.getString("name"));
                coupons.setCoupon_type(coupObj.getString("coupon_type"));
                coupons.setCoupon_code(coupObj.getString("coupon_code"));
                coupons.setDescription(coupObj.getString("description"));
                coupons.setCoupon_image(coupObj.getString("coupon_image"));
                coupons.setCoupon_url(coupObj.getString("coupon_url"));
                coupons.setExpiry_date(coupObj.getString("expiry_date"));


                couponsArrayLists.add(coupons);

            }
        } catch (JSONException e) {
            // Failures are only logged, so callers cannot tell an error from an empty coupons
            // array.
            Log.e("exception while", "parsing coupons" + e.getMessage());
        }
        return couponsArrayLists;
    }
}
