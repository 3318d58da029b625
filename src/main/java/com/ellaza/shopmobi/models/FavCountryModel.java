package com.ellaza.shopmobi.models;

/**
 * A favourite country; FavoriteAppsList only declares a list of it.
 */
public class FavCountryModel {
}
