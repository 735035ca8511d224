/*
 * Base screen that reads unlock and premium flags from the default SharedPreferences, applies the
 * saved colour theme to the window, and offers shared helpers for menu items, background images
 * and ad consent. onCreate creates prefs and reads the flags. onResume reads them again and
 * reapplies theme and bar colours on every screen except SplashActivity. checkConsent asks the
 * consent SDK for the user's status and may call showConsentForm. Both record the choice as the
 * "npa" string preference, and showConsentForm can also open UpgradesActivity. The menu helpers
 * add an Instagram shortcut, which opens the app or else the website, and an overflow entry
 * leading to UpgradesActivity.
 */
package top.tags.copy.and.paste;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import top.tags.copy.and.paste.utils.Utils;

public class BaseActivity extends AppCompatActivity {

    /**
     * Default preferences, assigned in onCreate. loadData dereferences it, so it is null until
     * onCreate has run.
     */
    protected SharedPreferences prefs;
    /**
     * The flags below start false and are recomputed by loadData on every onCreate and onResume.
     */
    public boolean isPremium = false;
    protected boolean adsRemoved = false;
    protected boolean kbFavs = false;
    protected boolean unlimitedCustom = false;
    protected boolean isSpecial = false;
    protected boolean unlimitedBios = false;
    /**
     * Item id given to the upgrade entry by addRemoveAdsItem.
     */
    int removeAdsMenuId = 111222333;
    /**
     * Last form built by showConsentForm, null until that method runs.
     */
    ConsentForm form = null;

