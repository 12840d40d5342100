package notification;

import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import org.json.JSONObject;

import announcement.AnnouncementManager;

/**
 * OneSignal handlers. An opened notification starts the app's launcher activity with its payload
 * in the json_data extra, which MainActivity.onNewIntent hands to NoticeClickHandler. A
 * notification arriving in the foreground is still displayed.
 */
public class NotificationHandler implements OneSignal.OSNotificationOpenedHandler,
        OneSignal.OSNotificationWillShowInForegroundHandler {

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        AnnouncementManager manager = AnnouncementManager.ensureInstance();
        JSONObject data = result.getNotification().getAdditionalData();
        Context context = manager.getApplication();
        Intent intent = new Intent(context, manager.getActivityClass())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (data != null) {
            intent.putExtra("json_data", data.toString());
        }
        context.startActivity(intent);
    }

    @Override
    public void notificationWillShowInForeground(OSNotificationReceivedEvent event) {
        event.complete(event.getNotification());
    }
}
