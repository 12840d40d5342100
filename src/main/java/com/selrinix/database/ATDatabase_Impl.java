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
import p0.f_2;
import p0.l0_2;
import p0.n_2;

import t0.j_2;
import t0.k_2;

/**
 * Concrete database for the two tables. It creates them, checks an existing file against the
 * expected columns, and hands out one DAO of each kind.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ATDatabase_Impl extends ATDatabase {
    private volatile AnnouncementDao announcementDao;

    private volatile NotificationDao notificationDao;

    @Override
    protected k_2 h(f_2 configuration) {
        final l0_2 openHelper = new l0_2(configuration, new l0_2.b_2(1) {
            @Override
            public void a(j_2 db) {
                // announcement_data is keyed by id and notification by uuid. Any column change
                // here must be matched in the checks in g, or validation reports a mismatch.
                db.w("CREATE TABLE IF NOT EXISTS `announcement_data` (`id` INTEGER NOT NULL, `item_type` INTEGER NOT NULL, `type` INTEGER NOT NULL, `wb_category_id` INTEGER NOT NULL, `title` TEXT, `created_at` TEXT, `updated_at` TEXT, `app_id_android` TEXT, `app_id_ios` TEXT, `web_url` TEXT, `pdf_link` TEXT, `has_read` INTEGER NOT NULL, `modelId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.w("CREATE TABLE IF NOT EXISTS `notification` (`id` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `notificationId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `board_category_id` INTEGER NOT NULL, `board_content_id` INTEGER NOT NULL, `jsonData` TEXT, `web_url` TEXT, `web_view_url` TEXT, `updated_at` TEXT, `has_read` INTEGER NOT NULL, `notificationType` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
                db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash stored here is the same as the first string passed to the open helper
                // below, so change both together.
                db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ebe35a9a447910b9621273300181f532')");
            }

            @Override
            public void b(j_2 db) {
                // Both tables are dropped before any h_3 entry is notified.
                db.w("DROP TABLE IF EXISTS `announcement_data`");
                db.w("DROP TABLE IF EXISTS `notification`");
                // When h_3 is null, no entry is notified.
                if (ATDatabase_Impl.this.h_3 != null) {
                    int _size = ATDatabase_Impl.this.h_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ATDatabase_Impl.this.h_3.get(_i).b(db);
                    }
                }
            }

            @Override
            public void c(j_2 db) {
                if (ATDatabase_Impl.this.h_3 != null) {
                    int _size = ATDatabase_Impl.this.h_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ATDatabase_Impl.this.h_3.get(_i).a(db);
                    }
                }
            }

            @Override
            public void d(j_2 db) {
                // The field a is assigned first, then v runs, then each h_3 entry receives c.
                ATDatabase_Impl.this.a = db;
                ATDatabase_Impl.this.v(db);
                if (ATDatabase_Impl.this.h_3 != null) {
                    int _size = ATDatabase_Impl.this.h_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ATDatabase_Impl.this.h_3.get(_i).c(db);
                    }
                }
            }

            @Override
            public void e(j_2 db) {
            }

            @Override
            public void f(j_2 db) {
                r0.b_2.a(db);
            }

            @Override
            public l0_2.c_2 g(j_2 db) {
                // 13 slots for the 13 columns. In each entry, the true flag matches NOT NULL in
                // the CREATE statement, and a 1 in fourth place marks the primary-key column (id
                // here).
                final HashMap<String, r0.e_2.a_2> _columnsAnnouncementData = new HashMap<>(13);
                _columnsAnnouncementData.put("id", new r0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsAnnouncementData.put("item_type", new r0.e_2.a_2("item_type", "INTEGER", true, 0, null, 1));
                _columnsAnnouncementData.put("type", new r0.e_2.a_2("type", "INTEGER", true, 0, null, 1));
                _columnsAnnouncementData.put("wb_category_id", new r0.e_2.a_2("wb_category_id", "INTEGER", true, 0, null, 1));
                _columnsAnnouncementData.put("title", new r0.e_2.a_2("title", "TEXT", false, 0, null, 1));
                _columnsAnnouncementData.put("created_at", new r0.e_2.a_2("created_at", "TEXT", false, 0, null, 1));
                _columnsAnnouncementData.put("updated_at", new r0.e_2.a_2("updated_at", "TEXT", false, 0, null, 1));
                _columnsAnnouncementData.put("app_id_android", new r0.e_2.a_2("app_id_android", "TEXT", false, 0, null, 1));
                _columnsAnnouncementData.put("app_id_ios", new r0.e_2.a_2("app_id_ios", "TEXT", false, 0, null, 1));
                _columnsAnnouncementData.put("web_url", new r0.e_2.a_2("web_url", "TEXT", false, 0, null, 1));
                _columnsAnnouncementData.put("pdf_link", new r0.e_2.a_2("pdf_link", "TEXT", false, 0, null, 1));
                _columnsAnnouncementData.put("has_read", new r0.e_2.a_2("has_read", "INTEGER", true, 0, null, 1));
                _columnsAnnouncementData.put("modelId", new r0.e_2.a_2("modelId", "INTEGER", true, 0, null, 1));
                final HashSet<r0.e_2.c_2> _foreignKeysAnnouncementData = new HashSet<>(0);
                final HashSet<r0.e_2.e_3> _indicesAnnouncementData = new HashSet<>(0);
                final r0.e_2 _infoAnnouncementData = new r0.e_2("announcement_data", _columnsAnnouncementData, _foreignKeysAnnouncementData, _indicesAnnouncementData);
                // Reads the table as it exists in db. On a mismatch, the message shows both the
                // expected and the found description.
                final r0.e_2 _existingAnnouncementData = r0.e_2.a(db, "announcement_data");
                if (!_infoAnnouncementData.equals(_existingAnnouncementData)) {
                    // Returns at the first mismatch, so notification is not checked when
                    // announcement_data fails.
                    return new l0_2.c_2(false, "announcement_data(com.selrinix.entity.AnnouncementModel).\n"
                            + " Expected:\n" + _infoAnnouncementData + "\n"
                            + " Found:\n" + _existingAnnouncementData);
                }
                final HashMap<String, r0.e_2.a_2> _columnsNotification = new HashMap<>(13);
                // Here id is NOT NULL but not the key; uuid below carries the 1.
                _columnsNotification.put("id", new r0.e_2.a_2("id", "INTEGER", true, 0, null, 1));
                _columnsNotification.put("uuid", new r0.e_2.a_2("uuid", "TEXT", true, 1, null, 1));
                _columnsNotification.put("notificationId", new r0.e_2.a_2("notificationId", "INTEGER", true, 0, null, 1));
                _columnsNotification.put("title", new r0.e_2.a_2("title", "TEXT", false, 0, null, 1));
                _columnsNotification.put("description", new r0.e_2.a_2("description", "TEXT", false, 0, null, 1));
                _columnsNotification.put("board_category_id", new r0.e_2.a_2("board_category_id", "INTEGER", true, 0, null, 1));
                _columnsNotification.put("board_content_id", new r0.e_2.a_2("board_content_id", "INTEGER", true, 0, null, 1));
                _columnsNotification.put("jsonData", new r0.e_2.a_2("jsonData", "TEXT", false, 0, null, 1));
                _columnsNotification.put("web_url", new r0.e_2.a_2("web_url", "TEXT", false, 0, null, 1));
                _columnsNotification.put("web_view_url", new r0.e_2.a_2("web_view_url", "TEXT", false, 0, null, 1));
                _columnsNotification.put("updated_at", new r0.e_2.a_2("updated_at", "TEXT", false, 0, null, 1));
                _columnsNotification.put("has_read", new r0.e_2.a_2("has_read", "INTEGER", true, 0, null, 1));
                _columnsNotification.put("notificationType", new r0.e_2.a_2("notificationType", "INTEGER", true, 0, null, 1));
                final HashSet<r0.e_2.c_2> _foreignKeysNotification = new HashSet<>(0);
                final HashSet<r0.e_2.e_3> _indicesNotification = new HashSet<>(0);
                final r0.e_2 _infoNotification = new r0.e_2("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
                final r0.e_2 _existingNotification = r0.e_2.a(db, "notification");
                if (!_infoNotification.equals(_existingNotification)) {
                    return new l0_2.c_2(false, "notification(com.selrinix.entity.Notification).\n"
                            + " Expected:\n" + _infoNotification + "\n"
                            + " Found:\n" + _existingNotification);
                }
                // Both tables matched their expected columns, foreign keys and indices.
                return new l0_2.c_2(true, null);
            }
        }, "ebe35a9a447910b9621273300181f532", "ae0779f0cda6f23cf4bf00ac0a7a468a");
        final k_2.b_2 _sqliteConfig = k_2.b_2.a(configuration.a).c(configuration.b).b(openHelper).a();
        final k_2 _helper = configuration.c.a(_sqliteConfig);
        return _helper;
    }

    // Lists the same two table names created above, with no shadow tables or views.
    @Override
    protected n_2 g() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new n_2(this, _shadowTablesMap, _viewTables, "announcement_data", "notification");
    }

    @Override
    public AnnouncementDao announcementDao() {
        // A volatile read happens outside the lock and a second check inside it, so concurrent
        // callers all get one shared DAO instance.
        if (announcementDao != null) {
            return announcementDao;
        } else {
            synchronized(this) {
                if(announcementDao == null) {
                    announcementDao = new AnnouncementDao_Impl(this);
                }
                return announcementDao;
            }
        }
    }

    @Override
    public NotificationDao notificationDao() {
        // Same double-checked pattern as announcementDao.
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

    // Maps each DAO interface to the converter classes its implementation requires.
    @Override
    protected Map<Class<?>, List<Class<?>>> p() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(AnnouncementDao.class, AnnouncementDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NotificationDao.class, NotificationDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    // Always returns a new, empty set.
    @Override
    public Set<Class<Object>> o() {
        final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    // Always returns an empty list; the map argument is not read.
    @Override
    public List<q0.a_2> j(
            final Map<Class<Object>, Object> autoMigrationSpecsMap) {
        return Arrays.asList();
    }
}
