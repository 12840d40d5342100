package com.onesignal;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;

import org.json.JSONObject;

/**
 * Delivers a push to the app the way OneSignal does: the extension named in the manifest gets the
 * received event (OneSignal's own classes, reached from their package).
 */
public final class PushSupport {

    /** OneSignal's payload: custom.i is the notification id, custom.a the additional data. */
    public static JSONObject payload(String uuid, String title, String body, JSONObject data) throws Exception {
        return new JSONObject().put("title", title).put("alert", body)
                .put("custom", new JSONObject().put("i", uuid).put("a", data).toString());
    }

    public static void receive(Context context, JSONObject payload) {
        OSNotificationController.setupNotificationServiceExtension(context);
        OSNotification notification = new OSNotification(payload);
        OSNotificationController controller = new OSNotificationController(context, notification, payload, false, false, System.currentTimeMillis() / 1000);
        OneSignal.remoteNotificationReceivedHandler.remoteNotificationReceived(context, controller.getNotificationReceivedEvent());
    }

    /** A tap on the shown notification, handled by OneSignal's own open path from its receiver activity. */
    public static void tap(Activity receiver, JSONObject payload) {
        OneSignal.handleNotificationOpen(receiver, new JSONArray().put(payload), OSNotificationFormatHelper.getOSNotificationIdFromJson(payload));
    }
}
