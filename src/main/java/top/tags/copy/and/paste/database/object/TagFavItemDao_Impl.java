package top.tags.copy.and.paste.database.object;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs each FavTagsNew statement in its own transaction on the given database; the SQL text here
 * must match TagFavItemDao.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TagFavItemDao_Impl implements TagFavItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FavTagItem> __insertionAdapterOfFavTagItem;

  private final EntityDeletionOrUpdateAdapter<FavTagItem> __deletionAdapterOfFavTagItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfRemoveWhere;

  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  public TagFavItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavTagItem = new EntityInsertionAdapter<FavTagItem>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns the next _id.
        return "INSERT OR REPLACE INTO `FavTagsNew` (`_id`,`fname`,`ftype`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavTagItem value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
      }
    };
    this.__deletionAdapterOfFavTagItem = new EntityDeletionOrUpdateAdapter<FavTagItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FavTagsNew` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavTagItem value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FavTagsNew";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveWhere = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FavTagsNew  WHERE ftype=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE FavTagsNew SET fname=?, ftype=? WHERE _id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(FavTagItem tagFromTable) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavTagItem.insert(tagFromTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(FavTagItem tagFromTable) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFavTagItem.handle(tagFromTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void removeWhere(String type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveWhere.acquire();
    int _argIndex = 1;
    if (type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, type);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveWhere.release(_stmt);
    }
  }

  @Override
  public void update(String name, String type, long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, type);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public LiveData<List<FavTagItem>> getAllFavTags() {
    final String _sql = "SELECT * from FavTagsNew ORDER BY ftype ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"FavTagsNew"}, false, new FavTagsQuery(_statement));
  }

  @Override
  public LiveData<List<FavTagItem>> getFavTagByType(String type) {
    final String _sql = "SELECT * from FavTagsNew WHERE ftype=? ORDER BY fname ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"FavTagsNew"}, false, new FavTagsQuery(_statement));
  }

  /**
   * Reads every row of the statement's result; both LiveData queries select all columns.
   */
  private final class FavTagsQuery implements Callable<List<FavTagItem>> {
    private final RoomSQLiteQuery _statement;

    FavTagsQuery(RoomSQLiteQuery statement) {
      _statement = statement;
    }

    @Override
    public List<FavTagItem> call() throws Exception {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "fname");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "ftype");
        final List<FavTagItem> _result = new ArrayList<FavTagItem>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final FavTagItem _item;
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final String _tmpType;
          _tmpType = _cursor.getString(_cursorIndexOfType);
          _item = new FavTagItem(_tmpName,_tmpType);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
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
  }
}
