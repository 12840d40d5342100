package dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import announcements.Announcement;

/**
 * Room DAO of the announcement_data table (implementation: AnnouncementDao_Impl).
 */
public interface AnnouncementDao {
    /** Unread rows, for the toolbar badge. */
    LiveData<Integer> getCount();

    /** All rows by ascending id, so the last row carries the paging cursor. */
    LiveData<List<Announcement>> getAll();

    List<Integer> getReadIds();

    /** Inserts or replaces by id. */
    List<Long> insertAll(List<Announcement> announcements);

    int delete(int id);
}
