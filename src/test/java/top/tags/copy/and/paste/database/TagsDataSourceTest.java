/*
 * Exercises TagsDataSource directly on the tags and favs tables. setUp opens a new source for each
 * test and tearDown closes it, so every call runs between open and close. Results are checked by
 * rendering getAllTags and getAllFavTags to comma-joined strings with TagsStoreTest.rows, and by
 * the row counts that the update calls return.
 */
package top.tags.copy.and.paste.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.tags.copy.and.paste.database.object.FavTagItem;
import top.tags.copy.and.paste.database.object.TagItem;

/**
 * TagsDataSource's calls on the old tags and favs tables.
 */
@RunWith(RobolectricTestRunner.class)
public class TagsDataSourceTest {

    private TagsDataSource source;

    @Before
    public void setUp() {
        source = new TagsDataSource(RuntimeEnvironment.getApplication());
        // open must run before any create, update or query.
        source.open();
    }

    @After
    public void tearDown() {
        source.close();
    }

    @Test
    public void setsAndFavouritesAreCreatedListedUpdatedAndDeleted() {
        TagItem tag = source.createTag("Mine", "#a");
        TagItem other = source.createTag("Yours", "#b");
        FavTagItem fav = source.createFavTag("Zoo:cats", "cats");
        source.createFavTag("Zoo:dogs", "dogs");

        tag.setContent("#a #c");
        // Each update reports the one row it changed, matched by the item's id.
        assertEquals(1, source.updateTag(tag));
        FavTagItem renamed = new FavTagItem("Pets:cats", "cats");
        renamed.setId(fav.getId());
        assertEquals(1, source.updateFavTag(renamed));
        source.deleteTag(other);
        // Only the surviving set remains, with its new content, and the renamed favourite is still
        // found by type under its old id.
        assertEquals("Mine=#a #c", tags());
        assertEquals(fav.getId(), source.getFavTagByType("cats").getId());
        assertEquals("Pets:cats/cats,Zoo:dogs/dogs", favs());

        source.deleteFavTag(fav);
        assertEquals("Zoo:dogs/dogs", favs());
        source.deleteAllFavTags();
        assertEquals("", favs());
    }

    @Test
    public void duplicatesAndMissingRows() {
        FavTagItem first = source.createFavTag("Zoo:cats", "cats");
        // A second favourite with an existing name leaves one row, now of type kittens, under the
        // id of the second call, and the old type finds nothing.
        FavTagItem replaced = source.createFavTag("Zoo:cats", "kittens");
        assertEquals("Zoo:cats/kittens", favs());
        assertEquals(replaced.getId(), source.getFavTagByType("kittens").getId());
        assertNull(source.getFavTagByType("cats"));

        source.createTag("Mine", "#a");
        // A second set with the same name throws, and the first set's content stays.
        assertThrows(RuntimeException.class, () -> source.createTag("Mine", "#b"));
        assertEquals("Mine=#a", tags());

        // Id 99 matches no row, so both updates report 0 rows changed and the delete removes
        // nothing.
        first.setId(99);
        TagItem missing = new TagItem("Ghost", "#g");
        missing.setId(99);
        assertEquals(0, source.updateFavTag(first));
        assertEquals(0, source.updateTag(missing));
        source.deleteTag(missing);
        assertEquals("Mine=#a", tags());
    }

    private String tags() {
        // Renders each set as name=content, joined with commas.
        return TagsStoreTest.rows((TagItem t) -> t.getName() + "=" + t.getContent()).apply(source.getAllTags());
    }

    private String favs() {
        return TagsStoreTest.rows((FavTagItem f) -> f.getName() + "/" + f.getType()).apply(source.getAllFavTags());
    }
}
