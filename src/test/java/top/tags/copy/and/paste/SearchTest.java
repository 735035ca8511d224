/*
 * Checks the search screen, which lists the sets of all four built-in lists and filters them by
 * the typed text, and the two modes of a set's button. In normal mode the button copies the set
 * with bullets and records a recent. When the screen is started with request 1021, the button
 * returns the set to the caller and finishes without copying. Clipboard and recents are read
 * through HomeTest helpers.
 */
package top.tags.copy.and.paste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import top.tags.copy.and.paste.adapter.TagsAdapter;
import top.tags.copy.and.paste.object.Tag;

/**
 * Search over all lists, with the copy from its results and the select mode (request 1021).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    /**
     * Binds the given position of the search list and casts it to TagsAdapter's row holder.
     */
    private static TagsAdapter.CatViewHolder row(SearchActivity search, int position) {
        return (TagsAdapter.CatViewHolder) HomeTest.bind(search.findViewById(R.id.tags_recyclerview), position);
    }

    @Test
    public void homeSearchFiltersAllListsShowsAndCopiesASet() {
        MainActivity main = StartTest.launch().get();
        HomeTest.clickMenu(main, R.id.action_search);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.tags_recyclerview);
        assertEquals(Tag.tags.length + Tag.tags_ko.length + Tag.tags_it.length + Tag.tags_ru.length,
                list.getAdapter().getItemCount());

        EditText query = search.findViewById(R.id.editText);
        Tag korean = Tag.tags_ko[0];
        // An upper-case section name still matches, so the results number at least as many as the
        // Korean list and fewer than Tag.tags.
        query.setText(korean.section.toUpperCase());
        int found = list.getAdapter().getItemCount();
        assertTrue(found >= Tag.tags_ko.length && found < Tag.tags.length);
        // Searching for a set's type puts that set first.
        query.setText(Tag.tags_it[0].type);
        assertEquals(Tag.tags_it[0].type, row(search, 0).textViewTitle.getText().toString());
        // split("#")[1] is the text after the first '#', so for content "#a #b " the query is
        // "#a", the set's first hashtag.
        query.setText("#" + Tag.tags_ru[0].content.split("#")[1].trim());
        TagsAdapter.CatViewHolder first = row(search, 0);
        assertTrue(first.textViewContent.getText().toString().contains(query.getText()));

        // Tapping the content shows it in full as a dialog's message.
        first.textViewContent.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(first.textViewContent.getText().toString(),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        String content = first.textViewContent.getText().toString();
        assertEquals(search.getString(R.string.copy), first.copyBtn.getText().toString());
        first.copyBtn.performClick();
        assertEquals(HomeTest.BULLETS + content, HomeTest.clip());
        // The recent is written in the background, so the test polls until one row with this
        // content exists.
        TestSupport.waitFor(() -> HomeTest.recentCount(content) == 1);
    }

    @Test
    public void selectRequestReturnsTheSetInsteadOfCopying() {
        // Request code 1021 switches the button to select mode.
        Intent intent = new Intent().putExtra("request", 1021);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        TagsAdapter.CatViewHolder first = row(search, 0);
        assertEquals(search.getString(R.string.select), first.copyBtn.getText().toString());
        first.copyBtn.performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The "text" result is the first set of Tag.tags with the same bullets a copy adds, and
        // the clipboard stays empty.
        assertEquals(HomeTest.BULLETS + Tag.tags[0].content, shadowOf(search).getResultIntent().getStringExtra("text"));
        assertNull(HomeTest.clip());
    }
}
