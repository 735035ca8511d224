/*
 * Exercises MainActivity's home screen under Robolectric: the language panel behind the flag
 * button, the recents row fed by FragmentCategories' copy callback, and the Instagram toolbar
 * item. Results are read back through Robolectric shadows (drawable resource ids, started intents,
 * toasts, dialogs), through the default shared preferences, and straight from recents_table. The
 * package-visible static helpers for menu clicks, row binding, clipboard reading and recent counts
 * are shared with other tests in the package.
 */
package top.tags.copy.and.paste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import top.tags.copy.and.paste.database.TagsDatabase;
import top.tags.copy.and.paste.fragment.FragmentCategories;

/**
 * The language panel, the recents row and the Instagram item on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The three bullet lines a copy puts before the text on the clipboard.
     */
    static final String BULLETS = "\n•\n•\n•\n";

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    @Test
    public void flagsSwitchHeadersAndClosePanel() {
        MainActivity main = StartTest.launch().get();
        View fab = main.findViewById(R.id.fab_lang);
        RecyclerView grid = main.findViewById(R.id.cat_recycler_view);
        int[] flags = {R.id.fab_lang_ru, R.id.fab_lang_it, R.id.fab_lang_ko, R.id.fab_lang_pt, R.id.fab_lang_us};
        int[] langs = {R.string.russian, R.string.italian, R.string.korean, R.string.portugese_lang, R.string.def};
        int[] icons = {R.drawable.ic_russia, R.drawable.ic_italy, R.drawable.ic_korea, R.drawable.ic_portugal, R.drawable.ic_us};
        // Expected category grid sizes for each language, in the same order as flags, langs and
        // icons; the last, the default language, shows 20.
        int[] counts = {6, 5, 1, 4, 20};
        for (int i = 0; i < flags.length; i++) {
            fab.performClick();
            // Opening the panel shows the dimmed background and the flag rows.
            assertEquals(View.VISIBLE, main.findViewById(R.id.bg_view).getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.lang_5_rel).getVisibility());
            main.findViewById(flags[i]).performClick();
            // Choosing a flag hides the panel, stores the localized language name under "lang",
            // reloads the grid and puts that flag on the button.
            assertEquals(View.GONE, main.findViewById(R.id.bg_view).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.lang_1_rel).getVisibility());
            assertEquals(main.getString(langs[i]),
                    PreferenceManager.getDefaultSharedPreferences(main).getString("lang", null));
            assertEquals(counts[i], grid.getAdapter().getItemCount());
            assertEquals(icons[i], shadowOf(((ImageView) fab).getDrawable()).getCreatedFromResId());
        }
        // Tapping the dimmed background closes the panel too.
        fab.performClick();
        main.findViewById(R.id.bg_view).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.lang_3_rel).getVisibility());
    }

    @Test
    public void recentsRowCopiesAndClearsAfterConfirmation() {
        MainActivity main = StartTest.launch().get();
        View row = main.findViewById(R.id.recents_linear);
        assertEquals(View.GONE, row.getVisibility());
        FragmentCategories home = (FragmentCategories) main.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // Calling the fragment's copy callback directly records a recent without a row tap; the
        // row becomes visible once a recent exists.
        home.onCopyClicked("🌊 #sea #sun");
        TestSupport.waitFor(() -> row.getVisibility() == View.VISIBLE && recentCount("🌊 #sea #sun") == 1);

        RecyclerView recents = main.findViewById(R.id.recent_recycler_view);
        RecyclerView.ViewHolder holder = bind(recents, 0);
        // Copying from a recents row puts the bullets before the content and raises the stored
        // count from 1 to 2.
        holder.itemView.findViewById(R.id.copy_btn_img).performClick();
        assertEquals(BULLETS + "🌊 #sea #sun", clip());
        TestSupport.waitFor(() -> recentCount("🌊 #sea #sun") == 2);

        main.findViewById(R.id.clear_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses without clearing, so the count stays 2.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(2, recentCount("🌊 #sea #sun"));
        main.findViewById(R.id.clear_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> row.getVisibility() == View.GONE);
        // The positive button clears the recents: the row hides and the content is no longer
        // stored, so recentCount returns -1.
        assertEquals(-1, recentCount("🌊 #sea #sun"));
    }

    @Test
    public void instagramItemPrefersAppThenBrowserThenToast() {
        MainActivity main = StartTest.launch().get();
        clickMenu(main, R.drawable.ic_ig_icon);
        // With nothing to handle either intent, no activity starts and a toast mentioning a
        // browser is shown.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("browser"));

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com"));
        // Once a handler for the web address is registered, the item opens that address.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, resolveInfo("com.browser", "Web"));
        clickMenu(main, R.drawable.ic_ig_icon);
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.instagram.android");
        // Once Instagram's launcher activity resolves, the app is preferred over the browser.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(launcher,
                resolveInfo("com.instagram.android", "com.instagram.Main"));
        clickMenu(main, R.drawable.ic_ig_icon);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.instagram.Main", started.getComponent().getClassName());
        // Masks only the new-task flag, so other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * A minimal ResolveInfo carrying just the package and activity names the shadow package
     * manager needs.
     */
    private static ResolveInfo resolveInfo(String pkg, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = name;
        return info;
    }

    /** Runs the toolbar menu item's own click listener. */
    static void clickMenu(Activity activity, int id) {
        // The condition is already true, so whatever waitFor runs before checking happens before
        // the menu is read.
        TestSupport.waitFor(() -> true);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Menu items here use drawable resource ids as item ids; performIdentifierAction returns
        // true only when it found the item and performed it.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
    }

    /** Creates and binds the row at the given position, as the RecyclerView would. */
    static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // createViewHolder and bindViewHolder fill a holder directly, without laying the list out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    static String clip() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when the clipboard has no primary clip.
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    /** The stored use count of a recent, or -1 when it is not stored. */
    static int recentCount(String content) {
        // A bound parameter carries the content, so emoji and quotes need no escaping.
        try (Cursor c = TagsDatabase.getDatabase(RuntimeEnvironment.getApplication()).getOpenHelper()
                .getReadableDatabase().query("SELECT count FROM recents_table WHERE content = ?",
                        new Object[]{content})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
