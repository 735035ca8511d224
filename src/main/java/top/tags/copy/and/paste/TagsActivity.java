/*
 * Shows the tags of one header, chosen by the "type" and "headerPos" extras, as a grid split into
 * sections two rows tall, and a search box narrows them. onCreate resolves the header and sizes
 * the grid. It then builds the native ad style and fills sectionAdapter with MySection blocks,
 * attaches the adapter, and for non-premium users starts loading up to five native ads. Each
 * loaded or failed ad calls updateTags, which gives the ads in mUnifiedNativeAds to sections by
 * index and redraws. Every query rebuilds all sections from Tag.getTagBySection, and copies are
 * saved as recents through the view model.
 */
package top.tags.copy.and.paste;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.tags.copy.and.paste.database.TagViewModel;
import top.tags.copy.and.paste.database.object.RecentsItem;
import top.tags.copy.and.paste.database.object.TagItem;
import top.tags.copy.and.paste.listener.CopyClickListener;
import top.tags.copy.and.paste.object.Header;
import top.tags.copy.and.paste.object.Tag;
import top.tags.copy.and.paste.utils.ItemOffsetDecoration;
import top.tags.copy.and.paste.utils.Utils;

public class TagsActivity extends BaseActivity implements CopyClickListener {
    private AdView mAdView;
    private LinearLayout bgLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager mLayoutManager;
    private TagViewModel tagViewModel;
    private Toolbar toolbar;
    private Tag[] curTags;
    private Header currentHeader;
    private AdLoader mAdLoader;
    /**
     * Ads in arrival order; the ad at index i goes to section i. The loader callback appends to
     * this list and onDestroy releases every entry.
     */
    private ArrayList<UnifiedNativeAd> mUnifiedNativeAds = new ArrayList<>();
    NativeTemplateStyle mNativeTemplateStyle;

    SearchView searchView;
    boolean isSearchViewOpen = false;
    /**
     * type selects which header array onCreate reads. noOfColumns is recomputed from the screen
     * width in onCreate before any section is built, so the 2 here is only an initial value.
     */
    int type = 0, noOfColumns = 2;
    /**
     * Created with the activity, so fillAdapter can add sections before the RecyclerView is given
     * the adapter.
     */
    SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();


