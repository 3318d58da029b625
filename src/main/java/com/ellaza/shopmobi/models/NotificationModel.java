package com.ellaza.shopmobi.models;

/**
 * A received push message; kept by Gson in the "notifications" list.
 */
public class NotificationModel {

    /**
     * Gson stores these under their field names in "notifications", so renaming a field drops that
     * value from kept messages.
     */
    private String title;
    private String body;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
