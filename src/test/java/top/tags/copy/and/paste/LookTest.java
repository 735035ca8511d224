/*
 * Checks how the colour and background preferences reach the theme, window bars, toolbars and list
 * rows of several screens, and how the stored ad consent shapes ad requests. Each test stores
 * preferences through pref before building an activity, then compares resolved resource colours
 * using color and background. Rows are bound through HomeTest.bind, and the home and category
 * screens are reached through StartTest.launch. Consent status is set on ConsentInformation before
 * a launch, and then both the stored "npa" preference and the banner's network extras are checked.
 */
package top.tags.copy.and.paste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.tags.copy.and.paste.adapter.TagsAdapter;

/**
 * Colours and backgrounds from the prefs, the consent check and the npa extra of ad
 * requests.
 */
@RunWith(RobolectricTestRunner.class)
public class LookTest {

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    /**
     * Integers are stored with putInt and every other value is cast to String, so any other type
     * fails with ClassCastException; commit writes synchronously, so the next activity built reads
     * the new value.
     */
    private static void pref(String key, Object value) {
        android.content.SharedPreferences.Editor e = PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else {
            e.putString(key, (String) value);
        }
        e.commit();
    }

    /**
     * Resolves a colour resource to its ARGB int, the form in which view and window colours are
     * compared.
     */
    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    /**
     * Reads colorPrimary from the activity's theme, following references down to the final colour,
     * and reads the window's status and navigation bar colours, so one call checks all three for a
     * colour scheme.
     */
    private static void assertBars(Activity activity, int primary, int statusBar, int navigationBar) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        assertEquals(color(primary), value.data);
        assertEquals(color(statusBar), activity.getWindow().getStatusBarColor());
        assertEquals(color(navigationBar), activity.getWindow().getNavigationBarColor());
    }

    /**
     * Builds a new SearchActivity on each call, so it picks up whatever preferences were written
     * just before.
     */
    private static SearchActivity search() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /**
     * Binds adapter position 0 of the search list and casts it to the TagsAdapter row holder,
     * which exposes bglayout and copyBtn.
     */
    private static TagsAdapter.CatViewHolder row(SearchActivity search) {
        return (TagsAdapter.CatViewHolder) HomeTest.bind(search.findViewById(R.id.tags_recyclerview), 0);
    }

    /**
     * Works only on views whose background is a plain ColorDrawable; any other drawable fails the
     * cast.
     */
    private static int background(android.view.View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void colourPrefTintsThemeBarsAndRows() {
        // With "blue", the primary colour and the navigation bar take the medium blue and the
        // status bar takes the dark blue.
        pref("color", "blue");
        MainActivity main = StartTest.launch().get();
        assertBars(main, R.color.bg_medium_blue, R.color.bg_dark_blue, R.color.bg_medium_blue);
        RecyclerView grid = main.findViewById(R.id.cat_recycler_view);
        TextView name = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cat_name);
        assertEquals(color(R.color.bg_dark_blue), name.getCurrentTextColor());

        // Tapping the first category card starts TagsActivity, and the screen built from that
        // intent keeps the same scheme.
        RecyclerView.ViewHolder card = grid.findViewHolderForAdapterPosition(0);
        card.itemView.findViewById(R.id.card_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class, intent).setup().get();
        assertBars(tags, R.color.bg_medium_blue, R.color.bg_dark_blue, R.color.bg_medium_blue);
        // Only the low 24 bits are compared, so the toolbar colour must match in RGB whatever its
        // alpha.
        assertEquals(color(R.color.bg_dark_blue) & 0xFFFFFF,
                background(tags.findViewById(R.id.toolbar)) & 0xFFFFFF);
        CatViewHolder set = (CatViewHolder) HomeTest.bind(tags.findViewById(R.id.tags_recyclerview), 0);
        assertEquals(color(R.color.bg_dark_blue), background(set.bglayout));
        assertEquals(color(R.color.bg_light_blue), background(set.copyBtn));
    }

    @Test
    public void unsetAndUnknownColoursFallBackAsTheCodeSays() {
        // With no "color" preference, the black scheme applies to the bars and to the row
        // background.
        SearchActivity unset = search();
        assertBars(unset, R.color.bg_medium_black, R.color.bg_dark_black, R.color.bg_medium_black);
        assertEquals(color(R.color.bg_dark_black), background(row(unset).bglayout));

        // An unrecognised value such as "green" gives a medium blue primary colour but pink bars,
        // a pink row and a pink toolbar, as the asserts below pin down.
        pref("color", "green");
        SearchActivity unknown = search();
        assertBars(unknown, R.color.bg_medium_blue, R.color.pink_dark, R.color.pink_bg);
        assertEquals(color(R.color.pink_dark), background(row(unknown).bglayout));
        assertEquals(color(R.color.pink_dark) & 0xFFFFFF,
                background(unknown.findViewById(R.id.toolbar)) & 0xFFFFFF);

        // "pink" uses pink for the primary colour and both bars, and pink_light for the copy
        // button.
        pref("color", "pink");
        SearchActivity pink = search();
        assertBars(pink, R.color.pink_bg, R.color.pink_dark, R.color.pink_bg);
        assertEquals(color(R.color.pink_light), background(row(pink).copyBtn));
    }

    @Test
    public void addedScreensColourTheirToolbarsByTheColourPref() {
        // Without a preference, the home toolbar is the dark black.
        Toolbar unset = StartTest.launch().get().findViewById(R.id.toolbar);
        assertEquals(color(R.color.bg_dark_black) & 0xFFFFFF, background(unset) & 0xFFFFFF);

        pref("color", "blue");
        // Once "blue" is stored, the home screen, UpgradesActivity and ActivityNeural each colour
        // their toolbar dark blue.
        for (Activity screen : new Activity[]{StartTest.launch().get(),
                Robolectric.buildActivity(UpgradesActivity.class).setup().get(),
                Robolectric.buildActivity(ActivityNeural.class).setup().get()}) {
            assertEquals(color(R.color.bg_dark_blue) & 0xFFFFFF,
                    background(screen.findViewById(R.id.toolbar)) & 0xFFFFFF);
        }
    }

    @Test
    public void backgroundPrefPicksDrawableByName() {
        // prefs and drawables are paired by index: -1 and 11 give black_bg, 0 gives flowers, 4
        // gives universe and 10 gives xmas_cookies_2.
        int[] prefs = {-1, 0, 4, 10, 11};
        int[] drawables = {R.drawable.black_bg, R.drawable.flowers, R.drawable.universe,
                R.drawable.xmas_cookies_2, R.drawable.black_bg};
        // Before any "bg" value is stored, the background is flowers, the same as for 0.
        assertEquals(R.drawable.flowers, shadowOf(((ImageView) search().findViewById(R.id.bgImg))
                .getDrawable()).getCreatedFromResId());
        for (int i = 0; i < prefs.length; i++) {
            pref("bg", prefs[i]);
            ImageView bg = search().findViewById(R.id.bgImg);
            // getCreatedFromResId reports which resource the ImageView's drawable was loaded from.
            assertEquals(drawables[i], shadowOf(bg.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void consentStatusDecidesNpaOfAdRequests() {
        // The status is set before launching, so the "npa" value read afterwards is the one the
        // launch stored for it.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication())
                .setConsentStatus(ConsentStatus.PERSONALIZED);
        StartTest.launch();
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("npa", null));
        // With personalised consent, the banner still sends an extras bundle, but it has no "npa"
        // key.
        assertNull(banner(search()).getString("npa"));

        ConsentInformation.getInstance(RuntimeEnvironment.getApplication())
                .setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        StartTest.launch();
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("npa", null));
        Bundle extras = banner(search());
        // Non-personalised consent sends "npa" as "1", together with a max_ad_content_rating of
        // "T".
        assertEquals("1", extras.getString("npa"));
        assertEquals("T", extras.getString("max_ad_content_rating"));
    }

    /**
     * Returns the AdMob network extras of the last request made by the search screen's AdView.
     */
    private static Bundle banner(SearchActivity search) {
        return ((AdView) search.findViewById(R.id.adView)).getLastRequest()
                .getNetworkExtrasBundle(AdMobAdapter.class);
    }
}
