/*
 * Holds one coupon from the coupons web service. The setters fill every field, but the image is
 * the only one this class reads back.
 */
package com.ellaza.shopmobi.models;

/**
 * A coupon of the coupons web service; its image is shown as a page of the pager.
 */
public class Coupons {

    private String id;
    /**
     * The field names use underscores, like the keys of the coupons web service, so each setter
     * lines up with the key of the same name.
     */
    private String cat_id;
    private String cat_name;
    private String name;
    private String coupon_type;
    private String coupon_code;
    private String description;
    private String coupon_image;
    private String coupon_url;
    /**
     * Kept as the raw string it was received as. Nothing here parses or compares it as a date.
     */
    private String expiry_date;

    public void setId(String id) {
        this.id = id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCoupon_type(String coupon_type) {
        this.coupon_type = coupon_type;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoupon_image() {
        return coupon_image;
    }

    public void setCoupon_image(String coupon_image) {
        this.coupon_image = coupon_image;
    }

    public void setCoupon_url(String coupon_url) {
        this.coupon_url = coupon_url;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }
}
