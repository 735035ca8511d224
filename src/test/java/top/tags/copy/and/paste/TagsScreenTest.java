/*
 * Covers the screen listing one category's sets, opened from a home card, and TagsListActivity,
 * which shows one set's hashtags as checkable rows. shown gathers the sets of every MySection so
 * that tests can compare them with Tag.getTagBySection. HomeTest.bind binds a position so that its
 * views can be clicked. The tests check the section layout with ad footers, copying with bullets
 * and recents, the toolbar filter, the mention preference and copying from the single-hashtag
 * list.
 */
package top.tags.copy.and.paste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import top.tags.copy.and.paste.object.Tag;
import top.tags.copy.and.paste.utils.Utils;

/**
 * A category's sets, copying one, the toolbar filter and single hashtags.
 */
@RunWith(RobolectricTestRunner.class)
public class TagsScreenTest {

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    /** Taps the header at the given position on home and opens the screen it starts. */
    private static TagsActivity openCategory(int position) {
        MainActivity main = StartTest.launch().get();
        RecyclerView grid = main.findViewById(R.id.cat_recycler_view);
        // Clicking the card layout starts TagsActivity, and building from the same intent carries
        // the header position and type.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TagsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TagsActivity.class, intent).setup().get();
    }

    /**
     * Concatenates each section's itemList in order, giving every set the screen shows, without
     * the footers.
     */
    private static List<Tag> shown(TagsActivity tags) {
        List<Tag> all = new ArrayList<>();
        for (int i = 0; i < tags.sectionAdapter.getSectionCount(); i++) {
            all.addAll(((MySection) tags.sectionAdapter.getSection(i)).itemList);
        }
        return all;
    }

