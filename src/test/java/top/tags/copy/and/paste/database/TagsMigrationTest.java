/*
 * Writes an old tags.db into the app's database directory before anything opens TagsDatabase, then
 * creates a TagViewModel so that TagsDatabase opens and upgrades the file. Version 2 is written by
 * TagsDataSource, version 3 by running MIGRATION_2_3 on that file through a plain SQLite helper,
 * and version 1 by raw SQL. Each test then checks that the old rows come back with their ids and
 * that the bios table accepts inserts. tearDown reuses TagsStoreTest's, which removes the
 * observers that await added and closes the database singleton.
 */
package top.tags.copy.and.paste.database;

import static org.junit.Assert.assertEquals;
import static top.tags.copy.and.paste.database.TagsStoreTest.BIOS;
import static top.tags.copy.and.paste.database.TagsStoreTest.FAVS;
import static top.tags.copy.and.paste.database.TagsStoreTest.TAGS;
import static top.tags.copy.and.paste.database.TagsStoreTest.await;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import top.tags.copy.and.paste.database.object.BioItem;
import top.tags.copy.and.paste.database.object.FavTagItem;

/**
 * An old install: a tags.db of version 1, 2 or 3 opens through TagsDatabase at version 4
 * with the user's sets and favourites kept.
 */
@RunWith(RobolectricTestRunner.class)
public class TagsMigrationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The observers that await adds are kept in TagsStoreTest's static list, so its tearDown
        // must run here too.
        new TagsStoreTest().tearDown();
    }

    @Test
    public void version2FileKeepsSetsAndFavourites() {
        writeVersion2();

        TagViewModel model = new TagViewModel(app);
        await(model.getAllTags(), TAGS, "1:Mine=#a #b,2:Yours=#c");
        await(model.getAllFavTags(), FAVS, "Zoo:cats/cats,Art:dogs/dogs");
        // After opening, the file's version is 4.
        assertEquals(4, TagsDatabase.getDatabase(app).getOpenHelper().getReadableDatabase().getVersion());
        // The bios table exists after the migration: one insert shows up with a count of 1.
        model.insertBio(new BioItem("bio", "b", new Date(), 0), "b", "bio", 1L, 0);
        await(model.getAllBios(), BIOS, "biox1");
    }

    @Test
    public void version3FileGainsBiosAndKeepsItsTables() throws Exception {
        writeVersion2();
        // Opens tags.db at version 3 with a helper whose upgrade from 2 runs MIGRATION_2_3, so
        // Room later starts from a version 3 file.
        SupportSQLiteOpenHelper v3 = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(app).name("tags.db")
                        .callback(new SupportSQLiteOpenHelper.Callback(3) {
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                            }

                            @Override
                            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                                TagsDatabase.MIGRATION_2_3.migrate(db);
                                db.execSQL("DELETE FROM tags");
                                db.execSQL("DELETE FROM favs");
                            }
                        }).build());
        // Getting the writable database runs the upgrade, and closing both the database and the
        // helper releases the file before Room opens it.
        v3.getWritableDatabase().close();
        v3.close();

        TagViewModel model = new TagViewModel(app);
        await(model.getAllTags(), TAGS, "1:Mine=#a #b,2:Yours=#c");
        await(model.getAllFavTags(), FAVS, "Zoo:cats/cats,Art:dogs/dogs");
        model.insertBio(new BioItem("bio", "b", new Date(), 0), "b", "bio", 1L, 0);
        await(model.getAllBios(), BIOS, "biox1");
    }

    @Test
    public void version1FileWithOnlyTagsGoesStraightTo4() {
        // Mode 0 opens the file privately. Only the first schema's tags table is created and the
        // version is set to 1, so the later fav insert needs a favs table made by the migration.
        SQLiteDatabase v1 = app.openOrCreateDatabase("tags.db", 0, null);
        v1.execSQL("create table IF NOT EXISTS tags(_id integer primary key autoincrement, "
                + "tname text unique not null, tcontent text not null);");
        v1.execSQL("insert into tags(tname, tcontent) values (?, ?)", new Object[]{"Old", "#old"});
        v1.setVersion(1);
        v1.close();

        TagViewModel model = new TagViewModel(app);
        // The old row keeps id 1.
        await(model.getAllTags(), TAGS, "1:Old=#old");
        model.insertFav(new FavTagItem("Zoo:cats", "cats"));
        await(model.getAllFavTags(), FAVS, "Zoo:cats/cats");
        model.insertBio(new BioItem("bio", "b", new Date(), 0), "b", "bio", 1L, 0);
        await(model.getAllBios(), BIOS, "biox1");
    }

    /**
     * Writes sets and favourites the way an install of the old helper kept them.
     */
    private void writeVersion2() {
        TagsDataSource source = new TagsDataSource(app);
        source.open();
        source.createTag("Mine", "#a #b");
        source.createTag("Yours", "#c");
        source.createFavTag("Zoo:cats", "cats");
        source.createFavTag("Art:dogs", "dogs");
        source.close();
    }
}
