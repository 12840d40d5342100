/*
 * Handles each remote notification received by saving a Promotion record built from it, then
 * completing the event with the unchanged notification. Saving is handed to TaskRunner, and
 * completion happens in the result handler. Any failure while saving is caught inside
 * saveNotification, so processNotification always returns null normally.
 */
package com.selrinix.onesignal;

import android.content.Context;

import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import announcement.AnnouncementManager;
import announcements.Promotion;
import app.common.UiUtils;
import app.notice.NoticeClickHandler;

import tasks.TaskRunner;

public class MyNotificationExtenderService implements OneSignal.OSRemoteNotificationReceivedHandler {

    String tag = "MyNotificationExtender";

    private void saveNotification(Context context, OSNotificationReceivedEvent receivedResult)  {

        try {
            Promotion promotion = new Promotion();
            // Mapping: order takes the Android notification id, level the checkTarget result,
            // keyword the notification id, name the title, label the body, summary the additional
            // data text, and imageUrl the current date-time.
            promotion.setOrder(receivedResult.getNotification().getAndroidNotificationId());
            promotion.setLevel(NoticeClickHandler.checkTarget(receivedResult.getNotification().getAdditionalData()));
            promotion.setKeyword(receivedResult.getNotification().getNotificationId());
            promotion.setName(receivedResult.getNotification().getTitle());
            promotion.setLabel(receivedResult.getNotification().getBody());
            // If the additional data is null, toString throws here and the catch skips the whole
            // insert.
            promotion.setSummary(receivedResult.getNotification().getAdditionalData().toString());
            promotion.setImageUrl(UiUtils.getCurrentDateTime());
            AnnouncementManager.getInstance().getDatabase(context).notificationDao().insert(promotion);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private  Void processNotification(Context context, OSNotificationReceivedEvent receivedResult) throws Exception {
        saveNotification(context, receivedResult);
        return null;
    }

    private static void completeNotification(OSNotificationReceivedEvent receivedResult, Void result) {
        // The result is ignored. Completing with the same notification lets it be shown
        // unmodified.
        receivedResult.complete(receivedResult.getNotification());
    }
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notification) {
       // The event is completed only after processNotification has returned.
       TaskRunner.getInstance().execute(() -> {
            return processNotification(context, notification);
        }, result -> {
            completeNotification(notification, result);
        });
    }
}
