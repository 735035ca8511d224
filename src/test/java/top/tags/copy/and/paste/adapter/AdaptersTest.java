/*
 * Tests three RecyclerView adapters on their own. Each adapter is built with a plain Activity as
 * its context and a listener that appends to reported, and bind creates and binds one holder
 * outside any RecyclerView. The assertions read the holder's views, or click them and compare the
 * recorded calls. SettingsAdapter rows show preference values when bound, so the tests change
 * preferences and rebind to see the new values.
 */
package top.tags.copy.and.paste.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import top.tags.copy.and.paste.R;
import top.tags.copy.and.paste.database.object.BioItem;
import top.tags.copy.and.paste.listener.BioClickListener;

/**
 * The adapters with no screen in this version bind their rows and report taps.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * A bare activity gives the adapters a themed context and a parent for inflation without any
     * app screen.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Listener calls in the order they happen, compared as one list after the clicks.
     */
    private final List<Object> reported = new ArrayList<>();

    private <H extends RecyclerView.ViewHolder> H bind(RecyclerView.Adapter<H> adapter, int position) {
        // View type 0 with a detached FrameLayout as parent; bindViewHolder then fills the holder
        // for the given position through the adapter's binding code.
        H holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void biosAdapterSelectsOrAsksToRemoveTheTappedBio() {
        BioItem bio = new BioItem("🌸 my bio", "bio", new Date(), 0);
        BiosAdapter adapter = new BiosAdapter(new ArrayList<>(), new BioClickListener() {
            @Override
            public void onBioClicked(BioItem bioItem) {
                reported.add("select");
                reported.add(bioItem);
            }

            @Override
            public void onRemoveBioClicked(BioItem bioItem) {
                reported.add("remove");
                reported.add(bioItem);
            }
        }, activity);
        // setBios replaces the constructor's empty list. The tapped bio is at position 1, so
        // binding the wrong position would report the other bio.
        adapter.setBios(Arrays.asList(new BioItem("other", "bio", new Date(), 0), bio));
        assertEquals(2, adapter.getItemCount());
        BiosAdapter.CatViewHolder row = bind(adapter, 1);
        assertEquals("🌸 my bio", row.bioPreviewTextView.getText().toString());
        // Tapping the row background selects the bio and the image button asks to remove it, and
        // both calls must pass the bound item itself.
        row.bgLinear.performClick();
        row.imageButton.performClick();
        assertEquals(Arrays.asList("select", bio, "remove", bio), reported);
    }

    @Test
    public void fontsAdapterReportsNameAndPosition() {
        FontsAdapter adapter = new FontsAdapter(Arrays.asList("Serif", "Mono"),
                (font, position) -> reported.addAll(Arrays.asList(font, position)), activity);
        FontsAdapter.CatViewHolder row = bind(adapter, 1);
        assertEquals("Mono", row.fontNameTv.getText().toString());
        row.bgLinear.performClick();
        assertEquals(Arrays.asList("Mono", 1), reported);
    }

    @Test
    public void settingsAdapterShowsEachRowsCurrentValue() {
        // Stores values for color, bg and mention and leaves lang unset, so row 0 shows the
        // default string.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("color", "blue").putInt("bg", 4).putBoolean("mention", false).commit();
        String[] names = {"lang", "color", "bg", "mention", "fonts", "favs", "about"};
        SettingsAdapter adapter = new SettingsAdapter(names, (view, position) -> reported.add(position), activity);
        // The checks below pair each position with its value: 0 shows the stored lang or
        // R.string.def, 1 an image for color "blue", 2 an image for bg 4, 3 ic_check while mention
        // is false and ic_check_green once it is removed, 5 a star, and 6 no value text.
        assertEquals(7, adapter.getItemCount());

        SettingsAdapter.ViewHolder lang = bind(adapter, 0);
        assertEquals("lang", lang.mTextView.getText().toString());
        assertEquals(activity.getString(R.string.def), lang.mValTextView.getText().toString());
        assertEquals(View.GONE, lang.mImg.getVisibility());
        assertImage(R.drawable.img_borders_blue, bind(adapter, 1).mImg);
        assertImage(R.drawable.universe, bind(adapter, 2).mImg);
        assertImage(R.drawable.ic_check, bind(adapter, 3).mImg);
        assertEquals("⭐", bind(adapter, 5).mValTextView.getText().toString());
        SettingsAdapter.ViewHolder last = bind(adapter, 6);
        assertEquals(View.GONE, last.mValTextView.getVisibility());

        // A click on the last row reports only its position, 6.
        last.contentLayout.performClick();
        assertEquals(Arrays.asList(6), reported);
        // Rebinding after a preference change shows the new value.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("lang", "Italian").commit();
        assertEquals("Italian", bind(adapter, 0).mValTextView.getText().toString());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("mention").commit();
        assertImage(R.drawable.ic_check_green, bind(adapter, 3).mImg);
    }

    @Test
    public void settingsRowsBoundToAReusedHolderShowTheirOwnValueAndImage() {
        String[] names = {"lang", "color", "bg", "mention", "fonts", "favs", "about"};
        SettingsAdapter adapter = new SettingsAdapter(names, (view, position) -> reported.add(position), activity);
        // Binds position 6 first, which hides the value text, then reuses the same holder for rows
        // 0 and 2. Each bind must make the views its row uses visible again, and with no bg
        // stored, row 2 shows R.drawable.flowers.
        SettingsAdapter.ViewHolder row = bind(adapter, 6);
        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.mValTextView.getVisibility());
        adapter.bindViewHolder(row, 2);
        assertEquals(View.VISIBLE, row.mImg.getVisibility());
        assertImage(R.drawable.flowers, row.mImg);
    }

    private static void assertImage(int drawable, ImageView image) {
        // Compares the resource id the drawable was created from, read through Robolectric's
        // shadow.
        assertEquals(drawable, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
