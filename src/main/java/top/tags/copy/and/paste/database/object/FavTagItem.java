package top.tags.copy.and.paste.database.object;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A keyboard favourite. The name is "section:type"; the type is matched to the tag sets.
 */
@Entity(tableName = "FavTagsNew")
public class FavTagItem {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private long id;

    @NonNull
    @ColumnInfo(name = "fname")
    private String name;

    @NonNull
    @ColumnInfo(name = "ftype")
    private String type;

    public FavTagItem(@NonNull String name, @NonNull String type) {
        this.name = name;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getType() {
        return type;
    }

    public void setId(long id) {
        this.id = id;
    }
}
