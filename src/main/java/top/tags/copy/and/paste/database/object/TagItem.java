package top.tags.copy.and.paste.database.object;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A custom tag set of the user. Serializable, so it can travel as the "tagItem" extra.
 */
@Entity(tableName = "TagsNew")
public class TagItem implements Serializable {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private long id;

    @NonNull
    @ColumnInfo(name = "tname")
    private String name;

    @NonNull
    @ColumnInfo(name = "tcontent")
    private String content;

    public TagItem(@NonNull String name, @NonNull String content) {
        this.name = name;
        this.content = content;
    }

    @NonNull
    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public void setContent(@NonNull String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }
}
