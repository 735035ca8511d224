/*
 * Implements the abstract TagsDatabase with Room's runtime classes and fixes the schema at version
 * 4 with the tables TagsNew, recents_table, bios_table and FavTagsNew. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops, opens and checks those tables, then passes it to
 * the configured SQLite helper factory. createInvalidationTracker names the same four tables so
 * observed queries hear of writes, and clearAllTables empties them. Each DAO getter builds its
 * implementation on first use and returns that shared instance afterwards.
 */
package top.tags.copy.and.paste.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import top.tags.copy.and.paste.database.object.BioItemDao;
import top.tags.copy.and.paste.database.object.BioItemDao_Impl;
import top.tags.copy.and.paste.database.object.RecentsItemDao;
import top.tags.copy.and.paste.database.object.RecentsItemDao_Impl;
import top.tags.copy.and.paste.database.object.TagFavItemDao;
import top.tags.copy.and.paste.database.object.TagFavItemDao_Impl;
import top.tags.copy.and.paste.database.object.TagItemDao;
import top.tags.copy.and.paste.database.object.TagItemDao_Impl;

@SuppressWarnings("unchecked")
public final class TagsDatabase_Impl extends TagsDatabase {
  /**
   * Each DAO field starts null and is filled once by its getter; volatile so the unlocked read in
   * the getter sees a fully built object.
   */
  private volatile BioItemDao _bioItemDao;

  private volatile RecentsItemDao _recentsItemDao;

  private volatile TagFavItemDao _tagFavItemDao;

