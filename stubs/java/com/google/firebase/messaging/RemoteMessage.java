// Stand-in for Firebase Cloud Messaging's RemoteMessage (not on any reachable registry): the delivered extras; a
// message without "title" and "body" has no notification.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    private final Bundle mData;

    public RemoteMessage(Bundle data) {
        mData = data;
    }

    public Notification getNotification() {
        if (!mData.containsKey("title") && !mData.containsKey("body")) {
            return null;
        }
        return new Notification(mData.getString("title"), mData.getString("body"));
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
