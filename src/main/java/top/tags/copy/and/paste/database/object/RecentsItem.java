/*
 * Room entity for one row of recents_table, holding a content string as primary key, a name, a
 * last-used date stored through TimestampConverter, and a use count. RecentsItemDao stores these
 * rows and lists them ranked by count and date.
 */
package top.tags.copy.and.paste.database.object;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.Date;

@Entity(tableName = "recents_table")
public class RecentsItem {

    /**
     * As the primary key, content identifies the row for insert conflicts, deletes and both count
     * updates in the DAO.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "content")
    private String mContent;

    @NonNull
    @ColumnInfo(name = "name")
    private String mName;

    @NonNull
    @ColumnInfo(name = "lastdate")
    @TypeConverters({TimestampConverter.class})
    public Date lastDate;

    @NonNull
    @ColumnInfo(name = "count")
    private int count;


    public RecentsItem(@NonNull String content, @NonNull String name, @NonNull Date lastDate, @NonNull int count) {
        this.mContent = content;
        this.mName = name;
        this.lastDate = lastDate;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getMContent() {
        return mContent;
    }

    @NonNull
    public String getMName() {
        return mName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMContent(String mContent) {
        this.mContent = mContent;
    }

    public void setMName(@NonNull String mName) {
        this.mName = mName;
    }
}
