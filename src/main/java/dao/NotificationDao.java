package dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import announcements.Promotion;

/**
 * Room DAO of the notification table (implementation: NotificationDao_Impl). A Promotion row maps
 * name=title, label=description, keyword=uuid, summary=jsonData, imageUrl=updated_at,
 * order=notificationId, level=notificationType, status=has_read, url=web_url,
 * subtitle=web_view_url, index=id, width=board_category_id, height=board_content_id.
 */
public interface NotificationDao {
    /** Newest saved first. */
    LiveData<List<Promotion>> getAll();

    int delete(String uuid);

    long insert(Promotion promotion);
}
