/*
 * Implements RecentsItemDao on a RoomDatabase. Write statements and adapters are built once in the
 * constructor and reused. Each write binds its arguments and runs in its own transaction, which
 * commits only if the statement finishes without throwing. getAllWords returns LiveData that
 * re-reads the first 100 ranked rows of recents_table whenever that table changes.
 */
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
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentsItemDao_Impl implements RecentsItemDao {
  // Database used for every statement, transaction and invalidation notice in this class.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecentsItem> __insertionAdapterOfRecentsItem;

  private final EntityDeletionOrUpdateAdapter<RecentsItem> __deletionAdapterOfRecentsItem;

  // Each shared statement is acquired, bound, executed and then released in finally, so its
  // compiled form is reused across calls.
  private final SharedSQLiteStatement __preparedStmtOfUpdateCount;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfRemoveWhere;

  public RecentsItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Fills the four placeholders in the order content, name, lastdate, count. Because of OR
    // IGNORE, inserting content that is already stored leaves the old row, with its count and
    // date, unchanged.
    this.__insertionAdapterOfRecentsItem = new EntityInsertionAdapter<RecentsItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `recents_table` (`content`,`name`,`lastdate`,`count`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentsItem value) {
        if (value.getMContent() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMContent());
        }
        if (value.getMName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMName());
        }
        // TimestampConverter turns lastDate into the stored value; a null result becomes SQL NULL.
        final Long _tmp;
        _tmp = TimestampConverter.toTimestamp(value.lastDate);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.getCount());
      }
    };
    // Only content is bound, so the stored row with that key is removed no matter what the other
    // fields of the passed item hold.
    this.__deletionAdapterOfRecentsItem = new EntityDeletionOrUpdateAdapter<RecentsItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `recents_table` WHERE `content` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentsItem value) {
        if (value.getMContent() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMContent());
        }
      }
    };
    this.__preparedStmtOfUpdateCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Content fills both the subquery and the WHERE clause, so the row's own current count is
        // read and increased by one, e.g. 2 becomes 3, while lastdate is overwritten.
        final String _query = "UPDATE recents_table SET lastdate=?, count=((SELECT count from recents_table WHERE content = ?) + 1) WHERE content = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recents_table";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE recents_table SET lastdate=?, count=? WHERE content = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveWhere = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recents_table  WHERE content=?";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    // Checks that no suspending transaction is open before starting a plain one. If
    // executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // back.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released even after a failure, so the shared statement is not left held.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<RecentsItem>> getAllWords() {
    final String _sql = "SELECT * from recents_table ORDER BY count DESC, lastdate ASC LIMIT 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches recents_table: while observed, the LiveData reruns call() after each write to the
    // table and delivers a new list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"recents_table"}, false, new Callable<List<RecentsItem>>() {
      @Override
      public List<RecentsItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved by name on each run rather than assumed from SELECT *
          // order.
          final int _cursorIndexOfMContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLastDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastdate");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          // At most 100 items, already ordered by count descending and then lastdate ascending,
          // e.g. counts 9, 4, 4 with the older of the two 4s first.
          final List<RecentsItem> _result = new ArrayList<RecentsItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentsItem _item;
            final String _tmpMContent;
            _tmpMContent = _cursor.getString(_cursorIndexOfMContent);
            final String _tmpMName;
            _tmpMName = _cursor.getString(_cursorIndexOfMName);
            final Date _tmpLastDate;
            final Long _tmp;
            // A NULL lastdate reaches TimestampConverter as null, not as 0.
            if (_cursor.isNull(_cursorIndexOfLastDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastDate);
            }
            _tmpLastDate = TimestampConverter.toDate(_tmp);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            _item = new RecentsItem(_tmpMContent,_tmpMName,_tmpLastDate,_tmpCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when a lookup throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this callable is garbage collected, since the
        // LiveData can run it again until then.
        _statement.release();
      }
    });
  }

  @Override
  public void insert(RecentsItem tagFromTable) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentsItem.insert(tagFromTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(RecentsItem tagFromTable) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRecentsItem.handle(tagFromTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCount(String content, long lastdate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, lastdate);
    _argIndex = 2;
    // Null content binds NULL; content = NULL matches no row in SQL, so nothing is updated.
    if (content == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, content);
    }
    _argIndex = 3;
    if (content == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, content);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCount.release(_stmt);
    }
  }

  @Override
  public void removeWhere(String content) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveWhere.acquire();
    int _argIndex = 1;
    if (content == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, content);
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
  public void update(String content, int count, long lastdate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // Sets count directly to the given value rather than incrementing it, e.g. 0 stores 0, along
    // with the new lastdate.
    _stmt.bindLong(_argIndex, lastdate);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, count);
    _argIndex = 3;
    if (content == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, content);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }
}
