/*
 * Defines the schema of the tags.db SQLite file: two tables, tags and favs, each with an
 * autoincrement _id, a unique non-null name column and a non-null text column. SQLiteOpenHelper
 * creates them when the file is first opened and runs the same creation again when the version
 * rises.
 */
package top.tags.copy.and.paste.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TopTagsSQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_TAGS = "tags";
    public static final String COLUMN_ID = "_id";
    /**
     * Declared unique not null in DATABASE_CREATE, so two tag rows cannot share a name.
     */
    public static final String COLUMN_NAME = "tname"; //tag name
    public static final String COLUMN_CONTENT = "tcontent"; //tag content


    public static final String TABLE_FAVS = "favs";
    public static final String COLUMN_FAV_ID = "_id";
    /**
     * Also unique not null, so each favourite name appears at most once.
     */
    public static final String COLUMN_FAV_NAME = "fname"; //fav name
    public static final String COLUMN_FAV_TYPE = "ftype"; //fav type



    private static final String DATABASE_NAME = "tags.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade the next time an existing file with a
     * lower version is opened.
     */
    private static final int DATABASE_VERSION = 2;

    // Table creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + "IF NOT EXISTS " + TABLE_TAGS
            + "(" + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_NAME + " text unique not null, "
            + COLUMN_CONTENT + " text not null);";


    // Table creation sql statement Favs
    private static final String DATABASE_CREATE_FAVS = "create table "
            + "IF NOT EXISTS " + TABLE_FAVS
            + "(" + COLUMN_FAV_ID + " integer primary key autoincrement, "
            + COLUMN_FAV_NAME + " text unique not null, "
            + COLUMN_FAV_TYPE + " text not null);";

    public TopTagsSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
        database.execSQL(DATABASE_CREATE_FAVS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TopTagsSQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Both statements use IF NOT EXISTS, so this creates only the tables that are missing;
        // existing tables and their rows stay as they are.
        onCreate(db);
    }

} // end class