  private volatile TagItemDao _tagItemDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 passed here must equal the version in the @Database annotation; RoomOpenHelper
    // compares it with the file's stored version to decide between create, migrate or plain open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a brand-new database file; existing files reach this shape through the
        // migrations in TagsDatabase.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TagsNew` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tname` TEXT NOT NULL, `tcontent` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recents_table` (`content` TEXT NOT NULL, `name` TEXT NOT NULL, `lastdate` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`content`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bios_table` (`content` TEXT NOT NULL, `name` TEXT NOT NULL, `lastdate` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`content`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FavTagsNew` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fname` TEXT NOT NULL, `ftype` TEXT NOT NULL)");
        // RoomOpenHelper reads this row back on later opens and compares its value with the first
        // hash string passed to the constructor below, so the two literals must stay identical.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b6cfc630f2ea37a279fae0d37b2887e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the four entity tables, then tells each registered callback that the data was
        // destroyed.
        _db.execSQL("DROP TABLE IF EXISTS `TagsNew`");
        _db.execSQL("DROP TABLE IF EXISTS `recents_table`");
        _db.execSQL("DROP TABLE IF EXISTS `bios_table`");
        _db.execSQL("DROP TABLE IF EXISTS `FavTagsNew`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and the invalidation tracker set up before user callbacks
        // run, so a callback that queries or observes already works.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any Migration and removes Room's FTS sync triggers so migration SQL does not
        // fire them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column lists name, type affinity, not-null and primary key position: 1 marks the
        // sole key column, here _id, and 0 a column outside the key.
        final HashMap<String, TableInfo.Column> _columnsTagsNew = new HashMap<String, TableInfo.Column>(3);
        _columnsTagsNew.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTagsNew.put("tname", new TableInfo.Column("tname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTagsNew.put("tcontent", new TableInfo.Column("tcontent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTagsNew = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTagsNew = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTagsNew = new TableInfo("TagsNew", _columnsTagsNew, _foreignKeysTagsNew, _indicesTagsNew);
        final TableInfo _existingTagsNew = TableInfo.read(_db, "TagsNew");
        // The expected table is compared with what TableInfo.read finds in the file; the first
        // mismatch returns false with both descriptions, tables after it are not checked, and Room
        // then refuses to open the database.
        if (! _infoTagsNew.equals(_existingTagsNew)) {
          return new RoomOpenHelper.ValidationResult(false, "TagsNew(top.tags.copy.and.paste.database.object.TagItem).\n"
                  + " Expected:\n" + _infoTagsNew + "\n"
                  + " Found:\n" + _existingTagsNew);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentsTable = new HashMap<String, TableInfo.Column>(4);
        // content is the primary key of recents_table, so each distinct content string is one row.
        _columnsRecentsTable.put("content", new TableInfo.Column("content", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentsTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentsTable.put("lastdate", new TableInfo.Column("lastdate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentsTable.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentsTable = new TableInfo("recents_table", _columnsRecentsTable, _foreignKeysRecentsTable, _indicesRecentsTable);
        final TableInfo _existingRecentsTable = TableInfo.read(_db, "recents_table");
        if (! _infoRecentsTable.equals(_existingRecentsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "recents_table(top.tags.copy.and.paste.database.object.RecentsItem).\n"
                  + " Expected:\n" + _infoRecentsTable + "\n"
                  + " Found:\n" + _existingRecentsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsBiosTable = new HashMap<String, TableInfo.Column>(4);
        _columnsBiosTable.put("content", new TableInfo.Column("content", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiosTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiosTable.put("lastdate", new TableInfo.Column("lastdate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiosTable.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBiosTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBiosTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBiosTable = new TableInfo("bios_table", _columnsBiosTable, _foreignKeysBiosTable, _indicesBiosTable);
        final TableInfo _existingBiosTable = TableInfo.read(_db, "bios_table");
        if (! _infoBiosTable.equals(_existingBiosTable)) {
          return new RoomOpenHelper.ValidationResult(false, "bios_table(top.tags.copy.and.paste.database.object.BioItem).\n"
                  + " Expected:\n" + _infoBiosTable + "\n"
                  + " Found:\n" + _existingBiosTable);
        }
        final HashMap<String, TableInfo.Column> _columnsFavTagsNew = new HashMap<String, TableInfo.Column>(3);
        _columnsFavTagsNew.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavTagsNew.put("fname", new TableInfo.Column("fname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavTagsNew.put("ftype", new TableInfo.Column("ftype", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavTagsNew = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavTagsNew = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavTagsNew = new TableInfo("FavTagsNew", _columnsFavTagsNew, _foreignKeysFavTagsNew, _indicesFavTagsNew);
        final TableInfo _existingFavTagsNew = TableInfo.read(_db, "FavTagsNew");
        if (! _infoFavTagsNew.equals(_existingFavTagsNew)) {
          return new RoomOpenHelper.ValidationResult(false, "FavTagsNew(top.tags.copy.and.paste.database.object.FavTagItem).\n"
                  + " Expected:\n" + _infoFavTagsNew + "\n"
                  + " Found:\n" + _existingFavTagsNew);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5b6cfc630f2ea37a279fae0d37b2887e", "233c112e1612cf85eda6c478dc84fbc7");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The open helper comes from the factory in the configuration rather than a fixed class, so
    // another SQLite helper can be plugged in through the builder.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views exist, hence the empty maps; a write to any of the four named
    // tables invalidates queries that read it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TagsNew","recents_table","bios_table","FavTagsNew");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four DELETEs share one transaction, so either every table is emptied or, if one fails,
      // none is.
      super.beginTransaction();
      // DELETE keeps the AUTOINCREMENT counters, so if the last _id was 7 the next inserted tag
      // gets 8, not 1.
      _db.execSQL("DELETE FROM `TagsNew`");
      _db.execSQL("DELETE FROM `recents_table`");
      _db.execSQL("DELETE FROM `bios_table`");
      _db.execSQL("DELETE FROM `FavTagsNew`");
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction even on failure, which rolls it back when setTransactionSuccessful
      // was not reached.
      super.endTransaction();
      // The full WAL checkpoint writes the deletions into the main file before VACUUM compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller had an outer
      // transaction open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BioItemDao bioItemDao() {
    // The unlocked read returns quickly once built; the second null check under the lock stops two
    // threads from each building a DAO.
    if (_bioItemDao != null) {
      return _bioItemDao;
    } else {
      synchronized(this) {
        if(_bioItemDao == null) {
          _bioItemDao = new BioItemDao_Impl(this);
        }
        return _bioItemDao;
      }
    }
  }

  @Override
  public RecentsItemDao recentsItemDao() {
    if (_recentsItemDao != null) {
      return _recentsItemDao;
    } else {
      synchronized(this) {
        if(_recentsItemDao == null) {
          _recentsItemDao = new RecentsItemDao_Impl(this);
        }
        return _recentsItemDao;
      }
    }
  }

  @Override
  public TagFavItemDao tagFavItemDao() {
    if (_tagFavItemDao != null) {
      return _tagFavItemDao;
    } else {
      synchronized(this) {
        if(_tagFavItemDao == null) {
          _tagFavItemDao = new TagFavItemDao_Impl(this);
        }
        return _tagFavItemDao;
      }
    }
  }

  @Override
  public TagItemDao tagItemDao() {
    if (_tagItemDao != null) {
      return _tagItemDao;
    } else {
      synchronized(this) {
        if(_tagItemDao == null) {
          _tagItemDao = new TagItemDao_Impl(this);
        }
        return _tagItemDao;
      }
    }
  }
}