    @Test
    public void headerOpensItsSetsInSectionsOfTwoRowsWithAdFooters() {
        TagsActivity tags = openCategory(3);
        // The intent carries the tapped position as "headerPos" and 0 as "type".
        assertEquals(3, tags.getIntent().getIntExtra("headerPos", -1));
        assertEquals(0, tags.getIntent().getIntExtra("type", -1));
        assertEquals(Tag.headers[3].name, ((Toolbar) tags.findViewById(R.id.toolbar)).getTitle());
        assertEquals(Tag.getTagBySection(Tag.headers[3].name, 0), shown(tags));

        // Each section holds up to two rows of noOfColumns sets.
        int perSection = tags.noOfColumns * 2;
        int sections = tags.sectionAdapter.getSectionCount();
        // The section count is the number of sets divided by perSection, rounded up; with 2
        // columns and 10 sets, (10 + 3) / 4 gives 3.
        assertEquals((shown(tags).size() + perSection - 1) / perSection, sections);
        RecyclerView list = tags.findViewById(R.id.tags_recyclerview);
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // The first section's sets fill positions 0 to perSection minus 1, so its footer sits at
        // position perSection.
        int footer = perSection;
        assertEquals(1, tags.sectionAdapter.getSectionItemViewType(footer));
        // A footer has view type 1 and spans the whole row, while a set takes one column.
        assertEquals(tags.noOfColumns, grid.getSpanSizeLookup().getSpanSize(footer));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(0));
        // The footer's ad template starts hidden.
        assertEquals(View.GONE, ((NativeAdViewholder) HomeTest.bind(list, footer)).template.getVisibility());
        // Each section adds exactly one position, its footer, to the item count.
        assertEquals(sections + shown(tags).size(), tags.sectionAdapter.getItemCount());
    }

    @Test
    public void copyPutsSetOnClipboardAndCountsRecent() {
        TagsActivity tags = openCategory(1);
        Tag tag = shown(tags).get(0);
        // Position 0 is the first set of the first section.
        CatViewHolder row = (CatViewHolder) HomeTest.bind(tags.findViewById(R.id.tags_recyclerview), 0);
        assertEquals(tag.type, row.textViewTitle.getText().toString());
        // The count shown is tagsInType of the set's content.
        assertEquals(String.valueOf(tag.tagsInType(tag.content)), row.textViewTagsCount.getText().toString());
        row.copyBtn.performClick();
        assertEquals(HomeTest.BULLETS + tag.content, HomeTest.clip());
        assertEquals(tags.getString(R.string.you_have_copied) + tag.type, ShadowToast.getTextOfLatestToast());
        // Recents are written in the background, and a second copy of the same set adds a second
        // row instead of replacing the first.
        TestSupport.waitFor(() -> HomeTest.recentCount(tag.content) == 1);
        row.copyBtn.performClick();
        TestSupport.waitFor(() -> HomeTest.recentCount(tag.content) == 2);
    }

    @Test
    public void mentionPrefDropsTheAccountFromCopies() {
        // Utils.copyToClipBoard is called directly with a built Tag, so no screen is needed.
        Tag tag = new Tag("s", "t", "#a @top.tags #b");
        Utils.copyToClipBoard(RuntimeEnvironment.getApplication(), tag);
        // With "mention" unset, the account handle stays in the copy.
        assertEquals(HomeTest.BULLETS + "#a @top.tags #b", HomeTest.clip());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("mention", false).commit();
        Utils.copyToClipBoard(RuntimeEnvironment.getApplication(), tag);
        // Storing false removes "@top.tags" but keeps the spaces on both sides of it, leaving two.
        assertEquals(HomeTest.BULLETS + "#a  #b", HomeTest.clip());
    }

    @Test
    public void toolbarSearchRebuildsSectionsAndClearingRestoresThem() {
        TagsActivity tags = openCategory(1);
        String section = Tag.headers[1].name;
        List<Tag> before = shown(tags);
        Toolbar toolbar = tags.findViewById(R.id.toolbar);
        // The toolbar menu may not exist right after setup, so the test polls for the search item.
        TestSupport.waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The SearchView is expanded before queries are typed.
        search.setIconified(false);

        // The query ignores case, and the sections are rebuilt from the filtered list.
        search.setQuery("BEACH", false);
        List<Tag> found = shown(tags);
        assertEquals(Tag.getTagBySection(section, "BEACH", 0), found);
        assertTrue(found.size() > 0 && found.size() < before.size());
        assertEquals(tags.sectionAdapter.getSectionCount() + found.size(), tags.sectionAdapter.getItemCount());

        // No match leaves one empty section rather than none.
        search.setQuery("no such tag", false);
        assertEquals(1, tags.sectionAdapter.getSectionCount());
        assertTrue(shown(tags).isEmpty());

        // An empty query restores the original sets in their original order.
        search.setQuery("", false);
        assertEquals(before, shown(tags));
    }

    @Test
    public void tagSearchMatchesContentTypeOrSectionIgnoringCase() {
        String section = Tag.headers[1].name;
        List<Tag> all = Tag.getTagBySection(section, 0);
        // A query equal to the section name, in any case, matches every set of that section.
        assertEquals(all, Tag.getTagBySection(section, section.toUpperCase(), 0));
        assertTrue(Tag.getTagBySection(section, all.get(0).type.toUpperCase(), 0).contains(all.get(0)));
        // A hashtag query returns only sets whose content contains that hashtag, ignoring case.
        List<Tag> sunrise = Tag.getTagBySection(section, "#SUNRISE", 0);
        assertTrue(sunrise.size() > 0 && sunrise.size() < all.size());
        for (Tag t : sunrise) {
            assertTrue(t.content.toLowerCase().contains("#sunrise"));
        }
        // Type 7 yields nothing for this section, and so does a section name that no header has.
        assertTrue(Tag.getTagBySection(section, 7).isEmpty());
        assertTrue(Tag.getTagBySection(section.toLowerCase() + "x", 0).isEmpty());
    }

    @Test
    public void contentOpensSingleHashtagsThatCanBeUncheckedAndCopied() {
        TagsActivity tags = openCategory(0);
        Tag tag = shown(tags).get(0);
        // Tapping a set's content starts TagsListActivity for that set.
        HomeTest.bind(tags.findViewById(R.id.tags_recyclerview), 0).itemView.findViewById(R.id.content).performClick();
        Intent intent = shadowOf(tags).getNextStartedActivity();
        assertEquals(TagsListActivity.class.getName(), intent.getComponent().getClassName());
        TagsListActivity list = Robolectric.buildActivity(TagsListActivity.class, intent).setup().get();

        int hashtags = tag.tagsInType(tag.content);
        RecyclerView rows = list.findViewById(R.id.tags_list_recyclerview);
        // The rows are the pieces of content.split("#"), so "#a #b " gives three, one more than
        // its hashtags, because the empty text before the first '#' also counts.
        assertEquals(tag.content.split("#").length, rows.getAdapter().getItemCount());
        TextView count = list.findViewById(R.id.textViewCnt);
        TextView text = list.findViewById(R.id.textView);
        assertEquals(String.valueOf(hashtags), count.getText().toString());
        // The toolbar title is the type followed by the checked count in brackets.
        assertEquals(tag.type + " (" + hashtags + ")", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());

        RecyclerView.ViewHolder second = HomeTest.bind(rows, 1);
        // Row 1 is the first hashtag, the text after the first '#'.
        String word = tag.content.split("#")[1].trim();
        // Unchecking lowers the count and the title by one, and leaves the word in the text
        // without its '#'.
        second.itemView.findViewById(R.id.checked_text_item).performClick();
        assertEquals(String.valueOf(hashtags - 1), count.getText().toString());
        assertEquals(tag.type + " (" + (hashtags - 1) + ")", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
        assertFalse(text.getText().toString().contains("#" + word + " "));
        assertTrue(text.getText().toString().contains(word + " "));

        // The copy leaves the unchecked word out entirely and adds the bullets.
        HomeTest.clickMenu(list, R.drawable.ic_copy_icon);
        String copied = HomeTest.clip();
        assertTrue(copied.startsWith(HomeTest.BULLETS));
        assertFalse(copied.contains(word + " "));
        assertEquals(hashtags - 1, tag.tagsInType(copied));

        // Checking again restores the count, and none of these taps starts an activity.
        second.itemView.findViewById(R.id.checked_text_item).performClick();
        assertEquals(String.valueOf(hashtags), count.getText().toString());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aListOpenedFromARecentCopiesItsCheckedHashtags() {
        // Opened with a "recent" extra instead of a category's set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagsListActivity.class)
                .putExtra("recent", "#sea #sun");
        TagsListActivity list = Robolectric.buildActivity(TagsListActivity.class, intent).setup().get();
        HomeTest.clickMenu(list, R.drawable.ic_copy_icon);
        // With every row checked, the copy of "#sea #sun" is "# #sea #sun " after the bullets.
        assertEquals(HomeTest.BULLETS + "# #sea #sun ", HomeTest.clip());
    }
}
