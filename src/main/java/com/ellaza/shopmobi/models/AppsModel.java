/*
 * Holds one shop's fields as strings. It is Serializable so it can travel whole in intent extras,
 * and Gson stores its fields in the "favoriteApps" list.
 */
package com.ellaza.shopmobi.models;

import java.io.Serializable;

/**
 * A shop; passed whole as the "app" extra and kept by Gson in the "favoriteApps" list.
 */
public class AppsModel implements Serializable {

    /**
     * Gson names its JSON keys after these fields, so renaming a field stops stored favourites
     * from reading back into it.
     */
    private String id;
    private String name;
    private String url;
    private String image;
    private String cityName;
    /**
     * Kept as text, just as it was received. Nothing here parses it as a number.
     */
    private String distance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
