package top.tags.copy.and.paste.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import top.tags.copy.and.paste.BaseActivity;
import top.tags.copy.and.paste.R;
import top.tags.copy.and.paste.UpgradesActivity;
import top.tags.copy.and.paste.utils.Utils;

/**
 * Base for the fragments of the main screen. Purchase flags follow the same rules as
 * BaseActivity.loadData, and the fragments add their own items to the options menu.
 */
public class BaseFragment extends Fragment {

    protected boolean mIsPremium = false;
    protected boolean adsRemoved = false;
    protected boolean kbFavs = false;
    protected boolean unlimitedCustom = false;
    protected Menu menu;

    /**
     * Same fixed item id as BaseActivity's upgrade entry.
     */
    private static final int removeAdsMenuId = 111222333;

    /**
     * Purchases are loaded here for every fragment, since some menus read the flags without
     * loading them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        loadAllPurchases();
    }

    /**
     * The special code turns on every flag. Otherwise each flag is read on its own, a missing key
     * counting as false, and either premium key is enough for premium.
     */
    protected void loadAllPurchases() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (prefs.getBoolean(Utils.KEY_SPECIAL, false)) {
            mIsPremium = true;
            adsRemoved = true;
            kbFavs = true;
            unlimitedCustom = true;
        } else {
            adsRemoved = prefs.getBoolean(Utils.KEY_ADS_REMOVED, false);
            kbFavs = prefs.getBoolean(Utils.KEY_KB_FAVS, false);
            unlimitedCustom = prefs.getBoolean(Utils.KEY_UNLIM_CUSTOM, false);
            mIsPremium = prefs.getBoolean(Utils.KEY_PREMIUM, false) || prefs.getBoolean(Utils.premiumKey, false);
        }
    }

    protected void addIgMenuItem(final Menu menu) {
        // The drawable resource id doubles as the menu item id, as in BaseActivity.
        final MenuItem ig_item = menu.add(Menu.NONE, R.drawable.ic_ig_icon, Menu.NONE, "Instagram");
        ig_item.setIcon(R.drawable.ic_ig_icon);
        ig_item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        ig_item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((BaseActivity) getActivity()).openIg();
                return true;
            }
        });
    }

    protected void addRemoveAdsItem(final Menu menu) {
        MenuItem removeAds = menu.add(Menu.NONE, removeAdsMenuId, Menu.NONE, getString(R.string.unlock_pro));
        removeAds.setIcon(R.mipmap.ic_launcher);
        removeAds.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        removeAds.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(getActivity(), UpgradesActivity.class));
                return true;
            }
        });
    }
}
