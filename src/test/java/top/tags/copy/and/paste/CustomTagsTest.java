/*
 * Drives custom tag sets end to end under Robolectric: the list fragment inside MainActivity, the
 * AddTagsActivity screens it starts, and the rows stored in TagsNew and recents_table. Robolectric
 * only records started activities, so each screen the fragment opens is rebuilt from the recorded
 * intent. Saving is checked through the screen's finishing state and result code. List and table
 * changes can arrive after the click that causes them, so checks that depend on them poll with
 * TestSupport.waitFor, and the database is closed after each test.
 */
package top.tags.copy.and.paste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import top.tags.copy.and.paste.database.TagsDatabase;
import top.tags.copy.and.paste.database.object.TagItem;
import top.tags.copy.and.paste.fragment.FragmentCustomTags;

/**
 * Custom tag sets, listed by FragmentCustomTags and written by AddTagsActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomTagsTest {

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    @Test
    public void createEditCopyAndOpenASetFromTheDrawer() {
        // Runs the whole path: create a set, edit it, copy it, then open it.
        MainActivity main = openCustomTags();
        main.findViewById(R.id.add_fab).performClick();
        AddTagsActivity add = startedAddScreen(main, FragmentCustomTags.REQUEST_CREATE);
        this.<EditText>view(add, R.id.customNameEd).setText("Mine");
        this.<EditText>view(add, R.id.customEd1).setText("#one #two");
        save(add, Activity.RESULT_OK);
        // One set is stored, so the list waits for one row; the count shows 2 for the two words in
        // "#one #two".
        RecyclerView rows = rows(main, 1);
        assertEquals("Mine", text(rows, 0, R.id.title));
        assertEquals("2", text(rows, 0, R.id.tags_count));

        row(rows, 0).findViewById(R.id.editButton).performClick();
        add = startedAddScreen(main, FragmentCustomTags.REQUEST_EDIT);
        EditText content = view(add, R.id.customEd1);
        assertEquals("#one #two", content.getText().toString());
        content.setText("#one #two #three");
        save(add, Activity.RESULT_OK);
        // Editing replaces the stored row rather than adding one, which the table count of 1 below
        // confirms.
        TestSupport.waitFor(() -> "#one #two #three".equals(text(rows(main, 1), 0, R.id.content)));
        assertEquals(1, count("SELECT * FROM TagsNew"));

        row(rows(main, 1), 0).findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // A copy puts three bullet lines before the content on the clipboard.
        assertEquals("\n•\n•\n•\n#one #two #three", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy is also recorded as a recent; the wait covers the write reaching the table.
        TestSupport.waitFor(() -> count("SELECT * FROM recents_table WHERE content = '#one #two #three'") == 1);

        // Tapping the content opens the list screen, which gets the set's name as its type.
        row(rows(main, 1), 0).findViewById(R.id.content).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(TagsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Mine", list.getStringExtra("tag_type"));
    }

    @Test
    public void newSetNeedsANameAndCancelLeavesNothing() {
        // Content without a name is refused with a toast, and the screen stays open.
        AddTagsActivity add = addScreen(FragmentCustomTags.REQUEST_CREATE, null);
        this.<EditText>view(add, R.id.customEd1).setText("#a");
        add.findViewById(R.id.saveBtn).performClick();
        assertEquals(add.getString(R.string.cannot_be_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        add.findViewById(R.id.cancelBtn).performClick();
        assertTrue(add.isFinishing());
        // Cancelling finishes with RESULT_CANCELED and stores nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
        assertEquals(0, count("SELECT * FROM TagsNew"));
    }

    @Test
    public void typingPutsAHashBeforeEachWordWhileTheBoxIsOn() {
        AddTagsActivity add = addScreen(FragmentCustomTags.REQUEST_CREATE, null);
        EditText content = view(add, R.id.customEd1);
        // Typed one character at a time, so the screen reacts to each keystroke. Each ended word
        // gets a "#", a word starting with "@" stays as typed, and the counter shows 3 for the
        // three hashed words.
        type(content, "cat dog\n@me sun ");
        assertEquals("#cat #dog\n@me #sun ", content.getText().toString());
        assertEquals("3", text(add, R.id.tagsCountTv));

        add.findViewById(R.id.checkBox).performClick();
        // Unticking the box stores false under "at" in the default preferences, and later words
        // stay plain.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(add).getBoolean("at", true));
        type(content, "plain ");
        assertTrue(content.getText().toString().endsWith("plain "));

        add = addScreen(FragmentCustomTags.REQUEST_CREATE, null);
        // On a new screen the click turns hashing back on, as the "#cat #dog " result shows.
        add.findViewById(R.id.checkBox).performClick();
        content = view(add, R.id.customEd1);
        type(content, "cat dog ");
        assertEquals("#cat #dog ", content.getText().toString());
        assertEquals("2", text(add, R.id.tagsCountTv));

        // Row 1 of the symbol list appends its symbol, a bullet, at the end of the content.
        row(laidOut(add.findViewById(R.id.asciiRv)), 1).findViewById(R.id.ascii_btn).performClick();
        assertEquals("#cat #dog \u2022", content.getText().toString());
    }

    @Test
    public void restoreRequestInsertsTheGivenSet() {
        // A restore request carries the set to bring back, and saving inserts it as given.
        AddTagsActivity add = addScreen(FragmentCustomTags.REQUEST_RESTORE, new TagItem("Old", "#x #y"));
        save(add, Activity.RESULT_OK);
        TestSupport.waitFor(() -> count("SELECT * FROM TagsNew WHERE tname = 'Old' AND tcontent = '#x #y'") == 1);
    }

    @Test
    public void searchBoxFiltersByNameOrContentIgnoringCase() {
        MainActivity main = openCustomTags();
        // Two sets: one should match "sun" by name, the other "KITT" by content in a different
        // case.
        for (String[] set : new String[][]{{"Sunset", "#sky"}, {"Cats", "#Kitten"}}) {
            main.findViewById(R.id.add_fab).performClick();
            AddTagsActivity add = startedAddScreen(main, FragmentCustomTags.REQUEST_CREATE);
            this.<EditText>view(add, R.id.customNameEd).setText(set[0]);
            this.<EditText>view(add, R.id.customEd1).setText(set[1]);
            save(add, Activity.RESULT_OK);
        }
        rows(main, 2);
        SearchView search = main.findViewById(R.id.search_view);
        search.setQuery("sun", false);
        assertEquals("Sunset", text(rows(main, 1), 0, R.id.title));
        search.setQuery("KITT", false);
        assertEquals("Cats", text(rows(main, 1), 0, R.id.title));
        // An empty query shows both rows again.
        search.setQuery("", false);
        rows(main, 2);
    }

    private static MainActivity openCustomTags() {
        MainActivity main = StartTest.launch().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Drawer position 2 opens the custom tags fragment; the wait lasts until its list view
        // exists.
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
        TestSupport.waitFor(() -> main.findViewById(R.id.custom_recycler_view) != null);
        return main;
    }

    private static AddTagsActivity startedAddScreen(MainActivity main, int request) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AddTagsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(request, started.intent.getIntExtra("requestCode", 0));
        // A fragment's request reaches the activity with the fragment's index packed above the low
        // 16 bits, so only those bits are compared with the code.
        assertEquals(request, started.requestCode & 0xffff);
        // setup() takes the screen through create, start and resume so its views and listeners
        // exist.
        return Robolectric.buildActivity(AddTagsActivity.class, started.intent).setup().get();
    }

    private static AddTagsActivity addScreen(int request, TagItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTagsActivity.class)
                .putExtra("requestCode", request);
        if (item != null) {
            intent.putExtra("tagItem", item);
        }
        return Robolectric.buildActivity(AddTagsActivity.class, intent).setup().get();
    }

    private static void save(AddTagsActivity add, int result) {
        add.findViewById(R.id.saveBtn).performClick();
        // A successful save finishes the screen with the expected result code.
        assertTrue(add.isFinishing());
        assertEquals(result, shadowOf(add).getResultCode());
    }

    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            // Moves the cursor to the end before each append, as it would be during real typing.
            field.setSelection(field.length());
            field.getText().append(c);
        }
    }

    /**
     * Waits until the list holds the given number of rows, then lays it out so they exist.
     */
    private static RecyclerView rows(MainActivity main, int expected) {
        RecyclerView rows = main.findViewById(R.id.custom_recycler_view);
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == expected);
        return laidOut(rows);
    }

    private static RecyclerView laidOut(RecyclerView rows) {
        // An exact 1000 by 2000 layout creates view holders only for rows that fit;
        // findViewHolderForAdapterPosition returns null for the others.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    private static View row(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView rows, int position, int id) {
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The caller's target type picks T; if the view has another type, the assignment throws a
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    private static int count(String sql) {
        // Counts the rows the raw query returns; try-with-resources closes the cursor.
        try (Cursor cursor = TagsDatabase.getDatabase(RuntimeEnvironment.getApplication()).query(sql, null)) {
            return cursor.getCount();
        }
    }
}
