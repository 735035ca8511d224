/*
 * Covers KbFavsActivity's two lists, favourite sets (favRv) and the other sets (tagsRv), started
 * from MainActivity's drawer and rebuilt from the intent it recorded. ALL is the number of
 * built-in sets across the four Tag arrays. Expected row counts are ALL plus any custom sets
 * inserted, less those moved to favourites. Tapping a row's image button moves a set across,
 * together with any set of the same type, and the toolbar title shows the favourites count. Stored
 * favourites are checked in FavTagsNew.
 */
package top.tags.copy.and.paste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import top.tags.copy.and.paste.database.TagsDatabase;
import top.tags.copy.and.paste.database.object.TagItem;
import top.tags.copy.and.paste.object.Tag;

/**
 * KbFavsActivity, opened from the drawer's "keyboard favourites" row.
 */
@RunWith(RobolectricTestRunner.class)
public class KbFavsTest {

    private KbFavsActivity favs;
    /**
     * Set in open(): the total of tags, tags_it, tags_ko and tags_ru.
     */
    private int ALL;

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    @Test
    public void plusAndMinusMoveEverySetOfTheTypeBetweenTheLists() throws Exception {
        Tag first = Tag.tags[0];
        // Before the screen opens, stores a custom set named after the first built-in type in
        // upper case; it is listed first among the others, so the built-in set sits at position 1.
        open(new TagItem(first.type.toUpperCase(), "#mine "));
        RecyclerView others = rows(R.id.tagsRv, ALL + 1);
        assertEquals(first.type.toUpperCase(), title(others, 0));
        assertEquals("0 " + favs.getString(R.string.kb_favs), toolbar().getTitle().toString());

        // Tapping the built-in set also moves the custom set of the same type: 2 favourites remain
        // and the others drop from ALL + 1 to ALL - 1.
        tap(others, 1);
        RecyclerView favourites = rows(R.id.favRv, 2);
        rows(R.id.tagsRv, ALL - 1);
        assertEquals(first.type.toUpperCase(), title(favourites, 0));
        assertEquals(first.type, title(favourites, 1));
        assertEquals("2 " + favs.getString(R.string.kb_favs), toolbar().getTitle().toString());
        // The favourite row stores its name as section, colon, type, and also the type on its own.
        assertEquals(1, count("SELECT * FROM FavTagsNew WHERE fname = ? AND ftype = ?",
                first.section + ":" + first.type, first.type));

        // Tapping one of the two favourites moves both back.
        tap(favourites, 1);
        rows(R.id.favRv, 0);
        rows(R.id.tagsRv, ALL + 1);
        assertEquals("0 " + favs.getString(R.string.kb_favs), toolbar().getTitle().toString());
    }

    @Test
    public void searchFiltersOnlyTheOtherSets() throws Exception {
        open(null);
        // Moves the first built-in set to favourites before searching.
        tap(rows(R.id.tagsRv, ALL), 0);
        rows(R.id.favRv, 1);
        SearchView search = favs.findViewById(R.id.search_view);
        search.setQuery("instafollow", false);
        // Of the remaining sets, only tags[1] and tags[2] match the query; the favourite list
        // keeps its one row.
        RecyclerView others = rows(R.id.tagsRv, 2);
        assertTrue(title(others, 0).equals(Tag.tags[1].type) && title(others, 1).equals(Tag.tags[2].type));
        rows(R.id.favRv, 1);
    }

    @Test
    public void clearDeletesAllFavouritesAfterConfirming() throws Exception {
        open(null);
        tap(rows(R.id.tagsRv, ALL), 0);
        tap(rows(R.id.tagsRv, ALL - 1), 0);
        rows(R.id.favRv, 2);
        // The toolbar's cross item asks for confirmation, and only the positive button clears.
        assertTrue(toolbar().getMenu().performIdentifierAction(R.drawable.ic_cross_icon, 0));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rows(R.id.favRv, 0);
        rows(R.id.tagsRv, ALL);
        assertEquals(0, count("SELECT * FROM FavTagsNew"));
    }

    @Test
    public void customSetChangesLeaveOneRebuildForEachFavouriteChange() throws Exception {
        open(null);
        insert(new TagItem("One", "#one "));
        rows(R.id.tagsRv, ALL + 1);
        insert(new TagItem("Two", "#two "));
        RecyclerView others = rows(R.id.tagsRv, ALL + 2);
        // An array so the anonymous observer can change it; it is registered after both inserts,
        // so only changes caused by the tap are counted.
        int[] rebuilds = {0};
        ((RecyclerView) favs.findViewById(R.id.favRv)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        rebuilds[0]++;
                    }
                });
        tap(others, 0);
        rows(R.id.favRv, 1);
        // One favourite change must give exactly one onChanged on the favourites adapter.
        assertEquals(1, rebuilds[0]);
    }

    private static void insert(TagItem customSet) throws InterruptedException {
        Thread insert = new Thread(() -> TagsDatabase.getDatabase(RuntimeEnvironment.getApplication())
                .tagItemDao().insert(customSet));
        insert.start();
        // join makes sure the row is stored before the test goes on.
        insert.join();
    }

    private void open(TagItem customSet) throws InterruptedException {
        if (customSet != null) {
            insert(customSet);
        }
        MainActivity main = StartTest.launch().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Drawer position 3 starts KbFavsActivity, which Robolectric only records.
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(KbFavsActivity.class.getName(), started.getComponent().getClassName());
        ALL = Tag.tags.length + Tag.tags_it.length + Tag.tags_ko.length + Tag.tags_ru.length;
        // Rebuilt from the recorded intent, so the screen gets any extras MainActivity put on it.
        favs = Robolectric.buildActivity(KbFavsActivity.class, started).setup().get();
    }

    private Toolbar toolbar() {
        return favs.findViewById(R.id.toolbar);
    }

    /**
     * Waits until the list holds the given number of rows, then lays it out so the first exist.
     */
    private RecyclerView rows(int id, int expected) {
        RecyclerView rows = favs.findViewById(id);
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == expected);
        // Only rows that fit in the 1000 by 2000 layout get view holders, which title and tap
        // need.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    private static String title(RecyclerView rows, int position) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tagNameTextView)).getText().toString();
    }

    private static void tap(RecyclerView rows, int position) {
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageButton).performClick();
    }

    private static int count(String sql, Object... args) {
        // Counts the rows the query returns, with args bound to its placeholders in order.
        try (Cursor cursor = TagsDatabase.getDatabase(RuntimeEnvironment.getApplication()).query(sql, args)) {
            return cursor.getCount();
        }
    }
}
