/*
 * Lets the user build one combined hashtag string by switching whole tag groups on and off from a
 * searchable list. The string and the set of selected group types are kept in default
 * SharedPreferences under "m1" and "tagtypes". onCreateView restores both and calls setupData,
 * whose LiveData observer fills allTags (custom groups first, then the built-in arrays) and
 * showTags. It binds the inner adapter to showTags itself, so performSearch edits that list in
 * place. Each row's plus/minus button rewrites mixedTags and tagTypes, saves them and refreshes
 * the list and the '#' count; the menu copies or clears the result, and createInterstitial must
 * run before displayInterstitial.
 */
package top.tags.copy.and.paste.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import top.tags.copy.and.paste.R;
import top.tags.copy.and.paste.database.TagViewModel;
import top.tags.copy.and.paste.database.object.RecentsItem;
import top.tags.copy.and.paste.object.Tag;
import top.tags.copy.and.paste.utils.Utils;

public class FragmentMixTags extends BaseFragment
{
    AdView adView;
    SearchView searchView;
    TextView mixedtagsTv;
    TextView tagsCountTv;
    ListView tagsHeadersListView;

    /**
     * Space-separated combined hashtag text; it drives the count label and is what gets saved
     * under "m1", while mixedtagsTv shows a copy of it.
     */
    String mixedTags = "";
    TagsHeadersAdapter adapter;
    SharedPreferences prefs;
    /**
     * Types of the selected groups: a row shows a minus icon when its type is here, and this set
     * decides whether a click adds or removes. Saved under "tagtypes".
     */
    Set<String> tagTypes = new HashSet<>();
    /**
     * Rebuilt on each database emission, wrapping every stored item's name and content in a Tag.
     */
    List<Tag> customArr = new ArrayList<>();

    /**
     * Every group in display order; performSearch filters from this list.
     */
    ArrayList<Tag> allTags = new ArrayList<>();
    /**
     * The adapter holds this very list, so it is only cleared and refilled, never reassigned, or
     * the adapter would stop seeing changes.
     */
    ArrayList<Tag> showTags = new ArrayList<>();

    /**
     * Null until createInterstitial runs; displayInterstitial and adlistener dereference it.
     */
    private InterstitialAd interstitial;
    private TagViewModel tagViewModel;
    private AdRequest adRequest;

