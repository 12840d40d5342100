/*
 * Declares the callbacks that set up and show an announcement, plus a listener that receives a
 * count.
 */
package announcement;

import android.content.Context;

import announcements.Announcement;

public interface AnnouncementCallback {
    void setUp(Context context, Announcement announcement);
    void showAnnouncement(Context context, int primaryLayout, int secondaryLayout);

    interface CountListener {
        void onCount(int count);
    }
}
