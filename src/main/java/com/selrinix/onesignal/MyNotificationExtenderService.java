package com.selrinix.onesignal;

import android.content.Context;

import com.onesignal.d2_2;
import com.onesignal.e3_2;

import announcement.AnnouncementManager;
import announcements.Promotion;
import app.common.UiUtils;
import app.notice.NoticeClickHandler;

import executor.TaskRunner;

public class MyNotificationExtenderService implements e3_2.h0_2 {

    String tag = "MyNotificationExtender";

    private void saveNotification(Context context, d2_2 receivedResult)  {

        try {
            Promotion promotion = new Promotion();
            promotion.setOrder(receivedResult.c().e());
            promotion.setLevel(NoticeClickHandler.resolveType(receivedResult.c().d()));
            promotion.setKeyword(receivedResult.c().h());
            promotion.setName(receivedResult.c().l());
            promotion.setLabel(receivedResult.c().f());
            promotion.setSummary(receivedResult.c().d().toString());
            promotion.setImageUrl(UiUtils.getCurrentDateTime());
            AnnouncementManager.getInstance().getDatabase(context).getDao().insert(promotion);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private  Void processNotification(Context context, d2_2 receivedResult) throws Exception {
        saveNotification(context, receivedResult);
        return null;
    }

    private static void completeNotification(d2_2 receivedResult, Void result) {
        receivedResult.b(receivedResult.c());
    }
    @Override
    public void remoteNotificationReceived(Context context, d2_2 notification) {
       TaskRunner.getInstance().executeAsync(() -> {
            return processNotification(context, notification);
        }, result -> {
            completeNotification(notification, result);
        });
    }
}
