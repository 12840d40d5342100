/*
 * Room database named "ant-db" holding announcements and notifications. Its save and delete
 * helpers hand the work to TaskRunner and return before it runs, and each task reaches the DAOs
 * through the database AnnouncementManager supplies rather than through this object.
 */
package com.selrinix.database;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;

import dao.AnnouncementDao;
import dao.NotificationDao;
import announcements.Announcement;
import announcement.AnnouncementManager;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import tasks.TaskRunner;

public abstract class ATDatabase extends RoomDatabase {

    public static ATDatabase getInstance(Context context) {
        // Builds a new database object on every call; when the stored schema version has no
        // migration path, Room drops and recreates the tables, losing their rows.
        return Room.databaseBuilder(context, ATDatabase.class, "ant-db").fallbackToDestructiveMigration().build();
    }

    public void saveAnnouncements(final Context context, final List<Announcement> announcements) {
        // A null or empty list submits no task.
        if (announcements == null || announcements.size() <= 0) {
            return;
        }
        TaskRunner.getInstance().submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                List<Integer> modelIds = AnnouncementManager.ensureInstance().getDatabase(context)
                        .announcementDao().getReadIds();
                // Keep the read state of announcements that were already marked as read
                if (modelIds != null && modelIds.size() > 0) {
                    // For example, with read ids 3 and 7 stored and incoming ids 7 and 9, entry 7
                    // is marked read before insertion and entry 9 keeps its own flag.
                    for (Announcement entity : announcements) {
                        if (modelIds.contains(entity.getId())) {
                            entity.setRead(true);
                        }
                    }
                }
                return AnnouncementManager.ensureInstance().getDatabase(context).announcementDao()
                        .insertAll(announcements);
            }
        });
    }

    public void deleteAnnouncement(final Context context, final int modelId) {
        // Deletes by id off the calling thread; the count the DAO returns is not passed back to
        // the caller.
        TaskRunner.getInstance().submit(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return AnnouncementManager.ensureInstance().getDatabase(context).announcementDao()
                        .delete(modelId);
            }
        });
    }

    public void deleteNotification(final Context context, final String uuid) {
        TaskRunner.getInstance().submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return AnnouncementManager.ensureInstance().getDatabase(context).notificationDao()
                        .delete(uuid);
            }
        });
    }

    public abstract AnnouncementDao announcementDao();

    public abstract NotificationDao notificationDao();
}
