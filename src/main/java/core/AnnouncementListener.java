package core;

/**
 * Told when the shown announcements change.
 */
public interface AnnouncementListener {
    void onAnnouncementsChanged();
}
