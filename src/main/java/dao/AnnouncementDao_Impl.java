/*
 * Implements AnnouncementDao on Room's runtime classes over announcement_data. Writes go through
 * prepared statements inside a transaction: an INSERT OR REPLACE adapter that binds all thirteen
 * columns, and a shared DELETE by id. getCount and getAll return LiveData built by the
 * invalidation tracker, which reruns their queries on table changes while the data is observed.
 * getReadIds queries once, on the calling thread. The column order in the insert SQL and the bind
 * indexes must stay in step with the table.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import announcements.Announcement;

/**
 * Hand-written Room implementation of AnnouncementDao over the announcement_data table that
 * ATDatabase_Impl creates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AnnouncementDao_Impl implements AnnouncementDao {
    // The database through which every query and transaction runs.
    private final RoomDatabase __db;

    // Built once; it compiles the insert SQL and reuses the statement for every row.
    private final EntityInsertionAdapter<Announcement> __insertionAdapterOfAnnouncement;

    // A reused delete statement; each call must pair acquire with release.
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public AnnouncementDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAnnouncement = new EntityInsertionAdapter<Announcement>(__db) {
            @Override
            protected String createQuery() {
                // INSERT OR REPLACE replaces an existing row whole, has_read included, so a
                // re-inserted announcement takes the read state the caller gives it.
                return "INSERT OR REPLACE INTO `announcement_data` (`id`,`item_type`,`type`,`wb_category_id`,`title`,`created_at`,`updated_at`,`app_id_android`,`app_id_ios`,`web_url`,`pdf_link`,`has_read`,`modelId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Announcement value) {
                // Indexes 1 to 13 follow the column list in createQuery; changing the order in one
                // place without the other stores values in the wrong columns.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getItemType());
                stmt.bindLong(3, value.getType());
                stmt.bindLong(4, value.getWbCategoryId());
                // Strings go through bindText, so a null title or URL becomes SQL NULL.
                bindText(stmt, 5, value.getTitle());
                bindText(stmt, 6, value.getCreatedAt());
                bindText(stmt, 7, value.getUpdatedAt());
                bindText(stmt, 8, value.getAppIdAndroid());
                bindText(stmt, 9, value.getAppIdIos());
                bindText(stmt, 10, value.getWebUrl());
                bindText(stmt, 11, value.getPdfLink());
                // The boolean is stored as 1 for read and 0 for unread, the values getCount and
                // getReadIds compare against.
                stmt.bindLong(12, value.isRead() ? 1 : 0);
                stmt.bindLong(13, value.getModelId());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM announcement_data WHERE id = ?";
            }
        };
    }

    private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
        // bindString rejects null, so a null value goes through bindNull.
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public LiveData<Integer> getCount() {
        // The query takes no arguments; the statement is held for the LiveData's lifetime and
        // released only in finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM announcement_data WHERE has_read = 0", 0);
        // false means the callable runs outside a transaction; the tracker watches only
        // announcement_data.
        return __db.getInvalidationTracker().createLiveData(new String[]{"announcement_data"}, false, new Callable<Integer>() {
            @Override
            public Integer call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // COUNT(*) always yields one row; the 0 fallback covers an empty cursor.
                    return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<List<Announcement>> getAll() {
        // Rows come in ascending id order, so the last element has the highest id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM announcement_data ORDER BY id ASC", 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"announcement_data"}, false, new Callable<List<Announcement>>() {
            @Override
            public List<Announcement> call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Presized to the row count so the list does not grow while it fills.
                    final List<Announcement> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Announcement _item = new Announcement();
                        // Columns are found by name, so the column order of SELECT * does not
                        // matter; a missing column throws IllegalArgumentException.
                        _item.setId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
                        _item.setItemType(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "item_type")));
                        _item.setType(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "type")));
                        _item.setWbCategoryId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "wb_category_id")));
                        _item.setTitle(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title")));
                        _item.setCreatedAt(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "created_at")));
                        _item.setUpdatedAt(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at")));
                        _item.setAppIdAndroid(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "app_id_android")));
                        _item.setAppIdIos(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "app_id_ios")));
                        _item.setWebUrl(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "web_url")));
                        _item.setPdfLink(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "pdf_link")));
                        // Any nonzero has_read value counts as read.
                        _item.setRead(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "has_read")) != 0);
                        _item.setModelId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "modelId")));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<Integer> getReadIds() {
        // Runs at once on the caller's thread and returns a plain list, not LiveData.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM announcement_data WHERE has_read = 1", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<Integer> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getInt(0));
            }
            return _result;
        } finally {
            _cursor.close();
            // Unlike the LiveData queries, this statement is released right after use.
            _statement.release();
        }
    }

    @Override
    public List<Long> insertAll(List<Announcement> announcements) {
        __db.assertNotSuspendingTransaction();
        // One transaction covers the whole list: either every row is written or, if an exception
        // occurs, none is.
        __db.beginTransaction();
        try {
            // Returns the new row ids in input order; an empty input list gives an empty result.
            final List<Long> _result = __insertionAdapterOfAnnouncement.insertAndReturnIdsList(announcements);
            // Without this call, endTransaction rolls the inserts back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(int id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        _stmt.bindLong(1, id);
        __db.beginTransaction();
        try {
            // Returns the number of rows deleted, 0 when no row has that id.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Releasing in finally lets the next delete reuse the statement even after a failure.
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed: every column maps to a plain int or String.
        return Collections.emptyList();
    }
}
