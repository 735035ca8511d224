/*
 * Declares the operations on recents_table: insert, three kinds of delete, a live ranked list
 * capped at 100 rows, and two count updates addressed by content. RecentsItemDao_Impl supplies the
 * bodies.
 */
package top.tags.copy.and.paste.database.object;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * DAO for the recently used items.
 */
@Dao
public interface RecentsItemDao
{
    // inserting an already stored content is ignored
    @Insert( onConflict = OnConflictStrategy.IGNORE )
    void insert( RecentsItem tagFromTable );

    @Delete
    void remove( RecentsItem tagFromTable );

    @Query("DELETE FROM recents_table")
    void deleteAll();

    @Query("DELETE FROM recents_table  WHERE content=:content")
    void removeWhere(String content);

    /**
     * Rows past the first 100 in this order stay stored but are not returned.
     */
    @Query( "SELECT * from recents_table ORDER BY count DESC, lastdate ASC LIMIT 100" )
    LiveData<List<RecentsItem>> getAllWords();

    @Query( "UPDATE recents_table SET lastdate=:lastdate, count=:count WHERE content = :content" )
    void update(String content, int count, long lastdate);

    /**
     * Adds one to the stored count in the same statement, e.g. 7 becomes 8; if content is absent,
     * nothing is updated.
     */
    @Query( "UPDATE recents_table SET lastdate=:lastdate, count=((SELECT count from recents_table WHERE content = :content) + 1) WHERE content = :content" )
    void updateCount(String content, long lastdate);
}
