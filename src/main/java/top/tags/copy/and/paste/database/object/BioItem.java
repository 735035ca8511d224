/*
 * Room entity for one row of bios_table: a content string that is the primary key, a name, a
 * last-used date stored through TimestampConverter, and a usage count. BioItemDao writes these
 * rows and reads them back sorted by count and date.
 */
package top.tags.copy.and.paste.database.object;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.Date;

/**
 * A bio entry.
 */
@Entity(tableName = "bios_table")
public class BioItem {

    /**
     * Because content is the primary key, two bios with the same content cannot both be stored.
     * The DAO's insert ignores the second one, and its delete matches on this value alone.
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


    public BioItem(@NonNull String content, @NonNull String name, @NonNull Date lastDate, @NonNull int count) {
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