    /**
     * Gives section i the ad at index i while both exist. With 5 ads and 8 sections, sections 0 to
     * 4 each get one and sections 5 to 7 are not touched. Every section is cast to MySection,
     * which holds because fillAdapter adds only MySection objects.
     */
    private void addNativeAdsToAdapterIfPossible() {
        int sectionCount = sectionAdapter.getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            if (i < mUnifiedNativeAds.size()) {
                ((MySection) sectionAdapter.getSection(i)).setNativeAd(mUnifiedNativeAds.get(i));
            }
        }
    }



    /**
     * Uses the same "color" mapping as the search screen: the value picks the toolbar color, and
     * unknown values keep the pink defaults.
     */
    private void applyColors() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String color = sp.getString("color", "black");
        int barColor = ContextCompat.getColor(this, R.color.pink_half_transparent);
        int statusBarColor = ContextCompat.getColor(this, R.color.pink_dark);

        switch (color) {
            case "pink":
                barColor = ContextCompat.getColor(this, R.color.pink_half_transparent);
                statusBarColor = ContextCompat.getColor(this, R.color.pink_dark);
                break;
            case "blue":
                barColor = ContextCompat.getColor(this, R.color.blue_half_transparent);
                statusBarColor = ContextCompat.getColor(this, R.color.bg_dark_blue);
                break;
            case "black":
                barColor = ContextCompat.getColor(this, R.color.black_half_transparent);
                statusBarColor = ContextCompat.getColor(this, R.color.bg_dark_black);
                break;
        }

        // Null when the layout without a toolbar was used; an alpha of 210 out of 255 leaves the
        // bar about 82% opaque.
        if (toolbar != null) {
            toolbar.setBackgroundColor(statusBarColor);
            toolbar.getBackground().setAlpha(210);
        }
    }

    // Splits the tags into sections of two rows each
    private void fillAdapter(List<Tag> list) {
        // Each section holds two rows. With 3 columns maxSize is 6, and a list of 14 tags becomes
        // sections [0,6), [6,12) and [12,14), numbered 0, 1 and 2. A list of exactly 12 ends at
        // [6,12) with no empty section after it, while an empty list still yields one empty
        // section.
        int maxSize = (noOfColumns * 2);
        int start = 0, end = maxSize;
        int j = 0;

        boolean toBreak = false;
        while (true) {
            // Clamping end and setting toBreak lets the last, possibly shorter, section be added
            // before the loop stops.
            if (end >= list.size()) {
                end = list.size();
                toBreak = true;
            }
            // subList gives a view of the caller's list, not a copy; j numbers the sections from 0
            // in order.
            sectionAdapter.addSection(new MySection(this, list.subList(start, end), j++, this, mNativeTemplateStyle));
            if (toBreak) {
                break;
            }
            start = end;
            end += maxSize;
        }

        // New sections get any ads that have already loaded, so a refilter after the ads arrive
        // still shows them.
        addNativeAdsToAdapterIfPossible();
    }

    /**
     * Called from the ad loader after each loaded ad and after a failure, so the grid is redrawn
     * as ads arrive.
     */
    private void updateTags() {
        addNativeAdsToAdapterIfPossible();
        sectionAdapter.notifyDataSetChanged();
    }

    void filter(String text) {
        List<Tag> temp = new ArrayList();
        for (Tag d : curTags) {
            if (d.content.contains(text) || d.type.contains(text) || d.section.contains(text)) {
                temp.add(d);
            }
        }
    }

    /**
     * Opens TagsListActivity for the tapped tag, passing its type and the tag itself as extras.
     */
    @Override
    public void onCardClicked(Tag tag) {
        Intent showTagList = new Intent(this, TagsListActivity.class);
        showTagList.putExtra("tag_type", tag.type);
        showTagList.putExtra("tag", tag);
        startActivity(showTagList);
    }

    @Override
    public void onCardClicked(TagItem tag) {
    }

    /**
     * Opens the same list screen with only the recent's content, under the "recent" extra.
     */
    @Override
    public void onCardClicked(RecentsItem recent) {
        Intent showTagList = new Intent(this, TagsListActivity.class);
        showTagList.putExtra("recent", recent.getMContent());
        startActivity(showTagList);
    }


    /**
     * Saves the copied text as a "recent" entry stamped with the current time, through the view
     * model created in onCreate.
     */
    @Override
    public void onCopyClicked(String data) {
        RecentsItem recent = new RecentsItem(data, "recent", new Date(), 0);
        tagViewModel.insertRecent(recent, data, "recent", new Date().getTime(), 0);
    }

    /**
     * Returning false after the flag is reset lets SearchView clear and collapse itself as usual.
     */
    private SearchView.OnCloseListener closeListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            isSearchViewOpen = false;
            return false;
        }

    };

    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            isSearchViewOpen = true;
            // Every change discards all sections and rebuilds them from Tag.getTagBySection for
            // the current header and type. The non-empty branch filters by the query. The empty
            // branch makes the same call with the empty text, so clearing the box rebuilds the
            // header's list. Returning false leaves SearchView's default handling in place.
            if (newText.length() > 0) {
                sectionAdapter.removeAllSections();
                List<Tag> tags = Tag.getTagBySection(currentHeader.name, newText, type);
                fillAdapter(tags);

            } else {
                sectionAdapter.removeAllSections();
                fillAdapter(Tag.getTagBySection(currentHeader.name, newText, type));
            }
            sectionAdapter.notifyDataSetChanged();
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("searching for ", query);
            FlurryAgent.logEvent("Search", articleParams);
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.isSamsung_4_2_2())
            setContentView(R.layout.activity_tags_no_toolbar);
        else {
            setContentView(R.layout.activity_tags);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        }

        // Loads the static header and tag arrays on first use; the lookups below read them.
        if (Tag.headers == null) Tag.init(this);


        if (getIntent().hasExtra("type"))
            type = getIntent().getIntExtra("type", 0);

        if (getIntent().hasExtra("headerPos")) {
            int headerPos = getIntent().getIntExtra("headerPos", 0);

            // type picks the header array: 0 reads headers, 1 headers_ru, 2 headers_it, 3
            // headers_ko and 4 headers_pt. Any other type leaves currentHeader null, and headerPos
            // must be a valid index into the chosen array.
            switch (type) {
                case 0:
                    currentHeader = Tag.headers[headerPos];
                    break;
                case 3:
                    currentHeader = Tag.headers_ko[headerPos];
                    break;
                case 1:
                    currentHeader = Tag.headers_ru[headerPos];
                    break;
                case 2:
                    currentHeader = Tag.headers_it[headerPos];
                    break;
                case 4:
                    currentHeader = Tag.headers_pt[headerPos];
                    break;
            }

        } else
            currentHeader = Tag.headers[0];

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The header's name titles the screen and also keys every tag lookup in this activity.
            getSupportActionBar().setTitle(currentHeader.name);
        }

        bgLayout = findViewById(R.id.bgLayout);
        recyclerView = findViewById(R.id.tags_recyclerview);

        setBg();

        isPremium = Utils.loadData(getApplicationContext());
        loadData();

        mAdView = findViewById(R.id.adView);


        if (!isPremium && !adsRemoved) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.GONE);
        }


        // Columns are the width in dp divided by 120 and truncated; for example, 411 dp gives 3.
        // This must come before fillAdapter, whose section size is twice this value, and before
        // the grid and span lookup that use it.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        noOfColumns = (int) (dpWidth / 120);

        // The style is built first because each MySection receives it when fillAdapter creates the
        // section.
        buildNativeAdStyle();
        fillAdapter(Tag.getTagBySection(currentHeader.name, type));


        mLayoutManager = new GridLayoutManager(getApplicationContext(), noOfColumns);

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);

        // Items of view type 1 span all noOfColumns cells, so they sit alone on a row; every other
        // item takes one cell.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 1 takes the whole row
                return sectionAdapter.getSectionItemViewType(position) == 1 ? noOfColumns : 1;
            }
        });

        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setLayoutManager(mLayoutManager);

        tagViewModel = ViewModelProviders.of(this).get(TagViewModel.class);

        // The adapter already holds its sections when it is attached, so the first layout shows
        // the full header list.
        recyclerView.setAdapter(sectionAdapter);

        // Native ads are requested only after the adapter is attached, so their callbacks update a
        // grid that is already on screen.
        if (!isPremium && !adsRemoved) {
            buildAdLoader();
        }
    }

    /**
     * Picks native ad colors from the same "color" preference. All text is white, and the
     * call-to-action and main backgrounds are dark and medium blue for "blue", dark and medium
     * black for "black", and pink dark with the pink background for any other value.
     */
    private void buildNativeAdStyle() {

        Context appContext = getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(
                appContext);
        String color = sp.getString("color", "black");
        NativeTemplateStyle.Builder styles = new NativeTemplateStyle.Builder();

        switch (color) {
            case "blue":
                mNativeTemplateStyle = styles
                        .withPrimaryTextTypefaceColor(
                                ContextCompat.getColor(appContext, R.color.gnt_white))
                        .withSecondaryTextTypefaceColor(
                                ContextCompat.getColor(appContext, R.color.gnt_white))
                        .withTertiaryTextTypefaceColor(
                                ContextCompat.getColor(appContext, R.color.gnt_white))
                        .withCallToActionTypefaceColor(
                                ContextCompat.getColor(appContext, R.color.gnt_white))
                        .withCallToActionBackgroundColor(
                                new ColorDrawable(ContextCompat.getColor(appContext, R.color.bg_dark_blue)))
                        .withMainBackgroundColor(
                                new ColorDrawable(ContextCompat.getColor(appContext, R.color.bg_medium_blue)))
                        .build();
                break;
            case "black":
                mNativeTemplateStyle = styles
                        .withPrimaryTextTypefaceColor(
                                ContextCompat.getColor(appContext, R.color.gnt_white))
                        .withSecondaryTextTypefaceColor(
                                ContextCompat.getColor(appContext, R.color.gnt_white))
                        .withTertiaryTextTypefaceColor(
                                ContextCompat.getColor(appContext, R.color.gnt_white))
                        .withCallToActionTypefaceColor(
                                ContextCompat.getColor(appContext, R.color.gnt_white))
                        .withCallToActionBackgroundColor(
                                new ColorDrawable(ContextCompat.getColor(appContext, R.color.bg_dark_black)))
                        .withMainBackgroundColor(
                                new ColorDrawable(ContextCompat.getColor(appContext, R.color.bg_medium_black)))
                        .build();
                break;
            default:
                mNativeTemplateStyle = styles
                        .withPrimaryTextTypefaceColor(
                                ContextCompat.getColor(appContext, R.color.gnt_white))
                        .withSecondaryTextTypefaceColor(
                                ContextCompat.getColor(appContext, R.color.gnt_white))
                        .withTertiaryTextTypefaceColor(
                                ContextCompat.getColor(appContext, R.color.gnt_white))
                        .withCallToActionTypefaceColor(
                                ContextCompat.getColor(appContext, R.color.gnt_white))
                        .withCallToActionBackgroundColor(
                                new ColorDrawable(ContextCompat.getColor(appContext, R.color.pink_dark)))
                        .withMainBackgroundColor(
                                new ColorDrawable(ContextCompat.getColor(appContext, R.color.pink_bg)))
                        .build();
                break;
        }
    }

    /**
     * Builds the request used for the native ad batch: "npa" is set to "1" only when that
     * preference is exactly "1", and the content rating is capped at "T".
     */
    private AdRequest createAdRequest() {

        Bundle extras = new Bundle();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String non_pers = sp.getString("npa", "");
        if (!non_pers.isEmpty() && non_pers.equals("1")) { // if user choose non personalised ads
            extras.putString("npa", "1");
        }
        extras.putString("max_ad_content_rating", "T");

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        return adRequest;
    }

    /**
     * Asks for five native ads in one batch. Each success appends to mUnifiedNativeAds and calls
     * updateTags, and a failure also calls updateTags, so the sections reflect whatever ads did
     * arrive.
     */
    private void buildAdLoader() {

        mAdLoader = new AdLoader.Builder(getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        mUnifiedNativeAds.add(unifiedNativeAd);
                        // The log line runs only once the loader has finished its batch;
                        // updateTags runs after every ad either way.
                        if (mAdLoader == null || !mAdLoader.isLoading()) {
                            Log.d("Native Ads", "Update");
                        }
                        updateTags();
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d("Native Ads", "Failed to load");
                        updateTags();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        mAdLoader.loadAds(createAdRequest(), 5);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // The query and close listeners are attached only when the search item supplies a
        // SearchView.
        final MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        if (searchView != null) {
            searchView.setOnQueryTextListener(queryListener);
            searchView.setOnCloseListener(closeListener);
        }

        addIgMenuItem(menu);
        // Remove ads is offered unless the user is premium or owns all three of adsRemoved, kbFavs
        // and unlimitedCustom; owning only two of them still shows the item.
        if (!isPremium && !(adsRemoved && kbFavs && unlimitedCustom)) {
            addRemoveAdsItem(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // Home finishes the activity and still passes the item to super.
        if (id == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Colors are reapplied each time the screen comes back to the foreground, so a theme
        // change made elsewhere shows here.
        applyColors();
    }

    @Override
    protected void onDestroy() {
        // Loaded native ads hold their resources until destroyed.
        for (UnifiedNativeAd unifiedNativeAd : mUnifiedNativeAds) {
            unifiedNativeAd.destroy();
        }
        super.onDestroy();
    }

}
