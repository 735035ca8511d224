/*
 * Lets the user choose favourite tag groups. One list shows every available group, both custom
 * groups from the database and the built-in Tag arrays, each with a plus button. The other list
 * shows the favourites, each with a minus button. Button clicks only write to TagViewModel; the
 * LiveData observers set up in setupData then rebuild favTags, allTags and showTags and push them
 * into the two adapters, so what is shown always comes back through the database. The search box
 * filters showTags out of allTags, the toolbar title shows the favourite count, and the "color"
 * preference picks backgrounds and text colours.
 */
package top.tags.copy.and.paste;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import top.tags.copy.and.paste.database.TagViewModel;
import top.tags.copy.and.paste.database.object.FavTagItem;
import top.tags.copy.and.paste.database.object.TagItem;
import top.tags.copy.and.paste.object.Tag;
import top.tags.copy.and.paste.utils.Utils;

public class KbFavsActivity extends BaseActivity {

    RecyclerView allTagsRView;
    RecyclerView favTagsRView;
    SearchView searchView;

    /**
     * Custom groups, rebuilt from the database rows on every favourites refresh and then copied
     * into allTags.
     */
    List<Tag> customArr = new ArrayList<>();
    /**
     * favTags backs the favourites adapter, allTags holds every group that is not a favourite, and
     * showTags is the search-filtered part of allTags that backs the other adapter.
     */
    ArrayList<Tag> favTags = new ArrayList<>();
    ArrayList<Tag> allTags = new ArrayList<>();
    ArrayList<Tag> showTags = new ArrayList<>();

    private RecyclerAdapter allTagsAdapter;
    private RecyclerAdapter favTagsAdapter;

    private LinearLayoutManager allLayoutManager;
    private LinearLayoutManager favsLayoutManager;

    private Toolbar toolbar;

    private TagViewModel tagFavViewModel;

    /**
     * Reads the "color" preference, which defaults to "black", and colours the lists, the search
     * box and the toolbar.
     */
    private void applyColors() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String color = sharedPref.getString("color", "black");
        int cardViewColor = ContextCompat.getColor(this, R.color.pink_half_transparent);
        int headerBgColor = ContextCompat.getColor(this, R.color.pink_dark);
        // A value outside these three cases keeps the pink colours set above.
        switch (color) {
            case "pink":
                cardViewColor = ContextCompat.getColor(this, R.color.pink_half_transparent);
                headerBgColor = ContextCompat.getColor(this, R.color.pink_dark);
                break;
            case "blue":
                cardViewColor = ContextCompat.getColor(this, R.color.blue_half_transparent);
                headerBgColor = ContextCompat.getColor(this, R.color.bg_dark_blue);
                break;
            case "black":
                cardViewColor = ContextCompat.getColor(this, R.color.black_half_transparent);
                headerBgColor = ContextCompat.getColor(this, R.color.bg_dark_black);
                break;

        }
        favTagsRView.setBackgroundColor(cardViewColor);
        allTagsRView.setBackgroundColor(cardViewColor);
        searchView.setBackgroundColor(cardViewColor);