    protected void addIgMenuItem(final Menu menu) {

        // The drawable's resource id doubles as the menu item id.
        final MenuItem ig_item = menu.add(Menu.NONE, R.drawable.ic_ig_icon, Menu.NONE, "Instagram");
        ig_item.setIcon(R.drawable.ic_ig_icon);
        ig_item.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
        ig_item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                openIg();

                return true;
            }
        });
    }


    protected void addRemoveAdsItem(final Menu menu) {

        // SHOW_AS_ACTION_NEVER keeps the entry in the overflow menu. Tapping it starts
        // UpgradesActivity.
        MenuItem removeAds = menu.add(Menu.NONE, removeAdsMenuId, Menu.NONE, getString(R.string.unlock_pro));
        removeAds.setIcon(R.mipmap.ic_launcher);
        removeAds.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_NEVER);
        removeAds.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent upgrades = new Intent(getApplicationContext(), UpgradesActivity.class);
                startActivity(upgrades);
                return true;
            }
        });
    }

    protected void checkConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            // PERSONALIZED stores npa "0". UNKNOWN stores nothing yet and defers to
            // showConsentForm, which writes npa when the form closes. Any other status stores npa
            // "1".
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (consentStatus == ConsentStatus.PERSONALIZED) {
                    Log.d("ConsentInformation", consentStatus.toString());
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit()
                            .putString("npa", "0")
                            .apply();
                } else if (consentStatus == ConsentStatus.UNKNOWN) {
                    showConsentForm();
                } else {
                    Log.d("ConsentInformation", consentStatus.toString());
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit()
                            .putString("npa", "1")
                            .apply();
                }
            }

            // On failure nothing is written, so npa keeps whatever value it already had.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    /**
     * A true "special.code" sets all five flags and ignores the other keys. Otherwise each flag
     * comes from its own key. Example: "premium" false but Utils.premiumKey true gives isPremium
     * true.
     */
    protected void loadData() {
        isSpecial = prefs.getBoolean("special.code", false);
        if (isSpecial) {
            isPremium = true;
            unlimitedBios = true;
            unlimitedCustom = true;
            kbFavs = true;
            adsRemoved = true;
        } else {

            adsRemoved = prefs.getBoolean("remove.ads", false);
            kbFavs = prefs.getBoolean("keyboard.favs", false);
            unlimitedCustom = prefs.getBoolean("unlimited.custom", false);
            unlimitedBios = prefs.getBoolean("unlimited.bios", false);
            isPremium = prefs.getBoolean("premium", false) || prefs.getBoolean(Utils.premiumKey, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs must exist before loadData runs, because loadData reads from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        loadData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume so that values saved while another screen was on top take effect
        // here.
        loadData();
        // SplashActivity is left out of the theme and bar colour reload.
        if (!getClass().equals(SplashActivity.class)) {
            reloadUI();
        }
    }

    public void openIg() {
        // Launcher intent limited to the Instagram package. It resolves only if that app is
        // installed.
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setPackage("com.instagram.android");

        PackageManager pm = getPackageManager();
        if (pm.resolveActivity(launchIntent, 0) != null) //Check if IG is installed or not
        {
            ActivityInfo activity = pm.resolveActivity(launchIntent, 0).activityInfo;
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);

            // Builds an explicit component from the resolved launcher activity.
            // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
            i.setComponent(new ComponentName(activity.packageName, activity.name));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {//Else take the user to browser (to download IG or just go to the IG site)
            // Fallback to the website in any app that handles ACTION_VIEW. The toast appears only
            // when nothing resolves.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com"));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {

                Toast t = Toast.makeText(this, " You don't have any browser to open Instagram page", Toast.LENGTH_LONG);
                t.show();
            }
        }
    }

    protected void reloadUI() {
        // A missing key reads as "black".
        String color = PreferenceManager.getDefaultSharedPreferences(this).getString("color", "black"); //get short name for the color

        //get the color to be used for statusbar and navigation bar as per theme
        int statusBarClr = ContextCompat.getColor(this, R.color.pink_dark);
        // The pink pair is the starting value. It is kept for "pink" and for any name not matched
        // below, where the theme becomes AppThemeBlue.
        int navigationBarClr = ContextCompat.getColor(this, R.color.pink_bg);

        switch (color) {
            case "blue":
                this.setTheme(R.style.AppThemeBlue);
                statusBarClr = ContextCompat.getColor(this, R.color.bg_dark_blue);
                navigationBarClr = ContextCompat.getColor(this, R.color.bg_medium_blue);
                break;
            case "black":
                this.setTheme(R.style.AppThemeBlack);
                statusBarClr = ContextCompat.getColor(this, R.color.bg_dark_black);
                navigationBarClr = ContextCompat.getColor(this, R.color.bg_medium_black);
                break;
            case "pink":
                this.setTheme(R.style.AppTheme);
                break;
            default: this.setTheme(R.style.AppThemeBlue);
            break;
        }


        // Window.setStatusBarColor and setNavigationBarColor exist only from API 21, so older
        // devices keep their default bar colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(navigationBarClr);
            getWindow().setStatusBarColor(statusBarClr);
        }


    }

    /**
     * Colours a toolbar as the screens colour theirs: the dark colour of "color" ("black" when
     * none is saved, pink when unknown), alpha 210. The launch theme's colour would stay
     * otherwise, because reloadUI sets the chosen theme only after the layout is inflated.
     */
    protected void colorToolbar(Toolbar toolbar) {
        String color = PreferenceManager.getDefaultSharedPreferences(this).getString("color", "black");
        int barColor = ContextCompat.getColor(this, R.color.pink_dark);
        if (color.equals("blue")) {
            barColor = ContextCompat.getColor(this, R.color.bg_dark_blue);
        } else if (color.equals("black")) {
            barColor = ContextCompat.getColor(this, R.color.bg_dark_black);
        }
        toolbar.setBackgroundColor(barColor);
        // setBackgroundColor gives the toolbar a colour drawable, whose alpha is set here to 210
        // of 255.
        toolbar.getBackground().setAlpha(210);
    }

    protected void setBg() {
        // Saved index 0 to 10 picks a drawable by name. A missing key reads as 0, which gives
        // flowers, and any other index gives black_bg. Example: 4 gives universe.
        int prefsBg = PreferenceManager.getDefaultSharedPreferences(this).getInt("bg", 0);


        String bgName = "flowers";

        // Needs a layout containing R.id.bgImg to be set already, otherwise bg is null and
        // setImageResource throws.
        ImageView bg = findViewById(R.id.bgImg);
        switch (prefsBg) {
            case 0:
                bgName = "flowers";
                break;
            case 1:
                bgName = "cat_1";
                break;
            case 2:
                bgName = "cat_2";
                break;
            case 3:
                bgName = "cat_3";
                break;
            case 4:
                bgName = "universe";
                break;
            case 5:
                bgName = "deer";
                break;
            case 6:
                bgName = "halloween";
                break;
            case 7:
                bgName = "xmas_decor";
                break;
            case 8:
                bgName = "xmas_toy";
                break;
            case 9:
                bgName = "xmas_cookies_1";
                break;
            case 10:
                bgName = "xmas_cookies_2";
                break;
            default: bgName = "black_bg";
            break;
        }
        // Resolves the name to a drawable id at runtime, because the choice is held as a string.
        // The result is 0 if no drawable has that name.
        int resID = getResources().getIdentifier(bgName, "drawable", getPackageName());

        bg.setImageResource(resID);
    }

    protected void setRandBg() {

        Random rand = new Random();
        // the random number is drawn but the background is always "flowers"
        rand.nextInt(3);
        String bgName = "flowers";
        // Same precondition as setBg: bgImg must be in the current layout.
        ImageView bg = findViewById(R.id.bgImg);
        int resID = getResources().getIdentifier(bgName , "drawable", getPackageName());

        bg.setImageResource(resID);
    }

    protected void showConsentForm() {

        // If URL parsing throws, privacyUrl stays null and the builder receives null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://policy.example/2017/05/top-tags-privacy-policy.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        final ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);

        builder.withListener(new ConsentFormListener() {
            // Skips showing when form is unassigned or the activity is finishing, since the
            // activity may be closing by the time loading completes.
            @Override
            public void onConsentFormLoaded() {
                // Consent form loaded successfully.
                if ((form != null) && !isFinishing())
                    form.show();
            }

            @Override
            public void onConsentFormOpened() {
                // Consent form was displayed.
            }

            // Any status other than PERSONALIZED, UNKNOWN included, stores npa "1". After npa is
            // written, the ad-free choice opens UpgradesActivity.
            @Override
            public void onConsentFormClosed(
                    ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                if (consentStatus == ConsentStatus.PERSONALIZED) {
                    Log.d("ConsentInformation", consentStatus.toString());
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit()
                            .putString("npa", "0")
                            .apply();
                } else {
                    Log.d("ConsentInformation", consentStatus.toString());
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit()
                            .putString("npa", "1")
                            .apply();
                }
                if (userPrefersAdFree) {
                    //show upgrades page
                    Intent upgrades = new Intent(getApplicationContext(), UpgradesActivity.class);
                    startActivity(upgrades);
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                //Consent form error.
            }
        });
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        builder.withAdFreeOption();
        // form is assigned before load() so that onConsentFormLoaded finds it non-null.
        form = builder.build();
        form.load();
    }
}
