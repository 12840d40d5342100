/*
 * Room's implementation of ATDatabase for schema version 1. createOpenHelper hands the SQLite
 * helper a delegate that creates, drops and validates the two tables and forwards create, open and
 * destructive-migration events to the registered callbacks. The identity hash written into
 * room_master_table matches the first hash given to RoomOpenHelper, which Room compares on each
 * open. The invalidation tracker watches both tables, and each DAO is built lazily at most once
 * per database object.
 */
package com.selrinix.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.AnnouncementDao;
import dao.AnnouncementDao_Impl;
import dao.NotificationDao;
import dao.NotificationDao_Impl;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ATDatabase_Impl extends ATDatabase {
    // Volatile so the unlocked first read in announcementDao sees an instance fully built by
    // another thread.
    private volatile AnnouncementDao announcementDao;

    private volatile NotificationDao notificationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's argument is the schema version; a file stored at another version goes
        // through migration, or through dropAllTables and createAllTables under the destructive
        // fallback ATDatabase.getInstance enables.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // announcement_data is keyed by id and notification by uuid. Any column change
                // here must be matched in the checks in onValidateSchema, or validation reports a mismatch.
                db.execSQL("CREATE TABLE IF NOT EXISTS `announcement_data` (`id` INTEGER NOT NULL, `item_type` INTEGER NOT NULL, `type` INTEGER NOT NULL, `wb_category_id` INTEGER NOT NULL, `title` TEXT, `created_at` TEXT, `updated_at` TEXT, `app_id_android` TEXT, `app_id_ios` TEXT, `web_url` TEXT, `pdf_link` TEXT, `has_read` INTEGER NOT NULL, `modelId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Here id is an ordinary column and uuid is the sole key, so two notifications may
                // share an id but not a uuid.
                db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`id` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `notificationId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `board_category_id` INTEGER NOT NULL, `board_content_id` INTEGER NOT NULL, `jsonData` TEXT, `web_url` TEXT, `web_view_url` TEXT, `updated_at` TEXT, `has_read` INTEGER NOT NULL, `notificationType` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash in this row has to equal the identity hash passed to RoomOpenHelper
                // below; if the file holds a different one, Room refuses to open it.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ebe35a9a447910b9621273300181f532')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Both tables are dropped before any mCallbacks entry is notified.
                db.execSQL("DROP TABLE IF EXISTS `announcement_data`");
                db.execSQL("DROP TABLE IF EXISTS `notification`");
                // When mCallbacks is null, no entry is notified.
                if (ATDatabase_Impl.this.mCallbacks != null) {
                    int _size = ATDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ATDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Called only when the file is first created, after createAllTables has run.
                if (ATDatabase_Impl.this.mCallbacks != null) {
                    int _size = ATDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ATDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The field mDatabase is assigned first, then internalInitInvalidationTracker runs, then each mCallbacks entry receives onOpen.
                ATDatabase_Impl.this.mDatabase = db;
                ATDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (ATDatabase_Impl.this.mCallbacks != null) {
                    int _size = ATDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ATDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            // Empty: no step runs before migrations.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                // Drops any FTS content-sync triggers found in the file after a migration; this
                // schema declares no FTS tables, as the empty shadow map below shows.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Capacity 13 matches the column count. Column arguments are name, declared type,
                // not-null flag, primary-key position, default value and a final origin flag;
                // position 0 means the column is outside the key.
                final HashMap<String, TableInfo.Column> _columnsAnnouncementData = new HashMap<>(13);
                // Position 1 makes id the first and only key column, matching PRIMARY KEY(`id`) in
                // createAllTables.
                _columnsAnnouncementData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsAnnouncementData.put("item_type", new TableInfo.Column("item_type", "INTEGER", true, 0, null, 1));
                _columnsAnnouncementData.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsAnnouncementData.put("wb_category_id", new TableInfo.Column("wb_category_id", "INTEGER", true, 0, null, 1));
                // Not-null false matches the TEXT columns created without NOT NULL.
                _columnsAnnouncementData.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsAnnouncementData.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, 1));
                _columnsAnnouncementData.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, null, 1));
                _columnsAnnouncementData.put("app_id_android", new TableInfo.Column("app_id_android", "TEXT", false, 0, null, 1));
                _columnsAnnouncementData.put("app_id_ios", new TableInfo.Column("app_id_ios", "TEXT", false, 0, null, 1));
                _columnsAnnouncementData.put("web_url", new TableInfo.Column("web_url", "TEXT", false, 0, null, 1));
                _columnsAnnouncementData.put("pdf_link", new TableInfo.Column("pdf_link", "TEXT", false, 0, null, 1));
                _columnsAnnouncementData.put("has_read", new TableInfo.Column("has_read", "INTEGER", true, 0, null, 1));
                _columnsAnnouncementData.put("modelId", new TableInfo.Column("modelId", "INTEGER", true, 0, null, 1));
                // Empty sets mean no foreign keys or indices are expected; adding one to the table
                // requires it here as well as in createAllTables.
                final HashSet<TableInfo.ForeignKey> _foreignKeysAnnouncementData = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesAnnouncementData = new HashSet<>(0);
                final TableInfo _infoAnnouncementData = new TableInfo("announcement_data", _columnsAnnouncementData, _foreignKeysAnnouncementData, _indicesAnnouncementData);
                // Reads the table's actual columns, keys and indices from the opened file.
                final TableInfo _existingAnnouncementData = TableInfo.read(db, "announcement_data");
                // Any difference in columns, types, nullability, key positions, foreign keys or
                // indices fails validation here, before notification is checked; the message shows
                // the expected and found structure side by side.
                if (!_infoAnnouncementData.equals(_existingAnnouncementData)) {
                    return new RoomOpenHelper.ValidationResult(false, "announcement_data(com.selrinix.entity.AnnouncementModel).\n"
                            + " Expected:\n" + _infoAnnouncementData + "\n"
                            + " Found:\n" + _existingAnnouncementData);
                }
                final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<>(13);
                // id has key position 0 here and uuid position 1, mirroring PRIMARY KEY(`uuid`).
                _columnsNotification.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
                _columnsNotification.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsNotification.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", true, 0, null, 1));
                _columnsNotification.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsNotification.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsNotification.put("board_category_id", new TableInfo.Column("board_category_id", "INTEGER", true, 0, null, 1));
                _columnsNotification.put("board_content_id", new TableInfo.Column("board_content_id", "INTEGER", true, 0, null, 1));
                _columnsNotification.put("jsonData", new TableInfo.Column("jsonData", "TEXT", false, 0, null, 1));
                _columnsNotification.put("web_url", new TableInfo.Column("web_url", "TEXT", false, 0, null, 1));
                _columnsNotification.put("web_view_url", new TableInfo.Column("web_view_url", "TEXT", false, 0, null, 1));
                _columnsNotification.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, null, 1));
                _columnsNotification.put("has_read", new TableInfo.Column("has_read", "INTEGER", true, 0, null, 1));
                _columnsNotification.put("notificationType", new TableInfo.Column("notificationType", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesNotification = new HashSet<>(0);
                final TableInfo _infoNotification = new TableInfo("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
                final TableInfo _existingNotification = TableInfo.read(db, "notification");
                // Same comparison for notification; only when both tables match does validation
                // succeed.
                if (!_infoNotification.equals(_existingNotification)) {
                    return new RoomOpenHelper.ValidationResult(false, "notification(com.selrinix.entity.Notification).\n"
                            + " Expected:\n" + _infoNotification + "\n"
                            + " Found:\n" + _existingNotification);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "ebe35a9a447910b9621273300181f532", "ae0779f0cda6f23cf4bf00ac0a7a468a");
        // The database name comes from the configuration and openHelper is the callback, so every
        // open of the file passes through the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        // The configured factory builds the actual helper, so the choice of SQLite implementation
        // stays with the database builder.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty: there are no FTS shadow tables and no views to track.
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Writes to either named table invalidate observers of queries that read it.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "announcement_data", "notification");
    }

    @Override
    public void clearAllTables() {
        // The false tells performClear the schema has no foreign keys, matching the empty
        // foreign-key sets in validation.
        super.performClear(false, "announcement_data", "notification");
    }

    @Override
    public AnnouncementDao announcementDao() {
        // Fast path without the lock once the DAO exists.
        if (announcementDao != null) {
            return announcementDao;
        } else {
            synchronized(this) {
                // Rechecked inside the lock so two threads that both saw null still create only
                // one DAO.
                if(announcementDao == null) {
                    announcementDao = new AnnouncementDao_Impl(this);
                }
                return announcementDao;
            }
        }
    }

    @Override
    public NotificationDao notificationDao() {
        // Same lazy, double-checked creation as announcementDao.
        if (notificationDao != null) {
            return notificationDao;
        } else {
            synchronized(this) {
                if(notificationDao == null) {
                    notificationDao = new NotificationDao_Impl(this);
                }
                return notificationDao;
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the type converters its implementation needs, as reported by
        // the DAO classes themselves.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(AnnouncementDao.class, AnnouncementDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NotificationDao.class, NotificationDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are required.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // Empty: this database defines no automatic migrations.
        return Arrays.asList();
    }
}
