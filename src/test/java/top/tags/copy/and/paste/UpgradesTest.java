/*
 * Drives the upgrade purchases and the home screen's interstitial through real activities built by
 * Robolectric, and reads the outcome from the default SharedPreferences, toasts, toolbar menus and
 * ad views. TestBilling decides whether a purchase click is paid, and tearDown resets it and
 * closes the database so the next test starts with its own app. Each check of the home menu
 * launches a new MainActivity through StartTest.launch rather than reusing one, so the check sees
 * the flags stored at that moment. CountingApp replaces the application in the interstitial tests,
 * so they can count and inspect the calls the home screen makes on it.
 */
package top.tags.copy.and.paste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.TestBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.tags.copy.and.paste.utils.Utils;

/**
 * Upgrades and the home screen's interstitial: purchases through the billing stand-in and the
 * screens that read them.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradesTest {

    /**
     * Menu item id of the home toolbar's upgrade entry. Performing it starts UpgradesActivity, and
     * findItem returns null for it once every upgrade is owned.
     */
    private static final int UPGRADE_ITEM = 111222333;
    /**
     * Preference keys the purchase buttons set. The unpaid test expects every one to be false, and
     * the paid test expects every one to be true after all of BUY is clicked, so Utils.premiumKey
     * must be set as well as KEY_PREMIUM.
     */
    private static final String[] FLAGS = {Utils.KEY_ADS_REMOVED, Utils.KEY_KB_FAVS,
            Utils.KEY_UNLIM_CUSTOM, Utils.KEY_UNLIM_BIO, Utils.KEY_PREMIUM, Utils.premiumKey};
    /**
     * The five purchase buttons on UpgradesActivity, clicked in this order by both purchase tests.
     */
    private static final int[] BUY = {R.id.buy_remove_ads, R.id.buy_kb_favs,
            R.id.buy_unlim_custom, R.id.buy_unlim_bios, R.id.buy_premium};

    /**
     * Counts the home screen's requests to show the interstitial, and keeps the "npa" stored when
     * the interstitial's ad request was built.
     */
    public static class CountingApp extends TagsApplication {
        /**
         * Incremented before the real call, so it counts each request whether or not an ad then
         * shows.
         */
        int interstitials;
        /**
         * Starts as a value that is never a stored npa, so a test can tell that createInterstitial
         * was never called apart from a call that read null.
         */
        String npaOfRequest = "no request";

        @Override
        public void displayInterstitial() {
            interstitials++;
            super.displayInterstitial();
        }

        @Override
        public void createInterstitial() {
            // Read before the super call builds the request, so it holds what the request is built
            // with.
            npaOfRequest = PreferenceManager.getDefaultSharedPreferences(this).getString("npa", null);
            super.createInterstitial();
        }
    }

    /**
     * The same default preferences that the activities read, taken from the application of the
     * current test.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        // setPaid is a static call, so its setting would outlast this test and make the next
        // test's clicks succeed.
        TestBilling.setPaid(false);
        TestSupport.closeDatabase();
    }

    @Test
    public void unpaidPurchaseShowsTheBillingMessageAndChangesNothing() {
        Menu home = homeMenu(StartTest.launch().get());
        // Opens upgrades through the home menu and builds the activity from the very intent the
        // menu started, which tests the menu's wiring as well.
        home.performIdentifierAction(UPGRADE_ITEM, 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpgradesActivity.class.getName(), started.getComponent().getClassName());
        UpgradesActivity upgrades = Robolectric.buildActivity(UpgradesActivity.class, started).setup().get();

        // The toast is reset before each click, so a message left by the previous button can't
        // satisfy the check.
        for (int button : BUY) {
            ShadowToast.reset();
            upgrades.findViewById(button).performClick();
            assertEquals("Billing is not available on this device", ShadowToast.getTextOfLatestToast());
        }
        for (String flag : FLAGS) {
            assertFalse(flag, prefs.getBoolean(flag, false));
        }
        // With nothing bought, the home menu still offers upgrades and the search screen still
        // shows its banner.
        assertNotNull(homeMenu(StartTest.launch().get()).findItem(UPGRADE_ITEM));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.VISIBLE, search.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void paidPurchasesTakeEffectOnTheNextScreens() {
        TestBilling.setPaid(true);
        UpgradesActivity upgrades = Robolectric.buildActivity(UpgradesActivity.class).setup().get();
        upgrades.findViewById(R.id.buy_remove_ads).performClick();
        assertEquals(upgrades.getString(R.string.purchase_saved), ShadowToast.getTextOfLatestToast());
        // Buying ad removal sets only its own flag, not premium.
        assertTrue(prefs.getBoolean(Utils.KEY_ADS_REMOVED, false));
        assertFalse(prefs.getBoolean(Utils.KEY_PREMIUM, false));

        // The next screens read the flag: search hides its banner, and TagsActivity, opened on
        // header 0 of type 0, leaves its ad loader unset.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.GONE, search.findViewById(R.id.adView).getVisibility());
        Intent category = new Intent(upgrades, TagsActivity.class).putExtra("headerPos", 0).putExtra("type", 0);
        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class, category).setup().get();
        assertNull(ReflectionHelpers.getField(tags, "mAdLoader"));
        // One upgrade alone does not remove the menu entry.
        assertNotNull(homeMenu(StartTest.launch().get()).findItem(UPGRADE_ITEM));

        // After all five purchases every flag holds, Utils.loadData returns true, and the home
        // menu no longer offers upgrades.
        for (int button : BUY) {
            upgrades.findViewById(button).performClick();
        }
        for (String flag : FLAGS) {
            assertTrue(flag, prefs.getBoolean(flag, false));
        }
        assertTrue(Utils.loadData(upgrades));
        assertNull(homeMenu(StartTest.launch().get()).findItem(UPGRADE_ITEM));
    }

    @Test
    @Config(application = CountingApp.class)
    public void everyThirdNavigationShowsAnInterstitialExceptForAdFreeOrPremiumUsers() {
        CountingApp app = (CountingApp) RuntimeEnvironment.getApplication();
        MainActivity main = StartTest.launch().get();
        List<Integer> counts = new ArrayList<>();
        // tap % 3 == 1 picks search at taps 1 and 4 and the first header otherwise. The expected
        // counts rise only at taps 0, 3 and 6, giving 1,1,1,2,2,2,3.
        for (int tap = 0; tap < 7; tap++) {
            navigate(main, tap % 3 == 1);
            counts.add(app.interstitials);
        }
        assertEquals(Arrays.asList(1, 1, 1, 2, 2, 2, 3), counts);

        // Each of the three flags is set alone on cleared preferences, the counter is reset and a
        // fresh home screen is launched, so a header tap and a search tap must ask for no
        // interstitial because of that flag alone.
        for (String flag : new String[]{Utils.KEY_ADS_REMOVED, Utils.KEY_PREMIUM, Utils.premiumKey}) {
            prefs.edit().clear().putBoolean(flag, true).commit();
            app.interstitials = 0;
            MainActivity adFree = StartTest.launch().get();
            navigate(adFree, false);
            navigate(adFree, true);
            assertEquals(flag, 0, app.interstitials);
        }
    }

    @Test
    @Config(application = CountingApp.class)
    public void interstitialIsRequestedWithTheNpaThatTheConsentCheckStored() {
        CountingApp app = (CountingApp) RuntimeEnvironment.getApplication();
        MainActivity main = StartTest.launch().get();
        // The first header tap builds the request, and the "npa" stored at that moment must be
        // "1".
        navigate(main, false);
        assertEquals("1", app.npaOfRequest);
    }

    @Test
    public void mixedTagsHidesUnlockProOnceTheThreeUpgradesAreOwned() {
        // Sets ad removal, keyboard favourites and unlimited custom sets only; unlimited bios and
        // premium stay unset.
        prefs.edit().putBoolean(Utils.KEY_ADS_REMOVED, true).putBoolean(Utils.KEY_KB_FAVS, true)
                .putBoolean(Utils.KEY_UNLIM_CUSTOM, true).commit();
        MainActivity main = StartTest.launch().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Clicks drawer row 1 with a freshly made row view. The screen it opens adds the item with
        // id R.drawable.ic_copy_icon to the toolbar menu later, so the test waits for that item
        // before checking that the upgrade entry is gone.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        TestSupport.waitFor(() -> homeMenu(main).findItem(R.drawable.ic_copy_icon) != null);
        assertNull(homeMenu(main).findItem(UPGRADE_ITEM));
    }

    /**
     * Taps the first header, or the search item, on the home screen.
     */
    private static void navigate(MainActivity main, boolean search) {
        if (search) {
            homeMenu(main).performIdentifierAction(R.id.action_search, 0);
        } else {
            RecyclerView headers = main.findViewById(R.id.cat_recycler_view);
            // findViewHolderForAdapterPosition returns null until row 0 is laid out, in which case
            // this line throws.
            headers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_layout).performClick();
        }
    }

    private static Menu homeMenu(MainActivity main) {
        // The home screen's menu is read from its Toolbar view.
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }
}
