/*
 * Lets the user search every tag in the tags, tags_ko, tags_it and tags_ru arrays in a grid, and
 * either save a copied tag as a recent or, when started with request 1021, send the chosen text
 * back to the caller. onCreate picks the layout and sets up the banner ad. It then sizes the grid
 * from the screen width, builds the adapter through setTags, and only after that attaches the text
 * watcher that filters the adapter on every keystroke. Card and copy taps come back from the
 * adapter through CopyClickListener. onResume re-tints the toolbar from the saved color
 * preference.
 */
package top.tags.copy.and.paste;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.tags.copy.and.paste.adapter.TagsAdapter;
import top.tags.copy.and.paste.database.TagViewModel;
import top.tags.copy.and.paste.database.object.RecentsItem;
import top.tags.copy.and.paste.database.object.TagItem;
import top.tags.copy.and.paste.listener.CopyClickListener;
import top.tags.copy.and.paste.object.Tag;
import top.tags.copy.and.paste.utils.ItemOffsetDecoration;
import top.tags.copy.and.paste.utils.Utils;

public class SearchActivity extends BaseActivity implements CopyClickListener {
    RecyclerView recyclerView;
    EditText editText;
    private Toolbar toolbar;
    private LinearLayout bgLayout;
    private TagsAdapter tagsAdapter;
    private Tag[] curTags;
    private GridLayoutManager mLayoutManager;
    private TagViewModel tagViewModel;
    /**
     * Set in onCreate before setTags runs, because the adapter reads it only when it is built;
     * when true, a copy returns the text to the caller instead of saving a recent.
     */
    private boolean selectMode = false;
    private AdView mAdView;

    /**
     * Reads the "color" preference, which defaults to "black", and paints the toolbar with the
     * matching dark color; an unknown value keeps the pink colors assigned first.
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

        // toolbar is null when onCreate chose the layout without a toolbar. An alpha of 210 out of
        // 255 leaves the bar about 82% opaque.
        if (toolbar != null) {
            toolbar.setBackgroundColor(statusBarColor);
            toolbar.getBackground().setAlpha(210);
        }
    }

    /**
     * Fills Tag's static arrays on first use, then joins tags, tags_ko, tags_it and tags_ru into
     * one list in that order and gives it to a new adapter; filter("") shows the full list before
     * any query is typed.
     */
    private void setTags() {
        if (Tag.tags == null) Tag.init(this);

        List<Tag> list = new ArrayList<>();
        list.addAll(Arrays.asList(Tag.tags));
        list.addAll(Arrays.asList(Tag.tags_ko));
        list.addAll(Arrays.asList(Tag.tags_it));
        list.addAll(Arrays.asList(Tag.tags_ru));

        tagsAdapter = new TagsAdapter(list, this, this, selectMode);
        recyclerView.setAdapter(tagsAdapter);
        tagsAdapter.filter("");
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
     * Shows the tag's type as the title and its full content as the message in a plain dialog; OK
     * only dismisses it.
     */
    @Override
    public void onCardClicked(Tag tag) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(tag.type);
        dialog.setMessage(tag.content);
        dialog.setPositiveButton("OK", null);
        dialog.show();
    }

    /**
     * Left empty: taps on TagItem cards have no effect on this screen.
     */
    @Override
    public void onCardClicked(TagItem tag) {

    }

    @Override
    public void onCardClicked(RecentsItem recent) {

    }

    /**
     * In normal mode the text is stored as a "recent" entry stamped with the current time. In
     * select mode it goes back to the caller under the "text" extra with RESULT_OK and the screen
     * closes, so nothing is saved.
     */
    @Override
    public void onCopyClicked(String data) {
        if (!selectMode) {
            RecentsItem recent = new RecentsItem(data, "recent", new Date(), 0);
            tagViewModel.insertRecent(recent, data, "recent", new Date().getTime(), 0);
        } else {
            Intent return_tags = new Intent();
            return_tags.putExtra("text", data);
            setResult(RESULT_OK, return_tags);
            finish();
        }
    }

    /**
     * Runs on every edit: it refilters the adapter with the whole current text and logs the query
     * to analytics, so each keystroke produces one event. It needs tagsAdapter to exist, which is
     * why onCreate adds it only after setTags.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            tagsAdapter.filter(s.toString());
            tagsAdapter.notifyDataSetChanged();

            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("searching for ", s.toString());
            FlurryAgent.logEvent("Search_Activity", articleParams);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Samsung 4.2.2 check picks a layout without a toolbar; toolbar then stays null and no
        // support action bar is set, which the null checks below and in applyColors allow for.
        if (Utils.isSamsung_4_2_2())
            setContentView(R.layout.activity_search_no_toolbar);
        else {
            setContentView(R.layout.activity_search);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.search_tags));
        }

        bgLayout = findViewById(R.id.bgLayout);
        recyclerView = findViewById(R.id.tags_recyclerview);
        editText = findViewById(R.id.editText);

        setBg();

        // Both premium state and loadData are read here, before the ad decision below that tests
        // isPremium and adsRemoved.
        isPremium = Utils.loadData(getApplicationContext());
        loadData();


        mAdView = findViewById(R.id.adView);

        // Only a "request" extra equal to 1021 turns on select mode; a missing or different value
        // keeps the normal copy behaviour.
        if (getIntent().hasExtra("request") && getIntent().getIntExtra("request", -1) == 1021) {
            selectMode = true;
        }

        Bundle extras = new Bundle();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String non_pers = sp.getString("npa", "");
        // The "npa" extra is added only when the stored preference is exactly "1"; the content
        // rating cap is sent in every case.
        if (!non_pers.isEmpty() && non_pers.equals("1")) { // if user choose non personalised ads
            extras.putString("npa", "1");
        }
        extras.putString("max_ad_content_rating", "T");

        // The banner is requested only for users who are neither premium nor have ads removed;
        // otherwise it is set to GONE so it takes no space.
        if (!isPremium && !adsRemoved) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }


        // One column per 120 dp of width, truncated: a 411 dp wide screen gives 3 columns and a
        // 600 dp one gives 5. The screen must be at least 120 dp wide for the count to reach 1.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int columns = (int) (dpWidth / 120);

        mLayoutManager = new GridLayoutManager(getApplicationContext(), columns);

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setLayoutManager(mLayoutManager);

        // onCopyClicked uses this view model to save recents.
        tagViewModel = ViewModelProviders.of(this).get(TagViewModel.class);
        setTags();

        editText.addTextChangedListener(textWatcher);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search key is consumed: it hides the keyboard and returns true. Other
                // actions return false, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Returns true without inflating anything, so the options menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
        // The up arrow enabled in onCreate closes the screen; the call still falls through to
        // super.
        if (id == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Colors are reapplied on each resume, so a theme chosen on another screen shows on
        // return.
        applyColors();
    }

}
