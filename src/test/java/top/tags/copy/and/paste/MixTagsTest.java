/*
 * Exercises the mixed-tags screen, reached from the drawer's second row. Tapping a set's button
 * adds its hashtags to one combined text, and tapping it again removes them. openMix launches home
 * only once per test and reuses it, so the mix text and count read through mix and count belong to
 * the same activity across reopenings. Rows are rebuilt through the adapter's getView and clicked
 * directly, with no layout pass. Copy and clear go through the toolbar menu, and recents and the
 * "m1" preference are checked afterwards.
 */
package top.tags.copy.and.paste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.apache.commons.lang3.StringUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import top.tags.copy.and.paste.database.TagsDatabase;
import top.tags.copy.and.paste.database.object.TagItem;
import top.tags.copy.and.paste.object.Tag;

/**
 * FragmentMixTags builds one text from several sets, opened from the drawer's "mixed tags" row.
 */
@RunWith(RobolectricTestRunner.class)
public class MixTagsTest {

    /**
     * Home activity shared by the helpers; the first openMix call sets it, and it is kept for the
     * rest of the test.
     */
    private MainActivity main;

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    @Test
    public void plusAddsNineNewHashtagsPerSetUpToThirtyThenWarns() {
        // Without custom sets, the list holds every set of the four built-in lists.
        ListView sets = openMix(0);
        assertEquals(Tag.tags.length + Tag.tags_it.length + Tag.tags_ko.length + Tag.tags_ru.length,
                sets.getAdapter().getCount());
        tap(sets, 0);
        // The first set adds 9 hashtags and leaves later ones, such as "#tbt", out.
        assertEquals("9", count());
        assertTrue(mix().contains("#friends") && !mix().contains("#tbt"));
        tap(sets, 1);
        tap(sets, 2);
        assertEquals("27", count());
        // Three sets sharing "#toptags" still show it only once, so a hashtag already in the mix
        // is not added again.
        assertEquals(1, StringUtils.countMatches(mix(), "#toptags "));
        // The fourth set fits only 3 more before the count reaches 30.
        tap(sets, 3);
        assertEquals("30", count());
        // At 30, a further set adds nothing and the warning toast shows.
        tap(sets, 4);
        assertEquals("30", count());
        assertEquals(main.getString(R.string.warning_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void minusKeepsHashtagsAnotherChosenSetHolds() {
        ListView sets = openMix(0);
        tap(sets, 0);
        tap(sets, 1);
        // The second tap on set 0 removes its hashtags, but "#toptags" stays because set 1 holds
        // it too; the count of 10 is set 1's hashtags together with that shared one.
        tap(sets, 0);
        assertTrue(mix().contains("#toptags"));
        assertFalse(mix().contains("#friends"));
        assertEquals("10", count());
        tap(sets, 1);
        assertEquals("", mix());
        assertEquals("0", count());

        // Position Tag.tags.length is the first row after the Tag.tags block, a set from another
        // list, and it adds and removes the same way.
        tap(sets, Tag.tags.length);
        assertEquals("9", count());
        tap(sets, Tag.tags.length);
        assertEquals("", mix());
    }

    @Test
    public void customSetsComeFirstSearchFiltersAndTheMixOutlivesTheFragment() throws Exception {
        // The custom set is inserted on its own thread and joined, so the row exists before the
        // mix screen loads its list.
        Thread insert = new Thread(() -> TagsDatabase.getDatabase(RuntimeEnvironment.getApplication())
                .tagItemDao().insert(new TagItem("Zed", "#zed #zoo ")));
        insert.start();
        insert.join();
        // Custom sets are listed before the built-in ones, so "Zed" is row 0.
        ListView sets = openMix(1);
        assertEquals("Zed", row(sets, 0).getText().toString());

        SearchView search = main.findViewById(R.id.searchView);
        // Filtering ignores case: "ZED" finds only the custom set.
        search.setQuery("ZED", false);
        assertEquals(1, sets.getAdapter().getCount());
        // "instafollow" keeps only the three sets whose content has that hashtag.
        search.setQuery("instafollow", false);
        assertEquals(3, sets.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(((Tag) sets.getAdapter().getItem(i)).content.contains("#instafollow"));
        }
        search.setQuery("", false);
        tap(sets, 0);
        String kept = mix();

        // Reopening through the drawer builds the list again, but the mix text is kept; its count
        // is the two hashtags of "#zed #zoo ".
        sets = openMix(1);
        assertEquals(kept, mix());
        assertEquals("2", count());
        tap(sets, 0);
        assertEquals("", mix());
    }

    @Test
    public void copyStoresARecentAndClearEmptiesAfterConfirming() {
        ListView sets = openMix(0);
        tap(sets, 0);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.drawable.ic_copy_icon, 0));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the mix placed after three bullet lines, "\n•\n•\n•\n".
        assertEquals("\n•\n•\n•\n" + mix(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The recent row is written in the background, so the test polls for it.
        TestSupport.waitFor(() -> recents() == 1);

        // Clearing asks first; the mix empties only after the dialog's positive button is pressed,
        // and it does so asynchronously, hence the poll.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.drawable.ic_cross_icon, 0));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> mix().isEmpty());
        assertEquals("0", count());
        // The mix is kept in the "m1" preference, which clearing sets to empty.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString("m1", null));
    }

    /**
     * Launches home only on the first call, then clicks drawer row 1 and polls until the sets list
     * exists; the "greater than Tag.tags.length plus customSets minus 1" bound means at least
     * Tag.tags.length plus customSets rows.
     */
    private ListView openMix(int customSets) {
        if (main == null) {
            main = StartTest.launch().get();
        }
        ListView drawer = main.findViewById(R.id.left_drawer);
        // getView with no view to reuse makes a fresh row to pass to performItemClick.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        TestSupport.waitFor(() -> {
            ListView sets = main.findViewById(R.id.tagsHeadersListView);
            return sets != null && sets.getAdapter() != null
                    && sets.getAdapter().getCount() > Tag.tags.length + customSets - 1;
        });
        return main.findViewById(R.id.tagsHeadersListView);
    }

    /**
     * Builds a fresh view for the position, so its text reflects the adapter's current, possibly
     * filtered, data.
     */
    private static TextView row(ListView sets, int position) {
        return sets.getAdapter().getView(position, null, sets).findViewById(R.id.tagNameTextView);
    }

    /**
     * Clicks the add/remove button on a newly built row; the click goes to the listener the
     * adapter set on that row.
     */
    private static void tap(ListView sets, int position) {
        sets.getAdapter().getView(position, null, sets).findViewById(R.id.imageButton).performClick();
    }

    private String mix() {
        return ((TextView) main.findViewById(R.id.mixTextView)).getText().toString();
    }

    private String count() {
        return ((TextView) main.findViewById(R.id.countTextView)).getText().toString();
    }

    /**
     * Counts every row in recents_table with a raw query; the try block closes the cursor.
     */
    private static int recents() {
        try (Cursor cursor = TagsDatabase.getDatabase(RuntimeEnvironment.getApplication())
                .query("SELECT * FROM recents_table", null)) {
            return cursor.getCount();
        }
    }
}