    /**
     * Set by displayInterstitial when the ad isn't ready yet. It shows the ad once it loads and,
     * like the listener it replaces, loads a fresh interstitial after the ad closes.
     */
    AdListener adlistener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (interstitial.isLoaded() && !mIsPremium) {
                interstitial.show();
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            createInterstitial();
        }
    };

    /**
     * Reads the "color" preference (default "black") and tints the count label, list and search
     * box. Any value other than blue, pink or black falls back to the pink pair, and every branch
     * overwrites the initial glowingColor.
     */
    private void applyColors() {

        String colorName = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("color", "black");

        int bgColor;
        int glowingColor = ContextCompat.getColor(getActivity(), R.color.pink_half_transparent);
        switch (colorName) {
            case "blue":
                glowingColor = ContextCompat.getColor(getActivity(), R.color.bg_medium_blue);
                bgColor = ContextCompat.getColor(getActivity(), R.color.blue_half_transparent);
                break;
            case "pink":
                glowingColor = ContextCompat.getColor(getActivity(), R.color.pink_bg);
                bgColor = ContextCompat.getColor(getActivity(), R.color.pink_half_transparent);
                break;
            case "black":
                glowingColor = ContextCompat.getColor(getActivity(), R.color.bg_medium_black);
                bgColor = ContextCompat.getColor(getActivity(), R.color.black_dark_half_transparent);
                break;
            default:
                glowingColor = ContextCompat.getColor(getActivity(), R.color.pink_bg);
                bgColor = ContextCompat.getColor(getActivity(), R.color.pink_half_transparent);
                break;
        }

        tagsCountTv.setTextColor(glowingColor);

        tagsHeadersListView.setBackgroundColor(bgColor);
        searchView.setBackgroundColor(bgColor);
    }

    /**
     * Refills showTags from allTags: a null or empty query restores every group; otherwise a group
     * matches, ignoring case, when its type contains the query or its content contains '#' plus
     * the query. Example: query "Love" matches content "#lovely #fun", because "#lovely" contains
     * "#love".
     */
    private void performSearch(String s) {
        showTags.clear();

        if (s == null || s.length() == 0) {
            showTags.addAll(this.allTags);
        }
        else {
            ArrayList<Tag> temp = new ArrayList<>();
            for (Tag item : this.allTags) {
                if (item.type.toLowerCase().contains(s.toLowerCase())) {
                    temp.add(item);
                }
                // also include items whose content contains the query as a hashtag
                if (item.content.toLowerCase().contains("#" + s.toLowerCase()) && !temp.contains(item)) {
                    temp.add(item);
                }
            }
            showTags.addAll(temp);
        }
        // adapter stays null until the first database emission, so a query typed before then only
        // fills showTags.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Counts '#' characters, not words: "#a#b" counts 2, and text with no '#' counts 0.
     */
    private void refreshCountTv() {
        int count = StringUtils.countMatches(mixedTags, "#");
        tagsCountTv.setText(String.valueOf(count));
    }

    /**
     * Writes the two values onCreateView reads back; commit writes synchronously before returning.
     */
    private void saveTagsToPrefs() {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("m1", mixedTags);
        ed.putStringSet("tagtypes", tagTypes);
        ed.commit();
    }

    // Headers adapter
    class TagsHeadersAdapter extends ArrayAdapter<Tag> {
        Context context;
        int layoutResourceId;
        ArrayList<Tag> data = new ArrayList<>();

        public TagsHeadersAdapter(Context context, int layoutResourceId, ArrayList<Tag> data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;
        }

        @Override
        public View getView(final int position, View row, ViewGroup parent) {
            TagHolder holder;

            // Only new rows are inflated and get a TagHolder; recycled rows reuse the holder
            // stored in the view's tag.
            if (row == null)
            {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new TagHolder();
                holder.addButton = row.findViewById(R.id.imageButton);
                holder.txtTitle = row.findViewById(R.id.tagNameTextView);
                holder.txtCount = row.findViewById(R.id.countTextView);

                row.setTag(holder);
            }
            else
            {
                holder = (TagHolder) row.getTag();
            }

            // The preference is read again for every row, so a color change shows once onResume
            // rebinds the list; an unknown value keeps glowing_pink.
            String colorName = PreferenceManager.getDefaultSharedPreferences(context).getString("color", "black");
            int glowingColor = ContextCompat.getColor(context, R.color.glowing_pink);

            switch (colorName) {
                case "blue":
                    glowingColor = ContextCompat.getColor(context, R.color.glowing_blue);
                    break;
                case "pink":
                    glowingColor = ContextCompat.getColor(context, R.color.glowing_pink);
                    break;
                case "black":
                    glowingColor = ContextCompat.getColor(context, R.color.glowing_black);
                    break;
            }
            holder.txtCount.setTextColor(glowingColor);


            final Tag tag = data.get(position);
            holder.txtTitle.setText(tag.type);
            // Example: content "#a #b #c" shows "3" with "tags" on the next line.
            holder.txtCount.setText(String.valueOf(StringUtils.countMatches(tag.content, "#")) + "\ntags");


            // The icon is set on every bind because a recycled row may still carry the other
            // group's icon.
            if (tagTypes.contains(tag.type)) {
                holder.addButton.setImageResource(R.drawable.ic_minus);
            }
            else {
                holder.addButton.setImageResource(R.drawable.ic_plus);
            }


            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Adding is refused once mixedTags holds 30 or more '#'. A selected group
                    // falls through to removal, so at 30 a selected group can still be removed,
                    // while an unselected one only gets the toast.
                    if (StringUtils.countMatches(mixedTags, "#") >= 30 && !tagTypes.contains(tag.type)) {
                        Toast.makeText(getActivity(), getString(R.string.warning_text), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        if (!tagTypes.contains(tag.type)) {
                            processAddButtonClick(tag);
                            refreshCountTv();
                            // Returning here stops the removal check below from undoing the add,
                            // since tagTypes now contains the type.
                            return;
                        }
                    }

                    if (tagTypes.contains(tag.type)) {
                        processRemoveButtonClick(tag);
                    }
                    refreshCountTv();
                }
            });
            return row;
        }

        /**
         * Merges a group into mixedTags: drops tags the string already holds, appends the rest,
         * and puts any text before the group's first '#' in front. Example: mixedTags "#a #b",
         * content "#a #c #d" gives contents "#c #d", conts ["", "c ", "d"], tmp " #c  #d", and
         * after joining and collapsing spaces " #a #b #c #d".
         */
        private void processAddButtonClick(Tag tag) {
            String mixedTagsContents[] = mixedTags.split(" ");

            // Adds at most the first 9 new tags, keeping the total at 30 or less
            String contents = tag.content;
            for (int i = 0; i < mixedTagsContents.length; i++) {
                // Empty tokens from doubled spaces are skipped, a token is removed from contents
                // only where a space follows it there, and tokens whose first character fails
                // Utils.isAscii stay.
                if (mixedTagsContents[i].length() > 0 && Utils.isAscii(mixedTagsContents[i].charAt(0))) {
                    contents = contents.replace(mixedTagsContents[i].trim() + " ", "");
                }
            }
            // conts[0] is the text before the first '#'; later pieces keep their trailing space,
            // which is why tmp picks up doubled spaces.
            String[] conts = contents.split("#");
            String tmp = "";
            for (int i = 1; i < conts.length; i++) {
                tmp = tmp + " #" + conts[i];
                // Stops after the 9th piece, or when tmp and mixedTags together hold exactly 30
                // '#'; with 29 already present, only one tag is appended.
                if (i == 9 || StringUtils.countMatches(tmp, "#") + StringUtils.countMatches(mixedTags, "#") == 30) {
                    break;
                }
            }
            if (mixedTags.contains("@top.tags")) {
                tmp = tmp.replace("@top.tags ", "");
            }
            // conts[0] goes in front of the existing string, and the new tags go after it.
            mixedTags = conts[0] + " " + mixedTags + tmp;


            // A single replaceAll pass turns each pair of spaces into one, so a run of three
            // spaces becomes two.
            mixedTags = mixedTags.replaceAll("  ", " ");
            // Removes every "@top.tags" marker, including one brought in through conts[0].
            mixedTags = mixedTags.replace("@top.tags", "");

            mixedtagsTv.setText(mixedTags);
            // tagTypes must hold the type before saving and before notifyDataSetChanged, so the
            // saved set and the redrawn minus icon agree.
            tagTypes.add(tag.type);

            saveTagsToPrefs();
            adapter.notifyDataSetChanged();
        }

        /**
         * Removes only the tags no other selected group contributes. It counts how often each
         * space-split token, keyed as trimmed token plus a space, occurs across every selected
         * type's content, including the one being removed. Example: with A "#x #y" and B "#y #z"
         * selected, removing A counts #x 1, #y 2, #z 1, so "#x " is removed and #y stays.
         */
        private void processRemoveButtonClick(Tag tag) {
            final HashMap<String, Integer> tagsMap = new HashMap<>();
            String[] arr_type = tagTypes.toArray(new String[0]);
            for (int i = 0; i < arr_type.length; i++) {
                // When Tag.getTagByType returns null, the last group in allTags with the same type
                // is used.
                Tag temptag = Tag.getTagByType(arr_type[i], getContext());
                if (temptag == null) {
                    for (Tag ctag:allTags) {
                        if (ctag.type.equals(arr_type[i])) {
                            temptag = ctag;
                        }
                    }
                }
                // Types outside the default list (custom and other languages) are found in allTags.
                // If a selected type can't be resolved, nothing is changed and the group stays
                // selected.
                if (temptag == null) return;

                String tagcontent = temptag.content;
                // remember the last processed content for crash reports
                if (tagcontent != null) {
                    Crashlytics.setString("last_mix_content", tagcontent);
                    String[] arr_content = temptag.content.split(" ");

                    for (int k = 0; k <arr_content.length; k++) {
                        if (tagsMap.containsKey(arr_content[k].trim() + " ")) {
                            Integer tmp = tagsMap.get(arr_content[k].trim() + " ");
                            tagsMap.put(arr_content[k].trim() + " ", tmp + 1);
                        } else {
                            tagsMap.put(arr_content[k].trim() + " ",1);
                        }
                    }
                }

            }
            String[] newArr = tag.content.split(" ");
            if (newArr == null) return;
            // A token counted once is deleted only where a space follows it in mixedTags.
            for (int i = 0; i < newArr.length; i++) {
                if (tagsMap.containsKey(newArr[i].trim() + " ") && tagsMap.get(newArr[i].trim() + " ") == 1) {
                    mixedTags = mixedTags.replace(newArr[i] + " ", "");
                }
            }

            tagTypes.remove(tag.type);
            mixedTags = mixedTags.replaceAll("  ", " ");
            // Once no group is selected, the whole string is emptied, including any leftover text.
            if (tagTypes.size() == 0) {
                mixedTags = "";
            }
            mixedtagsTv.setText(mixedTags);
            saveTagsToPrefs();
            adapter.notifyDataSetChanged();
        }

        class TagHolder {
            ImageButton addButton;
            TextView txtTitle;
            TextView txtCount;
        }
    }


    /**
     * Adds an always-visible Copy action whose item id is the icon's drawable id. It copies the
     * text shown in mixedtagsTv, stores it as a recent with count 0, and logs the selected types
     * joined by commas to Flurry and Answers. The Flurry parameter and the Answers event are sent
     * only on KitKat or newer.
     */
    protected void addCopyMenuItem(Menu menu) {
        MenuItem copyItem = menu.add(Menu.NONE, R.drawable.ic_copy_icon, Menu.NONE, "Copy");
        copyItem.setIcon(R.drawable.ic_copy_icon);
        copyItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        copyItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Utils.copyToClipBoard(getActivity(), new Tag(
                        getString(R.string.mixed_tags), getString(R.string.mixed_tags), mixedtagsTv.getText().toString()));

                //Insert into recents table
                RecentsItem recentsItem = new RecentsItem(mixedtagsTv.getText().toString(),"recent", new Date(), 0);
                tagViewModel.insertRecent(recentsItem, mixedtagsTv.getText().toString(),"recent", new Date().getTime(), 0);

                Map<String, String> params = new HashMap<>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    params.put("tags", StringUtils.join(tagTypes, ","));
                }
                FlurryAgent.logEvent("MixedTags Copy", params);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Answers.getInstance().logCustom(new CustomEvent("MixCopy")
                            .putCustomAttribute("tags", StringUtils.join(tagTypes, ",")));
                }

                return true;
            }
        });
    }

    protected void addClearMenuItem(Menu menu) {
        // Order 1 places Clear after Copy. The positive button resets the string and the
        // selection, saves, and refreshes the list and count; the negative button does nothing.
        MenuItem clearItem = menu.add(Menu.NONE, R.drawable.ic_cross_icon, 1, "Clear");
        clearItem.setIcon(R.drawable.ic_cross_icon);
        clearItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        clearItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                DialogInterface.OnClickListener act = (DialogInterface dialog, int which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            mixedTags = "";
                            tagTypes.clear();
                            mixedtagsTv.setText("");
                            saveTagsToPrefs();
                            adapter.notifyDataSetChanged();
                            refreshCountTv();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.are_you_sure).setMessage(R.string.want_to_del_mixed)
                        .setPositiveButton(R.string.yes, act)
                        .setNegativeButton(R.string.no, act).show();
                return true;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        addCopyMenuItem(menu);
        addClearMenuItem(menu);
        // && binds tighter than ||, so the item is hidden when premium, or when adsRemoved, kbFavs
        // and unlimitedCustom are all true.
        if (!(mIsPremium || adsRemoved && kbFavs && unlimitedCustom))
            addRemoveAdsItem(menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mIsPremium is loaded first so the interstitial checks and the menu see the current
        // state.
        mIsPremium = Utils.loadData(getActivity().getApplicationContext());
        View view = inflater.inflate(R.layout.fragment_mix_tags, container, false);

        mixedtagsTv = view.findViewById(R.id.mixTextView);
        tagsHeadersListView = view.findViewById(R.id.tagsHeadersListView);
        tagsCountTv = view.findViewById(R.id.countTextView);

        adView = view.findViewById(R.id.adView);
        searchView = view.findViewById(R.id.searchView);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Restores what saveTagsToPrefs wrote; the count label is filled later by setupData.
        mixedTags = prefs.getString("m1", "");
        mixedtagsTv.setText(mixedTags);
        // A copy: the set that getStringSet returns must not be changed.
        tagTypes = new HashSet<>(prefs.getStringSet("tagtypes", new HashSet<>()));

        // setupData needs the views and the restored state above, because it refreshes the count
        // right away.
        setupData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so a color changed elsewhere is applied to the header views and,
        // through the rebind, to each row.
        applyColors();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void setupData() {
        refreshCountTv();

        // The ViewModel is scoped to this fragment, and the observer to the view's lifecycle, so
        // it stops with the view.
        tagViewModel = ViewModelProviders.of(this).get(TagViewModel.class);
        tagViewModel.getAllTags().observe(getViewLifecycleOwner(), tag_items -> {
            // Each emission rebuilds every list and creates a new adapter, so text already in the
            // search box is not reapplied.
            this.customArr.clear();
            this.allTags.clear();
            this.showTags.clear();
            for (int i = 0; i < tag_items.size(); i++) {
                customArr.add(new Tag(getString(R.string.custom_tags), tag_items.get(i).getName(), tag_items.get(i).getContent()));
            }
            this.allTags.addAll(Arrays.asList(Tag.tags));
            this.allTags.addAll(Arrays.asList(Tag.tags_it));
            this.allTags.addAll(Arrays.asList(Tag.tags_ko));
            this.allTags.addAll(Arrays.asList(Tag.tags_ru));
            // Inserting each custom group at index 0 reverses their order: custom [c1, c2] ends up
            // as [c2, c1, built-in groups...].
            for (Tag ctag:customArr) {
                this.allTags.add(0,ctag);
            }
            this.showTags.addAll(this.allTags);

            adapter = new TagsHeadersAdapter(getActivity(), R.layout.mixtags_listitem, this.showTags);
            tagsHeadersListView.setAdapter(adapter);
        });

        // Both callbacks filter the list and return false, leaving the SearchView's default
        // handling in place; submit also hides the keyboard.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                performSearch(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                performSearch(query);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                return false;
            }
        });
    }

    /**
     * Hides the soft keyboard only when the input method manager exists and reports itself active.
     */
    public void onBgClick(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    /**
     * Builds a new interstitial and request, sending the "npa" extra only when the "npa"
     * preference equals "1" and capping the content rating at "T". Its listener creates the next
     * ad when one closes, so each closed ad is followed by a new one loading; an attached activity
     * is needed.
     */
    public void createInterstitial() {
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        Bundle extras = new Bundle();
        String npa_val = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("npa", "");
        if (!npa_val.isEmpty() && npa_val.equals("1")) {
            extras.putString("npa", "1");
        }
        extras.putString("max_ad_content_rating", "T");
        adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                try {
                    createInterstitial();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requires createInterstitial to have run, since interstitial is null before that; premium
     * users are never shown the ad.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded() && !mIsPremium) {
            interstitial.show();
        } else {
            interstitial.setAdListener(adlistener);
        }
    }
}
