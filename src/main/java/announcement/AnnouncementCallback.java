package announcement;

import android.content.Context;

import announcements.Announcement;

public interface AnnouncementCallback {
    void onCustomClick(Context context, Announcement announcement);
    /**
     * Opens a board: its category id and item type.
     */
    void onBoardClick(Context context, int categoryId, int itemType);

    interface CountListener {
        void onCount(int count);
    }
}
