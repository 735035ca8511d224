/*
 * Drives the picture suggestion screen. A picked image's file name decides which tag sets are
 * offered, tapping a set toggles its content in the chosen text, and copying puts that text on the
 * clipboard and into recents. Pictures is registered as a content provider so that the picked Uri
 * resolves to a file path, and pick answers the screen's image request with a Uri under that
 * provider. suggestion waits for a row to be laid out before returning it. The tests cover the
 * chosen state across pictures, rebound rows and names that match no set.
 */
package top.tags.copy.and.paste;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import top.tags.copy.and.paste.database.TagViewModel;
import top.tags.copy.and.paste.database.object.RecentsItem;
import top.tags.copy.and.paste.object.Tag;

/**
 * Suggestions for a picked picture, from the home menu to the copied text.
 */
@RunWith(RobolectricTestRunner.class)
public class NeuralTest {

    /**
     * Authority of the Pictures provider; pick registers the provider under it and builds picture
     * Uris with it.
     */
    private static final String AUTHORITY = "pictures.test";

    /**
     * A picked picture's Uri, whose DATA column is a path ending in the Uri's last segment.
     */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The single DATA column holds the path, so a Uri ending in beach_sunset.jpg gives
            // "/storage/emulated/0/DCIM/beach_sunset.jpg".
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/storage/emulated/0/DCIM/" + uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports the same JPEG type, whatever its name.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    @Test
    public void pickedPictureSuggestsSetsThatAreChosenAndCopied() {
        // Home's toolbar entry for suggestions starts ActivityNeural, which is then built from
        // that intent.
        MainActivity main = StartTest.launch().get();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_neural, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityNeural.class.getName(), started.getComponent().getClassName());
        ActivityNeural neural = Robolectric.buildActivity(ActivityNeural.class, started).setup().get();

        // "beach_sunset.jpg" gives two suggestions, beach and then sunset.
        RecyclerView predictions = pick(neural, "beach_sunset.jpg");
        assertEquals(2, predictions.getAdapter().getItemCount());
        // The sets are looked up by their localised type names, so the expectations match the
        // button labels.
        Tag beach = Tag.getTagByType(neural.getString(R.string.beach), neural);
        Tag sunset = Tag.getTagByType(neural.getString(R.string.sunset), neural);
        assertEquals(beach.type, suggestion(predictions, 0).getText().toString());
        assertEquals(sunset.type, suggestion(predictions, 1).getText().toString());

        TextView chosen = neural.findViewById(R.id.chosen_tv);
        // Taps append each set's content in tap order, and a second tap on beach removes only its
        // part, leaving sunset's.
        suggestion(predictions, 0).performClick();
        suggestion(predictions, 1).performClick();
        assertEquals(beach.content + sunset.content, chosen.getText().toString());
        suggestion(predictions, 0).performClick();
        assertEquals(sunset.content, chosen.getText().toString());

        // Copy takes the chosen text as it stands.
        neural.findViewById(R.id.copy_chosen_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) neural.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(sunset.content, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // An empty observer makes the LiveData active so that it loads; the test polls until
        // exactly one recent is there, then detaches the observer.
        LiveData<List<RecentsItem>> recents = new TagViewModel(neural.getApplication()).getAllRecents();
        Observer<List<RecentsItem>> observer = list -> { };
        recents.observeForever(observer);
        TestSupport.waitFor(() -> recents.getValue() != null && recents.getValue().size() == 1);
        assertEquals(sunset.content, recents.getValue().get(0).getMContent());
        recents.removeObserver(observer);
    }

    @Test
    public void suggestionsOfANewPictureStartUnselected() {
        // Built directly, without going through home.
        ActivityNeural neural = Robolectric.buildActivity(ActivityNeural.class).setup().get();
        RecyclerView first = pick(neural, "beach_sunset.jpg");
        suggestion(first, 0).performClick();
        suggestion(first, 1).performClick();

        // Picking another picture clears the chosen text, and its suggestions start unselected, so
        // one tap on city adds its content and the next removes it.
        RecyclerView second = pick(neural, "snow-city.png");
        TextView chosen = neural.findViewById(R.id.chosen_tv);
        assertEquals("", chosen.getText().toString());
        Tag city = Tag.getTagByType(neural.getString(R.string.city), neural);
        // For "snow-city.png", city is the second suggestion.
        assertEquals(city.type, suggestion(second, 1).getText().toString());
        suggestion(second, 1).performClick();
        assertEquals(city.content, chosen.getText().toString());
        suggestion(second, 1).performClick();
        assertEquals("", chosen.getText().toString());
    }

    @Test
    public void aSuggestionRowReusedForAnotherSetShowsThatSetsOwnChoice() {
        ActivityNeural neural = Robolectric.buildActivity(ActivityNeural.class).setup().get();
        RecyclerView predictions = pick(neural, "beach_sunset.jpg");
        Tag beach = Tag.getTagByType(neural.getString(R.string.beach), neural);
        Tag sunset = Tag.getTagByType(neural.getString(R.string.sunset), neural);
        TextView chosen = neural.findViewById(R.id.chosen_tv);
        // One ViewHolder is bound to beach and tapped, then rebound to sunset and tapped; the
        // chosen text shows both, so the selection belongs to the set and not to the view.
        RecyclerView.ViewHolder row = HomeTest.bind(predictions, 0);
        row.itemView.performClick();
        predictions.getAdapter().bindViewHolder(row, 1);
        row.itemView.performClick();
        assertEquals(beach.content + sunset.content, chosen.getText().toString());
        // Rebinding to beach and tapping removes beach, because beach's own choice comes back with
        // the binding.
        predictions.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        assertEquals(sunset.content, chosen.getText().toString());
    }

    @Test
    public void pictureWhoseNameMatchesNoSetSuggestsNothing() {
        ActivityNeural neural = Robolectric.buildActivity(ActivityNeural.class).setup().get();
        // A first pick with matches comes before, so the empty list below also shows that the
        // earlier suggestions are dropped.
        pick(neural, "beach_sunset.jpg");
        // A file name that contains no set's word yields no suggestions.
        RecyclerView predictions = pick(neural, "IMG_20240101.jpg");
        assertEquals(0, predictions.getAdapter().getItemCount());
    }

    /**
     * Taps the pick control and answers its image request with a content Uri of that file name.
     */
    private static RecyclerView pick(ActivityNeural neural, String fileName) {
        // Registers the provider before the screen queries the Uri; each call registers it again.
        Robolectric.setupContentProvider(Pictures.class, AUTHORITY);
        neural.findViewById(R.id.pick_btn).performClick();
        Intent request = shadowOf(neural).getNextStartedActivityForResult().intent;
        // The request must be a GET_CONTENT for any image type, or the test fails before answering
        // it.
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        Uri picture = Uri.parse("content://" + AUTHORITY + "/images/" + fileName);
        // Delivers the picture Uri as a RESULT_OK result to the request the screen made.
        shadowOf(neural).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture));
        TestSupport.waitFor(() -> true);
        return neural.findViewById(R.id.predict_recycler_view);
    }

    private static Button suggestion(RecyclerView predictions, int position) {
        // Polls until the row at that position has been laid out, since a freshly filled list may
        // not have created it yet.
        TestSupport.waitFor(() -> predictions.findViewHolderForAdapterPosition(position) != null);
        return (Button) predictions.findViewHolderForAdapterPosition(position).itemView;
    }
}
