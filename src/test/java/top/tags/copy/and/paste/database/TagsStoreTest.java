/*
 * Runs TagViewModel against a real tags.db: writes go through the view model, and reads are
 * checked by observing its LiveData lists until their rendering matches. The static renderers turn
 * a list into a comma-joined string and are shared with the migration and data source tests. await
 * attaches one shared no-op observer to each LiveData so that it stays active and receives
 * updates, and tearDown detaches them and closes the database singleton so that the next test
 * starts from an empty file.
 */
package top.tags.copy.and.paste.database;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import top.tags.copy.and.paste.TestSupport;
import top.tags.copy.and.paste.database.object.BioItem;
import top.tags.copy.and.paste.database.object.FavTagItem;
import top.tags.copy.and.paste.database.object.RecentsItem;
import top.tags.copy.and.paste.database.object.TagItem;

/**
 * A fresh install: TagViewModel's writes reach tags.db and its LiveData lists follow them.
 */
@RunWith(RobolectricTestRunner.class)
public class TagsStoreTest {

    /**
     * Sets render with their ids, so the expected strings also fix the ids, such as "1:Mine=#a
     * #b".
     */
    static final Function<List<TagItem>, String> TAGS =
            rows(t -> t.getId() + ":" + t.getName() + "=" + t.getContent());
    static final Function<List<FavTagItem>, String> FAVS = rows(f -> f.getName() + "/" + f.getType());
    /**
     * Recents and bios render content and count, such as "#a #bx1" for "#a #b" seen once.
     */
    static final Function<List<RecentsItem>, String> RECENTS = rows(r -> r.getMContent() + "x" + r.getCount());
    static final Function<List<BioItem>, String> BIOS = rows(b -> b.getMContent() + "x" + b.getCount());

    /**
     * Observing keeps each LiveData active so it gets new values, and a single observer lets
     * tearDown detach every one the same way.
     */
    private static final Observer<Object> SINK = value -> { };
    /**
     * Static so that await, also called by TagsMigrationTest, can register into it; emptied in
     * tearDown.
     */
    private static final List<LiveData<?>> observed = new ArrayList<>();

    private TagViewModel model;