        if (toolbar != null) {
            toolbar.setBackgroundColor(headerBgColor);
            // An alpha of 210 out of 255 leaves the header slightly see-through.
            toolbar.getBackground().setAlpha(210);
        }
        // Rebinding makes each row read the colour preference again in onBindViewHolder.
        if (favTagsAdapter != null) {
            favTagsAdapter.notifyDataSetChanged();
        }
        if (allTagsAdapter != null) {
            allTagsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One adapter class serves both lists; type decides the row icon and whether a click adds or
     * removes a favourite.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.HeaderHolder> implements
            View.OnClickListener {

        private ArrayList<Tag> mTags;

        private int type = 0; // 1 - favourites list (remove button), 0 - all tags list (add button)

        public RecyclerAdapter(ArrayList<Tag> neededTags, int t) {
            // Keeps the caller's list itself, so when the activity clears and refills that list, a
            // notify is enough to show the change.
            this.mTags = neededTags;
            this.type = t;
        }

        @Override
        public int getItemCount() {
            return mTags.size();
        }

        public void setTags(ArrayList<Tag> newTags) {
            this.mTags = newTags;
            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull HeaderHolder holder, int i) {
            final Tag tag = mTags.get(i);
            int mainTextColor;
            // The preference is read on every bind, so a colour change shows after the next
            // notifyDataSetChanged.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(KbFavsActivity.this);
            String colorPref = sharedPref.getString("color", "black");
            switch (colorPref) {
                case "pink":
                    mainTextColor = ContextCompat.getColor(KbFavsActivity.this, R.color.glowing_pink);
                    break;
                case "blue":
                    mainTextColor = ContextCompat.getColor(KbFavsActivity.this, R.color.glowing_blue);
                    break;
                case "black":
                    mainTextColor = ContextCompat.getColor(KbFavsActivity.this, R.color.glowing_black);
                    break;
                default:
                    mainTextColor = ContextCompat.getColor(KbFavsActivity.this, R.color.glowing_pink);
                    break;
            }

            holder.txtCount.setTextColor(mainTextColor);

            holder.txtTitle.setText(tag.type);

            // Counts '#' characters in the content, so content "#a #b #c" shows "3" over "tags".
            holder.txtCount.setText(String.valueOf(StringUtils.countMatches(tag.content, "#")) + "\ntags");

            if (type == 1) {
                holder.addButton.setImageResource(R.drawable.ic_minus);
            } else {
                holder.addButton.setImageResource(R.drawable.ic_plus);
            }

            // A new listener is set on each bind so it holds the Tag for the row now shown, since
            // holders are reused.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type == 1) {
                        processRemoveButtonClick(tag);
                    } else {
                        processAddButtonClick(tag);
                    }

                    // The lists themselves are updated later by the favourites observer once the
                    // database changes.
                    refreshCountTv();
                }
            });

        }

        private void processAddButtonClick(Tag tg) {
            // add to fav list
            FavTagItem favTagItem = new FavTagItem(tg.section + ":" + tg.type, tg.type);
            // The key joins section and type with a colon, so section "S" and type "T" give "S:T";
            // setupData matches favourites by type only.
            tagFavViewModel.insertFav(favTagItem);
        }

        /**
         * Deletes favourites by type, not by the section:type key, matching how setupData pairs
         * favourites with tags.
         */
        private void processRemoveButtonClick(Tag tg) {
            // remove from fav list
            tagFavViewModel.removeFavWhere(tg.type);
        }

        @NonNull
        @Override
        public HeaderHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflated without attaching, as RecyclerView requires; the parent is passed only for
            // layout params.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mixtags_listitem, viewGroup, false);
            return new HeaderHolder(view);
        }

        @Override
        public void onClick(View view) {

        }


        /**
         * Looks up the row's button, title and count views once per holder.
         */
        class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private static final String TAG_KEY = "TAGK";
            private ImageButton addButton;
            private TextView txtTitle, txtCount;

            public HeaderHolder(View itemView) {
                super(itemView);

                addButton = itemView.findViewById(R.id.imageButton);
                txtTitle = itemView.findViewById(R.id.tagNameTextView);
                txtCount = itemView.findViewById(R.id.countTextView);

            }

            @Override
            public void onClick(View view) {
                Log.d("RecyclerView", "CLICK!");
            }

        }
    }

    /**
     * Rebuilds showTags from allTags only, so favourites are never search results. An empty or
     * null query restores every non-favourite group.
     */
    private void performSearch(String query) {
        showTags.clear();
        if (query == null || query.length() == 0) {
            showTags.addAll(allTags);
        } else {
            List<Tag> matchArr = new ArrayList<>();
            for (Tag t : allTags) {
                // Case-insensitive substring match on the group name.
                if (t.type.toLowerCase().contains(query.toLowerCase())) {
                    matchArr.add(t);
                }
                // The content is also searched for the query as a hashtag, so "cat" matches
                // content holding "#Cat" or "#cats".
                String hashtagQuery = "#" + query;
                if (t.content.toLowerCase().contains(hashtagQuery.toLowerCase())) {
                    // A group that matches by both name and hashtag is added only once, keeping
                    // allTags order.
                    if (!matchArr.contains(t)) {
                        matchArr.add(t);
                    }
                }
            }
            showTags.addAll(matchArr);
        }
        // showTags is the list the all-tags adapter holds, so notifying is enough.
        allTagsAdapter.notifyDataSetChanged();
    }

    private void refreshCountTv() {
        // The count comes first, for example "3 " followed by the kb_favs string.
        String finalCount = favTags.size() + " " + getString(R.string.kb_favs);
        // the toolbar is absent in the no-toolbar layout
        if (toolbar != null) {
            toolbar.setTitle(finalCount);
        }
    }

    /**
     * Passes the same list objects back to each adapter, which mainly triggers a full rebind.
     */
    private void reloadAdapters() {
        allTagsAdapter.setTags(showTags);

        favTagsAdapter.setTags(favTags);
    }

    /**
     * The favourites observer sits inside the custom-tags observer so it can use tagItems. Each
     * custom-tags change drops the previous favourites observer, which holds the old tagItems, and
     * adds a new one. Each time it fires, all four lists are rebuilt from scratch.
     */
    private void setupData() {
        tagFavViewModel.getAllTags().observe(this, new Observer<List<TagItem>>() {
            @Override
            public void onChanged(@Nullable List<TagItem> tagItems) {
                tagFavViewModel.getAllFavTags().removeObservers(KbFavsActivity.this);
                tagFavViewModel.getAllFavTags().observe(KbFavsActivity.this, new Observer<List<FavTagItem>>() {
                    @Override
                    public void onChanged(@Nullable List<FavTagItem> allFavs) {
                        // All four lists are cleared first so each rebuild starts empty and
                        // nothing is added twice.
                        customArr.clear();
                        favTags.clear();
                        allTags.clear();
                        showTags.clear();
                        /*
                         add custom tags to customArr
                         */
                        for (int i = 0; i < tagItems.size(); i++) {
                            // Each custom row becomes a Tag whose section is the custom_tags
                            // string, with the row's name as type and its content.
                            customArr.add(new Tag(getString(R.string.custom_tags), tagItems.get(i).getName(), tagItems.get(i).getContent()));
                        }
                        // Built-in groups are added in a fixed order: default arrays, then it, ko
                        // and ru.
                        allTags.addAll(Arrays.asList(Tag.tags));
                        allTags.addAll(Arrays.asList(Tag.tags_it));
                        allTags.addAll(Arrays.asList(Tag.tags_ko));
                        allTags.addAll(Arrays.asList(Tag.tags_ru));

                        // Inserting each at index 0 puts custom groups first in reverse order:
                        // customArr A, B, C gives C, B, A, then the built-ins.
                        for (Tag t : customArr) {
                            allTags.add(0, t);
                        }

                        // A favourite row matches every group whose type equals its type ignoring
                        // case; contains skips a Tag already in favTags by Tag.equals.
                        for (FavTagItem fi : allFavs) {
                            for (Tag t : allTags) {
                                if (fi.getType().equalsIgnoreCase(t.type)) {
                                    if (!favTags.contains(t)) {
                                        favTags.add(t);
                                    }
                                }
                            }
                        }
                        // Favourites are taken out of allTags so each group appears in exactly one
                        // list.
                        allTags.removeAll(favTags);

                        // showTags is reset to the full list here; text still in the search box is
                        // not reapplied until the query changes.
                        showTags.addAll(allTags);

                        reloadAdapters();
                        refreshCountTv();
                    }
                });
            }
        });

        // Filters on every keystroke; submit filters again and hides the keyboard.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                performSearch(query);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                // Returning false leaves SearchView to do its default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                performSearch(newText);
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-toolbar layout leaves toolbar null, which is why applyColors and refreshCountTv
        // check it.
        if (Utils.isSamsung_4_2_2()) {
            setContentView(R.layout.activity_kb_favs_no_toolbar);
        } else {
            setContentView(R.layout.activity_kb_favs);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        }
        // The action bar can be missing with the no-toolbar layout, hence the null check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.kb_favs));
        }

        allTagsRView = findViewById(R.id.tagsRv);
        favTagsRView = findViewById(R.id.favRv);
        searchView = findViewById(R.id.search_view);

        allLayoutManager = new LinearLayoutManager(this);
        allTagsRView.setLayoutManager(allLayoutManager);


        favsLayoutManager = new LinearLayoutManager(this);
        favTagsRView.setLayoutManager(favsLayoutManager);

        tagFavViewModel = ViewModelProviders.of(this).get(TagViewModel.class);

        // Adapters must exist before setupData, because the observers call reloadAdapters.
        allTagsAdapter = new RecyclerAdapter(showTags, 0);
        allTagsRView.setAdapter(allTagsAdapter);

        favTagsAdapter = new RecyclerAdapter(favTags, 1);
        favTagsRView.setAdapter(favTagsAdapter);

        // Runs after the views are found, since setupData sets the search listener and applyColors
        // colours the views.
        setupData();
        applyColors();
        setBg();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // The item id is a drawable resource id and the item has order 1; the click listener below
        // handles it.
        MenuItem menuItem = menu.add(Menu.NONE, R.drawable.ic_cross_icon, 1, "Clear");

        menuItem.setIcon(R.drawable.ic_cross_icon);

        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Returning true from this listener consumes the click, so onOptionsItemSelected is not
        // called for this item.
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                tagFavViewModel.deleteAllFavs();
                                // Rebinds the current lists; the emptied favourites arrive once
                                // the favourites observer fires after the delete.
                                reloadAdapters();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(KbFavsActivity.this);
                builder.setTitle(R.string.are_you_sure)
                        .setMessage(R.string.delete_kb_favs)
                        .setPositiveButton(R.string.yes, dialogClickListener)
                        .setNegativeButton(R.string.no, dialogClickListener)
                        .show();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings is consumed without any action; the Up arrow closes the activity and then falls
        // through to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {


            finish();

        }

        return super.onOptionsItemSelected(item);
    }

}
