/*
 * Checks push messages end to end. A delivered message shows a notification that opens MainScreen,
 * a newer message replaces the shown notification, and every message is kept for
 * NotificationCenter, newest first. Messages are fed straight into MyFirebaseMessagingService, and
 * NotificationCenter is rebuilt to read what was kept.
 */
package com.ellaza.shopmobi.PushNotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.shopmobi.AppTest;
import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.models.NotificationModel;
import com.ellaza.shopmobi.ui.New.MainScreen;
import com.ellaza.shopmobi.ui.New.NotificationCenter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTest {

    /** Delivers a message as the messaging service would. */
    private void deliver(String title, String body) {
        // The title and body travel as plain extras, which the messaging service reads as the
        // notification's content.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", title).putExtra("body", body);
        // startCommand runs the service's handling of this one message synchronously.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private NotificationCenter openCenter() {
        return Robolectric.buildActivity(NotificationCenter.class).setup().get();
    }

    @Test
    public void aMessageIsNotifiedAndKept() {
        // Before any message arrives, the center shows its empty-state text.
        assertEquals("No notifications yet", ((TextView) openCenter().findViewById(R.id.tvMessage)).getText().toString());

        // a message with a data payload alone has no notification to show or keep
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("coupon", "KURTA20")).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        deliver("Big sale", "50% off at Kurta House");
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Big sale", shadowOf(notification).getContentTitle().toString());
        assertEquals("50% off at Kurta House", shadowOf(notification).getContentText().toString());
        // Tapping the notification opens MainScreen.
        assertEquals(MainScreen.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        deliver("Free delivery", "Spice Box delivers free today");
        // The count stays at one, so the second notification replaced the first instead of adding
        // to it.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("Free delivery", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString());

        ListView list = openCenter().findViewById(R.id.listView);
        // Both messages were kept, even though only one notification is still shown.
        assertEquals(2, list.getAdapter().getCount());
        // The newest message comes first in the list.
        assertEquals("Free delivery", ((NotificationModel) list.getAdapter().getItem(0)).getTitle());
        assertEquals("Big sale", ((NotificationModel) list.getAdapter().getItem(1)).getTitle());
    }
}
