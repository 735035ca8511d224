/*
 * Declares operations on the FavTagsNew table of FavTagItem rows: insert with replacement,
 * deletes, live lists of all rows or of one type ordered by ftype or fname, and an update by _id.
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
 * DAO for the Favorite tags.
 */
@Dao
public interface TagFavItemDao
{
    // a conflicting row is replaced by the inserted one
    @Insert( onConflict = OnConflictStrategy.REPLACE )
    void insert( FavTagItem tagFromTable );

    @Delete
    void remove( FavTagItem tagFromTable );

    @Query("DELETE FROM FavTagsNew")
    void deleteAll();

    /**
     * Deletes every row of the given ftype at once, not a single entry.
     */
    @Query("DELETE FROM FavTagsNew  WHERE ftype=:type")
    void removeWhere(String type);

    @Query( "SELECT * from FavTagsNew ORDER BY ftype ASC" )
    LiveData<List<FavTagItem>> getAllFavTags();

    @Query( "SELECT * from FavTagsNew WHERE ftype=:type ORDER BY fname ASC" )
    LiveData<List<FavTagItem>> getFavTagByType(String type);

    /**
     * Changes fname and ftype of the row whose _id matches; other rows and columns stay as they
     * are.
     */
    @Query( "UPDATE FavTagsNew SET fname=:name, ftype=:type WHERE _id = :id" )
    void update(String name, String type, long id);
}
