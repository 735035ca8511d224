package top.tags.copy.and.paste.database.object;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * DAO for the custom tag sets.
 */
@Dao
public interface TagItemDao
{
    // a conflicting row is replaced by the inserted one
    @Insert( onConflict = OnConflictStrategy.REPLACE )
    void insert( TagItem tagFromTable );

    @Delete
    void remove( TagItem tagFromTable );

    @Query("DELETE FROM TagsNew")
    void deleteAll();

    @Query( "SELECT * from TagsNew ORDER BY _id ASC" )
    LiveData<List<TagItem>> getAllTags();

    /**
     * Rewrites the name and content of the row with this _id; an unknown id changes nothing.
     */
    @Query( "UPDATE TagsNew SET tname=:name, tcontent=:content WHERE _id = :id" )
    void update(String name, String content, long id);
}
