/*
 * Stores, lists and deletes notification rows for NotificationDao. The constructor prepares two
 * reusable statements on the shared RoomDatabase: an insert adapter whose bind order matches the
 * thirteen column placeholders, and a delete keyed by uuid. getAll gives Room's invalidation
 * tracker a query callback, so the returned LiveData re-runs it whenever the notification table
 * changes. insert and delete each run their statement on the calling thread inside their own
 * transaction.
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

import announcements.Promotion;

/**
 * Hand-written Room implementation of NotificationDao over the notification table that
 * ATDatabase_Impl creates (column mapping in NotificationDao).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDao_Impl implements NotificationDao {
    // Database every statement and query here runs against; it also supplies the invalidation
    // tracker that drives getAll.
    private final RoomDatabase __db;

    // Binds a Promotion to an INSERT OR REPLACE statement, so a row that clashes with an existing
    // row on a key or unique constraint replaces that row instead of failing the insert.
    private final EntityInsertionAdapter<Promotion> __insertionAdapterOfPromotion;

    // One compiled DELETE shared between calls; each acquire must be paired with a release so the
    // next delete can reuse it.
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public NotificationDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPromotion = new EntityInsertionAdapter<Promotion>(__db) {
            @Override
            protected String createQuery() {
                // The column order here fixes the placeholder numbers used in bind: id is 1, uuid
                // is 2, and so on up to notificationType at 13.
                return "INSERT OR REPLACE INTO `notification` (`id`,`uuid`,`notificationId`,`title`,`description`,`board_category_id`,`board_content_id`,`jsonData`,`web_url`,`web_view_url`,`updated_at`,`has_read`,`notificationType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Promotion value) {
                // The indexes must follow the column list in createQuery; moving a column there
                // without renumbering here would store values in the wrong columns.
                stmt.bindLong(1, value.getIndex());
                bindText(stmt, 2, value.getKeyword());
                stmt.bindLong(3, value.getOrder());
                bindText(stmt, 4, value.getName());
                bindText(stmt, 5, value.getLabel());
                stmt.bindLong(6, value.getWidth());
                stmt.bindLong(7, value.getHeight());
                bindText(stmt, 8, value.getSummary());
                bindText(stmt, 9, value.getUrl());
                bindText(stmt, 10, value.getSubtitle());
                bindText(stmt, 11, value.getImageUrl());
                stmt.bindLong(12, value.getStatus());
                stmt.bindLong(13, value.getLevel());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM notification WHERE uuid = ?";
            }
        };
    }

    // Android's bindString does not accept null, so a null text field goes in as SQL NULL and
    // reads back from the cursor as null.
    private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public LiveData<List<Promotion>> getAll() {
        // The query has no placeholders, so it is acquired with zero arguments; ordering by rowid
        // DESC puts the rows inserted most recently first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM notification ORDER BY rowid DESC", 0);
        // Watching the notification table makes Room run call() again after writes to that table
        // while the LiveData is observed; false means the query is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"notification"}, false, new Callable<List<Promotion>>() {
            @Override
            public List<Promotion> call() {
                // false asks Room not to copy the cursor into memory, and null means no
                // cancellation signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // The list is sized to the row count so it does not grow while it fills; an
                    // empty table gives an empty list, not null.
                    final List<Promotion> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Promotion _item = new Promotion();
                        // Each column is looked up by name, so the mapping does not depend on
                        // column order, but it throws if a named column is missing.
                        _item.setIndex(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
                        _item.setKeyword(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "uuid")));
                        _item.setOrder(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId")));
                        _item.setName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title")));
                        _item.setLabel(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "description")));
                        _item.setWidth(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "board_category_id")));
                        _item.setHeight(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "board_content_id")));
                        _item.setSummary(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData")));
                        _item.setUrl(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "web_url")));
                        _item.setSubtitle(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "web_view_url")));
                        _item.setImageUrl(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at")));
                        _item.setStatus(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "has_read")));
                        _item.setLevel(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "notificationType")));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closes the cursor even when a read throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Every re-run of call() reuses the same query object, so it goes back to Room's
                // pool only when the callback itself is garbage-collected.
                _statement.release();
            }
        });
    }

    @Override
    public int delete(String uuid) {
        // Room throws here if the call is made inside a suspending transaction; the delete below
        // runs blocking on this thread.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        // A null uuid binds SQL NULL, and uuid = NULL is never true in SQL, so no row matches and
        // 0 is returned.
        if (uuid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, uuid);
        }
        __db.beginTransaction();
        try {
            // Returns the number of rows removed: 0 when no row has this uuid, or more than 1 when
            // several rows share it.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction, which rolls back if setTransactionSuccessful was not reached,
            // and then releases the shared statement for reuse.
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public long insert(Promotion promotion) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the rowid that SQLite assigned to the inserted row.
            final long _result = __insertionAdapterOfPromotion.insertAndReturnId(promotion);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // This DAO uses no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
