/*
 * Receives Firebase push messages, shows each one that carries a notification payload as a system
 * notification, and appends its title and body to a JSON list kept in the "prefs" shared
 * preferences under "notifications". onMessageReceived drives both steps, and sendNotification
 * builds the notification that opens MainScreen when tapped. Every notification is posted with id
 * 0, so a new message replaces the one still showing. The stored list grows by one entry per
 * message unless saving fails.
 */
package com.ellaza.shopmobi.PushNotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.models.NotificationModel;
import com.ellaza.shopmobi.ui.New.MainScreen;
import com.ellaza.shopmobi.utils.Utilities;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    /**
     * Shows and stores the message's notification payload; a data-only message has none and is
     * left alone.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification == null) {
            return;
        }
        // The notification is shown before storage is attempted, so an exception while saving
        // never stops it from appearing, and the empty catch below keeps it from reaching
        // Firebase.
        sendNotification(notification.getBody(), notification.getTitle());

        try {
            NotificationModel notificationModel = new NotificationModel();
            notificationModel.setBody(notification.getBody());
            notificationModel.setTitle(notification.getTitle());

            // The file and key names here must match wherever the saved list is read back.
            SharedPreferences mPreferencesGlobal = getSharedPreferences("prefs", MODE_PRIVATE);
            String strJSON = mPreferencesGlobal.getString("notifications", "");
            ArrayList<NotificationModel> notificationList = new ArrayList<>();
            // An empty value, or the literal "null" that Gson writes for a null list, means
            // nothing is stored yet, so the list starts empty.
            if (Utilities.hasData(strJSON) && !strJSON.equals("null")) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<NotificationModel>>() {
                }.getType();
                notificationList.addAll((ArrayList<NotificationModel>) gson.fromJson(strJSON, listType));
            }
            notificationList.add(notificationModel);

            // The whole list is serialised again and rewritten. commit writes synchronously, so
            // the new entry is on disk before the method returns.
            strJSON = new Gson().toJson(notificationList);
            SharedPreferences.Editor editor = mPreferencesGlobal.edit();
            editor.putString("notifications", strJSON);
            editor.commit();
        } catch (Exception e) {

        }
    }

    private void sendNotification(String messageBody, String tittle) {
        Intent intent = new Intent(this, MainScreen.class);
        // If MainScreen is already in the task, the activities above it are closed instead of a
        // second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(tittle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new message replace the previous notification rather than
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
