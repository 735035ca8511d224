/*
 * Declares the Room database for the four entity tables and hands out one shared instance per
 * process. getDatabase builds it lazily with double-checked locking, registering three migrations
 * that bring a file at version 1, 2 or 3 up to version 4. Room chains migrations by start and end
 * version: a version 1 file takes MIGRATION_1_4 alone, version 2 runs MIGRATION_2_3 then
 * MIGRATION_3_4, and version 3 runs MIGRATION_3_4 only. The abstract DAO getters are filled in by
 * the Room implementation class.
 */
package top.tags.copy.and.paste.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import top.tags.copy.and.paste.database.object.BioItem;
import top.tags.copy.and.paste.database.object.BioItemDao;
import top.tags.copy.and.paste.database.object.FavTagItem;
import top.tags.copy.and.paste.database.object.RecentsItem;
import top.tags.copy.and.paste.database.object.RecentsItemDao;
import top.tags.copy.and.paste.database.object.TagFavItemDao;
import top.tags.copy.and.paste.database.object.TagItem;
import top.tags.copy.and.paste.database.object.TagItemDao;

@Database(entities = {TagItem.class, RecentsItem.class, BioItem.class, FavTagItem.class}, version = 4, exportSchema = false)
public abstract class TagsDatabase extends RoomDatabase {
    // Volatile so a thread that sees it non-null also sees the fully built database.
    private static volatile TagsDatabase INSTANCE;
    public static TagsDatabase getDatabase(final Context context) {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building a database.
        if (INSTANCE == null) {
            synchronized (TagsDatabase.class) {
                if (INSTANCE == null) {
                    // The application context is used so the database does not hold on to the
                    // Activity or Service that first asked for it.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            TagsDatabase.class, "tags.db")
                            .addMigrations(MIGRATION_2_3, MIGRATION_1_4, MIGRATION_3_4).build();
                }
            }
        }
        return INSTANCE;
    }
    public abstract TagItemDao tagItemDao();
    public abstract RecentsItemDao recentsItemDao();
    public abstract BioItemDao bioItemDao();
    public abstract TagFavItemDao tagFavItemDao();
    // Brings a version 1 file straight to version 4 by creating all four new tables and copying
    // tags into TagsNew.
    static final Migration MIGRATION_1_4 = new Migration(1, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("create table IF NOT EXISTS "+ "TagsNew"+"("
                    + "_id" + " integer primary key autoincrement not null" +
                    ", "+ "tname" + " text unique not null"
                    + ", " + "tcontent" + " text not null);");
            database.execSQL("create table IF NOT EXISTS 'FavTagsNew'("
                    + "_id" + " integer primary key autoincrement not null"
                    +", '"+ "fname" + "' text unique not null"
                    + ", '" + "ftype" + "' text not null);");
            database.execSQL("create table IF NOT EXISTS 'recents_table'(content text primary key not null"
                    + ", 'name' text not null"
                    + ", 'lastdate' integer not null"
                    + ", 'count' integer not null);");
            database.execSQL("create table IF NOT EXISTS 'bios_table'(content text primary key not null"
                    + ", 'name' text not null"
                    + ", 'lastdate' integer not null"
                    + ", 'count' integer not null);");

            // SELECT * copies columns by position, so the old tags table must have its three
            // columns in the order _id, name, content; INSERT OR REPLACE lets a copied row replace
            // one that clashes on _id or tname instead of failing.
            database.execSQL("INSERT OR REPLACE INTO '"+ "TagsNew" +"' SELECT * FROM 'tags'");
        }
    };

    // Adds TagsNew, FavTagsNew and recents_table and copies tags and favs into the new tables;
    // bios_table is left to MIGRATION_3_4, which runs next.
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                database.execSQL("create table IF NOT EXISTS "+ "TagsNew"+"("
                + "_id" + " integer primary key autoincrement not null" +
                ", "+ "tname" + " text unique not null"
                        + ", " + "tcontent" + " text not null);");
                database.execSQL("create table IF NOT EXISTS 'FavTagsNew'("
                        + "_id" + " integer primary key autoincrement not null"
                         +", '"+ "fname" + "' text unique not null"
                        + ", '" + "ftype" + "' text not null);");
                database.execSQL("create table IF NOT EXISTS 'recents_table'(content text primary key not null"
                + ", 'name' text not null"
                + ", 'lastdate' integer not null"
                + ", 'count' integer not null);");
                database.execSQL("INSERT OR REPLACE INTO '"+ "TagsNew" +"' SELECT * FROM 'tags'");
                // A plain INSERT, so a favs row that clashes on _id or on the unique fname makes
                // the statement throw and the upgrade fail.
                database.execSQL("INSERT INTO 'FavTagsNew' SELECT * FROM 'favs'");

            }
    };
    // Only adds bios_table; the other tables are expected to exist from version 3.
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("create table IF NOT EXISTS 'bios_table'(content text primary key not null"
                    + ", 'name' text not null"
                    + ", 'lastdate' integer not null"
                    + ", 'count' integer not null);");
        }
    };
}
