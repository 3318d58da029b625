/*
 * Holds a category with its shops. Serializing it as the "category" extra carries the whole apps
 * list along, which works because AppsModel is Serializable too.
 */
package com.ellaza.shopmobi.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category with its shops; passed whole as the "category" extra.
 */
public class CategoriesModel implements Serializable {

    private String id;
    private String categoryName;
    private String imagePath;
    /**
     * This can be null. CategoryDetails checks it with Utilities.hasData before using it.
     */
    private ArrayList<AppsModel> appsList;
    /**
     * Starts out false and changes only through setSelected.
     */
    private boolean selected;

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public ArrayList<AppsModel> getAppsList() {
        return appsList;
    }

    public void setAppsList(ArrayList<AppsModel> appsList) {
        this.appsList = appsList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
