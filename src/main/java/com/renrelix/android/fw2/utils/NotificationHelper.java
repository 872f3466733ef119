/*
 * Posts a status-bar notification through a chain of showNotification overloads. Each shorter
 * overload fills in one default and delegates onward: first the default id, then cancelling the
 * previous notification, then no custom view. The full version optionally cancels any notification
 * under the same id, wraps the launch intent in a PendingIntent keyed by that id, and builds the
 * notification in big-text style. It then posts it under that id.
 */
package com.renrelix.android.fw2.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class NotificationHelper {

    /**
     * A single id from Helper.createIntTag, fixed for the class's lifetime, used when a caller
     * gives no id or gives 0.
     */
    private static int NOTIFICATION_DEFAULT_ID = Helper.createIntTag();

    /**
     * Uses the default id and cancels any earlier notification posted under it.
     */
    public static void showNotification(Context pContext, int pIcon, CharSequence pTickerText, CharSequence pContentTitle, CharSequence pContentText,
            Intent pLaunchIntent) {

        showNotification(pContext, NOTIFICATION_DEFAULT_ID, pIcon, pTickerText, pContentTitle, pContentText, pLaunchIntent);
    }

    public static void showNotification(Context pContext, int pId, int pIcon, CharSequence pTickerText, CharSequence pContentTitle,
            CharSequence pContentText, Intent pLaunchIntent) {

        showNotification(pContext, pId, pIcon, pTickerText, pContentTitle, pContentText, pLaunchIntent, true);
    }

    /**
     * Passes no custom content view, so the standard title and text layout is used.
     */
    public static void showNotification(Context pContext, int pId, int pIcon, CharSequence pTickerText, CharSequence pContentTitle,
            CharSequence pContentText, Intent pLaunchIntent, boolean pCancelLast) {

        showNotification(pContext, pId, pIcon, pTickerText, pContentTitle, pContentText, null, pLaunchIntent, pCancelLast);
    }

    public static void showNotification(Context pContext, int pId, int pIcon, CharSequence pTickerText, CharSequence pContentTitle,
            CharSequence pContentText, RemoteViews pContentView, Intent pLaunchIntent, boolean pCancelLast) {

        // Zero maps to the default id, so passing 0 shares the one default slot with the id-less
        // overload.
        if (pId == 0) pId = NOTIFICATION_DEFAULT_ID;

        NotificationManager nm = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // When pCancelLast is false, notify below replaces any notification with the same id in
        // place.
        if (pCancelLast) {
            nm.cancel(pId);
        }

        // The request code is the notification id, so each id has its own intent, and FLAG_UPDATE_CURRENT
        // puts this launch intent's extras in it; FLAG_ONE_SHOT lets this intent be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(pContext, pId, pLaunchIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(pContext);
        // The notification is removed from the bar when the user taps it.
        builder.setAutoCancel(true);
        // DEFAULT_ALL turns on the default sound, vibration and lights.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setSmallIcon(pIcon);
        builder.setTicker(pTickerText);
        builder.setContentTitle(pContentTitle);
        builder.setContentText(pContentText);
        builder.setContentIntent(contentIntent);
        // A custom view replaces the standard layout only when one is given; every shorter
        // overload passes null here.
        if (Helper.isNotNull(pContentView)) {
            builder.setContent(pContentView);
        }

        // Big-text style shows the full content text when expanded, so long messages are not cut
        // to one line.
        NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
        bts.setBuilder(builder);
        bts.bigText(pContentText);

        // Building through the style returns the builder's notification with the style applied.
        Notification n = bts.build();

        nm.notify(pId, n);
    }

}