    @Before
    public void setUp() {
        model = new TagViewModel(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        for (LiveData<?> live : observed) {
            live.removeObserver(SINK);
        }
        observed.clear();
        TestSupport.closeDatabase();
    }

    @Test
    public void freshInstallStoresAndObservesEveryList() {
        model.insert(new TagItem("Mine", "#a #b"));
        model.insertFav(new FavTagItem("Love:love", "love"));
        // The 5L argument becomes the row's lastDate, as the check below reads.
        model.insertRecent(new RecentsItem("#a #b", "Mine", new Date(), 0), "Mine", "recent", 5L, 0);
        model.insertBio(new BioItem("bio text", "Bio", new Date(), 0), "Bio", "bio", 5L, 0);

        await(model.getAllTags(), TAGS, "1:Mine=#a #b");
        await(model.getAllFavTags(), FAVS, "Love:love/love");
        assertEquals(5L, await(model.getAllRecents(), RECENTS, "#a #bx1").get(0).lastDate.getTime());
        await(model.getAllBios(), BIOS, "bio textx1");
    }

    @Test
    public void tagSetsUpdateRemoveAndClear() {
        model.insert(new TagItem("One", "#1"));
        model.insert(new TagItem("Two", "#2"));
        List<TagItem> two = await(model.getAllTags(), TAGS, "1:One=#1,2:Two=#2");

        // update takes the new name, the new content and the id of the row to change.
        model.update("Uno", "#uno", two.get(0).getId());
        model.remove(two.get(1));
        await(model.getAllTags(), TAGS, "1:Uno=#uno");

        // The removed item still carries id 2 and comes back as 2, and the next new set gets 3.
        model.insert(two.get(1));
        model.insert(new TagItem("Three", "#3"));
        await(model.getAllTags(), TAGS, "1:Uno=#uno,2:Two=#2,3:Three=#3");

        model.deleteAll();
        await(model.getAllTags(), TAGS, "");
    }

    @Test
    public void favouritesOrderByTypeAndGoByType() {
        model.insertFav(new FavTagItem("Art:cats", "cats"));
        model.insertFav(new FavTagItem("Zoo:anime", "anime"));
        model.insertFav(new FavTagItem("Bee:dogs", "dogs"));
        // Favourites come back ordered by type, anime, cats, dogs, not in insert order.
        List<FavTagItem> favs = await(model.getAllFavTags(), FAVS, "Zoo:anime/anime,Art:cats/cats,Bee:dogs/dogs");

        // favs.get(2) is the dogs row, so it becomes Pets:birds. cats is removed by type and anime
        // by item, which leaves only birds.
        model.updateFav("Pets:birds", "birds", favs.get(2).getId());
        model.removeFavWhere("cats");
        model.removeFav(favs.get(0));
        await(model.getAllFavTags(), FAVS, "Pets:birds/birds");

        model.deleteAllFavs();
        await(model.getAllFavTags(), FAVS, "");
    }

    @Test
    public void recentsCountRepeatsRankByCountAndKeep100() {
        for (int i = 0; i < 101; i++) {
            // 101 recents, each with count 1 and dates 0 to 100. Inserting #50 again raises its
            // count to 2 and puts it first, and the next check pins #0 as the second row.
            model.insertRecent(new RecentsItem("#" + i, "r", new Date(i), 0), "r", "recent", i, 0);
        }
        model.insertRecent(new RecentsItem("#50", "r", new Date(), 0), "r", "recent", 200L, 0);
        // Renders the size and the top row only; taking min(1, size) keeps subList valid on an
        // empty list.
        Function<List<RecentsItem>, String> sizeAndTop =
                list -> list.size() + " " + RECENTS.apply(list.subList(0, Math.min(1, list.size())));
        List<RecentsItem> recents = await(model.getAllRecents(), sizeAndTop, "100 #50x2");
        assertEquals("#0", recents.get(1).getMContent());

        // Sets #7's count to 9, which puts it on top once #50 and the #0 row are removed.
        model.updateRecent("r", "#7", 300L, 9);
        model.removeRecentWhere("#50");
        model.removeRecent(recents.get(1));
        await(model.getAllRecents(), sizeAndTop, "99 #7x9");

        model.deleteAllRecents();
        await(model.getAllRecents(), RECENTS, "");
    }

    @Test
    public void biosCountRepeatsAndRankByCount() {
        model.insertBio(new BioItem("first", "b", new Date(1), 0), "b", "bio", 1L, 0);
        model.insertBio(new BioItem("second", "b", new Date(2), 0), "b", "bio", 2L, 0);
        // Inserting "second" twice gives it a count of 2, which ranks it above "first".
        model.insertBio(new BioItem("second", "b", new Date(3), 0), "b", "bio", 3L, 0);
        List<BioItem> bios = await(model.getAllBios(), BIOS, "secondx2,firstx1");

        // Setting first's count to 5 moves it above second.
        model.updateBio("b", "first", 4L, 5);
        await(model.getAllBios(), BIOS, "firstx5,secondx2");
        model.removeBioWhere("first");
        await(model.getAllBios(), BIOS, "secondx2");
        model.insertBio(new BioItem("third", "b", new Date(5), 0), "b", "bio", 5L, 0);
        // bios.get(0) is the second row from the earlier list, so removing it by item leaves only
        // third.
        model.removeBio(bios.get(0));
        await(model.getAllBios(), BIOS, "thirdx1");

        model.deleteAllBios();
        await(model.getAllBios(), BIOS, "");
    }

    static <T> Function<List<T>, String> rows(Function<T, String> row) {
        // An empty list renders as an empty string.
        return list -> list.stream().map(row).collect(Collectors.joining(","));
    }

    /**
     * Observes the list until its rendering equals the expected one and returns that list.
     */
    static <T> List<T> await(LiveData<List<T>> live, Function<List<T>, String> view, String expected) {
        // Registers each LiveData once and records it so that tearDown can detach it.
        if (!observed.contains(live)) {
            live.observeForever(SINK);
            observed.add(live);
        }
        try {
            // On a timeout the check is repeated as assertEquals, so the failure shows the
            // expected and the actual renderings instead of the bare timeout message.
            TestSupport.waitFor(() -> live.getValue() != null && expected.equals(view.apply(live.getValue())));
        } catch (AssertionError e) {
            assertEquals(expected, live.getValue() == null ? null : view.apply(live.getValue()));
        }
        // Returns the matching list, so a caller can take items or ids from it.
        return live.getValue();
    }
}
