/*
 * Drives the TopTagsIME input method under Robolectric as the system would (window token,
 * startInput, showSoftInput) against one EditText, then checks what its grid of tag sets shows and
 * what taps, key codes and the delete key write into that field. Tests first seed custom sets and
 * favourites through TagViewModel and wait on its LiveData, so the keyboard's first fill already
 * holds them. startKeyboard returns the grid once more than 300 items are loaded and one frame has
 * run, and stores the service in ime, which tearDown destroys before closing the test database.
 */
package top.tags.copy.and.paste.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.List;

import top.tags.copy.and.paste.R;
import top.tags.copy.and.paste.TestSupport;
import top.tags.copy.and.paste.database.TagViewModel;
import top.tags.copy.and.paste.database.object.FavTagItem;
import top.tags.copy.and.paste.database.object.TagItem;
import top.tags.copy.and.paste.object.Tag;

/**
 * The input method driven as the system drives it: token, startInput, showSoftInput.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    /**
     * Every committed set in these tests follows this prefix: a newline and three bullet lines.
     */
    private static final String BULLETS = "\n•\n•\n•\n";
    private final Application app = RuntimeEnvironment.getApplication();
    private final EditText field = new EditText(app);
    /**
     * Set only by startKeyboard; the settings test never calls it, so it stays null there.
     */
    private TopTagsIME ime;

    @After
    public void tearDown() {
        if (ime != null) {
            ime.onDestroy();
        }
        TestSupport.closeDatabase();
    }

    @Test
    public void tappingASetTypesItCustomSetsFirst() {
        TagViewModel model = new TagViewModel(app);
        model.insert(new TagItem("Mine", "#mine #own"));
        // Waiting for the insert before starting the keyboard makes the grid's first fill include
        // the custom set.
        awaitSize(model.getAllTags(), 1);
        RecyclerView grid = startKeyboard();
        // With one custom set the grid holds 1 plus all four built-in arrays, and the custom set
        // comes first, so position 1 shows Tag.tags[0].
        int builtIn = Tag.tags.length + Tag.tags_it.length + Tag.tags_ko.length + Tag.tags_ru.length;
        assertEquals(1 + builtIn, grid.getAdapter().getItemCount());
        assertEquals(Tag.tags[0].type, button(grid, 1).getText().toString());

        button(grid, 0).performClick();
        assertEquals(BULLETS + "#mine #own", field.getText().toString());
    }

    @Test
    public void starSwitchesToKeyboardFavouritesAndBack() {
        Tag fav = Tag.tags[3];
        TagViewModel model = new TagViewModel(app);
        // A favourite's key is section, a colon, then type; its name is the type.
        model.insertFav(new FavTagItem(fav.section + ":" + fav.type, fav.type));
        awaitSize(model.getAllFavTags(), 1);
        RecyclerView grid = startKeyboard();
        // Kept so the second toggle can be checked against the full list.
        int all = grid.getAdapter().getItemCount();

        // The control tagged -1 toggles between all sets and favourites; with one favourite the
        // grid shrinks to one item.
        control(-1).performClick();
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // Lets the RecyclerView bind its holders, since button() needs a laid-out holder at that
        // position.
        frame();
        assertEquals(fav.type, button(grid, 0).getText().toString());
        button(grid, 0).performClick();
        assertEquals(BULLETS + fav.content, field.getText().toString());

        control(-1).performClick();
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == all);
    }

    @Test
    public void listChangesWhileTheServiceLivesShowEachSetOnce() {
        TagViewModel model = new TagViewModel(app);
        model.insert(new TagItem("Mine", "#mine"));
        awaitSize(model.getAllTags(), 1);
        RecyclerView grid = startKeyboard();
        int builtIn = Tag.tags.length + Tag.tags_it.length + Tag.tags_ko.length + Tag.tags_ru.length;

        model.insert(new TagItem("Second", "#second"));
        awaitSize(model.getAllTags(), 2);
        // A set added while the service lives raises the count by exactly one, not by a second
        // copy of the list.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 2 + builtIn);
        frame();
        assertEquals("Second", button(grid, 1).getText().toString());

        Tag fav = Tag.tags[0];
        model.insertFav(new FavTagItem(fav.section + ":" + fav.type, fav.type));
        control(-1).performClick();
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        model.insert(new TagItem("Third", "#third"));
        // A custom set's favourite uses the section "Custom Tags".
        model.insertFav(new FavTagItem("Custom Tags:Mine", "Mine"));
        awaitSize(model.getAllTags(), 3);
        awaitSize(model.getAllFavTags(), 2);
        // While favourites show, the new set must not appear and the new favourite appears once:
        // two items in all.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 2);

        control(-1).performClick();
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() != 2);
        // Back on the full list, the three custom sets and the built-ins each appear once after
        // updates that arrived in favourites mode.
        assertEquals(3 + builtIn, grid.getAdapter().getItemCount());
    }

    @Test
    public void favouritesOfOwnSetsAndOtherListsShowTheirNames() {
        Tag italian = Tag.tags_it[2];
        TagViewModel model = new TagViewModel(app);
        model.insert(new TagItem("Studio Session", "#studio"));
        model.insertFav(new FavTagItem("Custom Tags:Studio Session", "Studio Session"));
        model.insertFav(new FavTagItem(italian.section + ":" + italian.type, italian.type));
        awaitSize(model.getAllFavTags(), 2);
        RecyclerView grid = startKeyboard();

        control(-1).performClick();
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        frame();
        // The Italian favourite is expected at position 0 and the custom-set favourite at 1, each
        // named by its type.
        assertEquals(italian.type, button(grid, 0).getText().toString());
        assertEquals("Studio Session", button(grid, 1).getText().toString());
        button(grid, 0).performClick();
        assertEquals(BULLETS + italian.content, field.getText().toString());
    }

    @Test
    public void deleteKeyRemovesOneCharOnTapAndRepeatsWhileHeldUntilReleasedOrCancelled() {
        startKeyboard();
        field.setText("abcdefgh");
        field.setSelection(8);
        View delete = control(Keyboard.KEYCODE_DELETE);

        touch(delete, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(delete, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A 100 ms press removes exactly one character; the 2 s idle after release shows nothing
        // keeps deleting.
        assertEquals("abcdefg", field.getText().toString());

        touch(delete, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(delete, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Held for 1000 ms, "abcdefg" loses three characters to "abcd": the first on press plus
        // repeats while held.
        assertEquals("abcd", field.getText().toString());

        touch(delete, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(delete, MotionEvent.ACTION_CANCEL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // ACTION_CANCEL stops the repeat just as a release does, leaving one deletion.
        assertEquals("abc", field.getText().toString());
        touch(delete, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(delete, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(delete, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two downs in a row then one up remove two characters from "abc", and no repeat outlives
        // the up.
        assertEquals("a", field.getText().toString());
    }

    @Test
    public void keyCodesCommitTheSetAtThatIndexOrActAsControls() {
        startKeyboard();
        // The KeyboardView inside the service's window, searched for from its decor view.
        KeyboardView keys = find(ime.getWindow().getWindow().getDecorView(), KeyboardView.class);

        // Key code 2 commits the built-in set at index 2 after the bullets.
        press(keys, 2);
        assertEquals(BULLETS + Tag.tags[2].content, field.getText().toString());
        field.setText("x");
        field.setSelection(1);
        // Code 100000 is sent straight to onKey; it is expected to append only the bullets to "x".
        ime.onKey(100000, null);
        assertEquals("x" + BULLETS, field.getText().toString());
        press(keys, Keyboard.KEYCODE_DELETE);
        // Delete removes just the last character, the trailing newline of the bullets.
        assertEquals("x" + BULLETS.substring(0, BULLETS.length() - 1), field.getText().toString());

        press(keys, Keyboard.KEYCODE_SHIFT);
        // Shift flips the keyboard's shifted state; a second press flips it back.
        assertTrue(keys.getKeyboard().isShifted());
        press(keys, Keyboard.KEYCODE_SHIFT);
        assertFalse(keys.getKeyboard().isShifted());
    }

    @Test
    public void settingsActivityOfTheInputMethodShowsKeyboardHelp() throws Exception {
        // Finds the service that answers the input method action in this package, with metadata so
        // InputMethodInfo can read its settings activity.
        Intent service = new Intent("android.view.InputMethod").setPackage(app.getPackageName());
        InputMethodInfo info = new InputMethodInfo(app, app.getPackageManager()
                .queryIntentServices(service, PackageManager.GET_META_DATA).get(0));
        assertEquals(KeyboardActivity.class.getName(), info.getSettingsActivity());

        KeyboardActivity help = Robolectric.buildActivity(KeyboardActivity.class).setup().get();
        TextView text = find(help.findViewById(android.R.id.content), TextView.class);
        // The help activity's first TextView is expected to show the app name.
        assertEquals(help.getString(R.string.app_name), text.getText().toString());
    }

    /**
     * Creates the service, hands it a window token as attachToken does (the window context part
     * needs the window manager service), starts input on the field and asks to show the keyboard.
     */
    private RecyclerView startKeyboard() {
        ime = Robolectric.buildService(TopTagsIME.class).create().get();
        // The interface the system would call on the service.
        InputMethod method = ime.onCreateInputMethodInterface();
        IBinder token = new Binder();
        // Sets InputMethodService's private token field through reflection.
        ReflectionHelpers.setField(InputMethodService.class, ime, "mToken", token);
        // The soft input window gets the same token through its own setToken.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ClassParameter.from(IBinder.class, token));
        EditorInfo editorInfo = new EditorInfo();
        // Starting input on the field's own connection makes every commit land in field.
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ((InputMethodService.InputMethodImpl) method).showSoftInputWithToken(0, null, new Binder(), null);
        RecyclerView grid = find(ime.getWindow().getWindow().getDecorView(), RecyclerView.class);
        // Over 300 items means the built-in sets have loaded, not only custom ones.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() > 300);
        frame();
        return grid;
    }

    private static <T> void awaitSize(LiveData<List<T>> data, int size) {
        // An empty forever observer keeps the LiveData active so its value loads and updates; it
        // is removed once the size matches.
        Observer<List<T>> observer = list -> { };
        data.observeForever(observer);
        // Both a non-null value and the exact size are required, so a stale or empty list keeps
        // the wait going.
        TestSupport.waitFor(() -> data.getValue() != null && data.getValue().size() == size);
        data.removeObserver(observer);
    }

    private static void frame() {
        // Advances the main looper 50 ms, running posted work such as layout and binding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static Button button(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition yields null for a position not laid out, so callers run
        // frame() first.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tagsBtn);
    }

    private View control(int tag) {
        // The int is boxed, and findViewWithTag matches by equals, so a view tagged with that
        // Integer is found.
        return ime.getWindow().getWindow().getDecorView().findViewWithTag(tag);
    }

    private static void touch(View view, int action) {
        // Touches at (1, 1), just inside the view's top-left corner.
        touch(view, action, 1, 1);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state, so each event counts as a
        // fresh gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Taps the key of that code in the middle.
     */
    private static void press(KeyboardView keys, int code) {
        for (Keyboard.Key key : keys.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                // Taps the key's centre: a key at x 0 with width 100 is touched at x 50.
                touch(keys, MotionEvent.ACTION_DOWN, key.x + key.width / 2f, key.y + key.height / 2f);
                touch(keys, MotionEvent.ACTION_UP, key.x + key.width / 2f, key.y + key.height / 2f);
                frame();
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check in the condition lets a plain view end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // Depth-first in child order, the view itself first; null when nothing under it is of that
        // type.
        return null;
    }
}
