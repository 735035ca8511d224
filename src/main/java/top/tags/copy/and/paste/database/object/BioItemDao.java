/*
 * Declares the operations on bios_table: insert, delete by entity, by content or all rows, a live
 * list ordered by usage, and two updates keyed by content. BioItemDao_Impl supplies the bodies.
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
 * DAO for the bios.
 */
@Dao
public interface BioItemDao
{
    // inserting an already stored content is ignored
    @Insert( onConflict = OnConflictStrategy.IGNORE )
    void insert( BioItem tagFromTable );

    @Delete
    void remove( BioItem tagFromTable );

    @Query("DELETE FROM bios_table")
    void deleteAll();

    @Query("DELETE FROM bios_table  WHERE content=:content")
    void removeWhere(String content);

    /**
     * Most-used rows come first; among equal counts, the oldest lastdate comes first.
     */
    @Query( "SELECT * from bios_table ORDER BY count DESC, lastdate ASC" )
    LiveData<List<BioItem>> getAllBios();

    @Query( "UPDATE bios_table SET lastdate=:lastdate, count=:count WHERE content = :content" )
    void update(String content, int count, long lastdate);

    /**
     * Increments the stored value inside SQL, e.g. count 3 becomes 4. If content is not present,
     * no row changes.
     */
    @Query( "UPDATE bios_table SET lastdate=:lastdate, count=((SELECT count from bios_table WHERE content = :content) + 1) WHERE content = :content" )
    void updateCount(String content, long lastdate);
}
