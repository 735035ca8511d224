/*
 * Shows a hashtag string as a checklist of separate tags and lets the user copy the checked ones.
 * onCreate reads either a serialized Tag ("tag" extra) or a raw string ("recent" extra), splits it
 * on '#', and fills the RecyclerView with items that all start selected, writing the joined text
 * and a '#' count above the list. A row click goes from SelectableViewHolder to SelectableAdapter
 * to the activity's onItemSelected, which rebuilds that text from the shared list of
 * SelectableString objects. The Copy menu item reads the same list, puts the checked tags on the
 * clipboard and logs the copy to Flurry and Answers. Theme colours from the default preferences
 * are reapplied in each onResume.
 */
package top.tags.copy.and.paste;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import top.tags.copy.and.paste.object.SelectableString;
import top.tags.copy.and.paste.object.Tag;
import top.tags.copy.and.paste.utils.ItemOffsetDecoration;
import top.tags.copy.and.paste.utils.Utils;

public class TagsListActivity extends BaseActivity implements OnItemSelectedListener {

    private RecyclerView recyclerView;

    private LinearLayoutManager mLayoutManager;

    private Toolbar toolbar;

    private TextView textView, textViewCount;

    /**
     * Replaced by each setTagList or setRecentList call; the copy action and onItemSelected read
     * its list, so both rely on onCreate having built one.
     */
    private SelectableAdapter taglistAdapter;

    /**
     * Null when the activity was opened without a "tag" extra; onCreate, the copy action and
     * onItemSelected branch on this.
     */
    private Tag currentTag;

    // background colors of checked / unchecked items
    int checkedBgColor;
    int uncheckedBgColor;

    /**
     * Name from the "tag_type" extra, used only when a copy is made without a Tag; the empty
     * default applies when no such extra was passed.
     */
    private String type = "";
    private String recent_content = "";


    private void applyColors() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the "color" preference, defaulting to "black"; a value matching no case leaves the
        // list background unchanged and the toolbar in the pink default.
        String theme = sp.getString("color", "black");
        int toolbar_color = ContextCompat.getColor(this, R.color.pink_half_transparent);
        int status_bar_color = ContextCompat.getColor(this, R.color.pink_dark);

        switch (theme) {
            case "pink":
                recyclerView.setBackgroundResource(R.color.pink_half_transparent);
                break;
            case "blue":
                toolbar_color = ContextCompat.getColor(this, R.color.blue_half_transparent);
                recyclerView.setBackgroundResource(R.color.blue_half_transparent);
                status_bar_color = ContextCompat.getColor(this, R.color.bg_dark_blue);
                break;
            case "black":
                toolbar_color = ContextCompat.getColor(this, R.color.black_half_transparent);
                recyclerView.setBackgroundResource(R.color.black_dark_half_transparent);
                status_bar_color = ContextCompat.getColor(this, R.color.bg_dark_black);
                break;
        }
        // toolbar is null with the no-toolbar layout chosen in onCreate, hence the check; the
        // toolbar takes the status bar colour picked above.
        if (toolbar != null) {
            toolbar.setBackgroundColor(status_bar_color);
            // 210 of 255 leaves the toolbar background about 82% opaque.
            toolbar.getBackground().setAlpha(210);
        }
    }


    private void setRecentList() {
        // Splitting "a #b, #c" gives "a ", "b, " and "c"; trimming and dropping commas leaves "a",
        // "b" and "c", each added as a selected item.
        String[] tags = recent_content.split("#");
        List<SelectableString> selectableStringList = new ArrayList<>();

        String use = "";
        for (String content : tags) {
            content = content.trim().replaceAll(",", "");
            SelectableString selectableString = new SelectableString(content, true);
            selectableStringList.add(selectableString);
            // A piece whose first char Utils.isAscii rejects is written as it is; any other, an
            // empty piece included, gets a '#' prefix, so "a" and "b" give "#a #b ".
            if (content.length() > 0 && !Utils.isAscii(content.charAt(0))) {
                use = use + content + " ";
            } else {
                use = use + "#" + content + " ";
            }
        }
        // The count is the number of '#' in the built text, so pieces written without a prefix are
        // not counted; for "#a #b " it is 2.
        textViewCount.setText(String.valueOf(StringUtils.countMatches(use, "#")));
        textView.setText(use);
        // A new adapter over the new list replaces any earlier one, with the activity as both
        // listener and context.
        taglistAdapter = new SelectableAdapter(this, selectableStringList, true, this);
        recyclerView.setAdapter(taglistAdapter);
    }

    private void setTagList() {
        // Same steps as setRecentList, applied to the Tag's content; needs currentTag non-null,
        // which onCreate checks before calling it.
        String[] tags = currentTag.content.split("#");
        List<SelectableString> selectableStringList = new ArrayList<>();

        String use = "";
        for (String content : tags) {
            content = content.trim().replaceAll(",", "");
            SelectableString selectableString = new SelectableString(content, true);
            selectableStringList.add(selectableString);
            if (content.length() > 0 && !Utils.isAscii(content.charAt(0))) {
                use = use + content + " ";
            } else {
                use = use + "#" + content + " ";
            }
        }
        textViewCount.setText(String.valueOf(StringUtils.countMatches(use, "#")));
        textView.setText(use);
        taglistAdapter = new SelectableAdapter(this, selectableStringList, true, this);
        recyclerView.setAdapter(taglistAdapter);
    }

    protected void addCopyMenuItem(Menu menu) {
        // The drawable resource id doubles as the item id, and SHOW_AS_ACTION_ALWAYS keeps Copy as
        // an icon in the bar.
        MenuItem copyItem = menu.add(Menu.NONE, R.drawable.ic_copy_icon, Menu.NONE, "Copy");
        copyItem.setIcon(R.drawable.ic_copy_icon);
        copyItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        copyItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String use = "";
                // getSelectedItems returns every item, checked or not, so the isSelected test does
                // the filtering; the '#' rule is the one used when the list is built.
                for (SelectableString selectableString : taglistAdapter.getSelectedItems()) {
                    if (selectableString.isSelected()) {
                        if (selectableString.content.length() > 0 && !Utils.isAscii(selectableString.content.charAt(0))) {
                            use = use + selectableString.content + " ";
                        } else {
                            use = use + "#" + selectableString.content + " ";
                        }
                    }
                }
                // A list opened from a recent string has no tag; its copy takes the "tag_type"
                // extra as its name.
                Tag tag_all = currentTag != null ? new Tag(currentTag.section, currentTag.type, use) : new Tag("", type, use);
                // With nothing checked, the Tag passed here has empty content.
                Utils.copyToClipBoard(getApplicationContext(), tag_all);

                // The same text goes to both analytics services under "tags"; returning true marks
                // the click as handled.
                Map<String, String> params = new HashMap<>();
                params.put("tags", use);
                FlurryAgent.logEvent("TagList Copy", params);

                Answers.getInstance().logCustom(new CustomEvent("TagListCopy")
                        .putCustomAttribute("tags", use));
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On this path toolbar stays null and setSupportActionBar is not called, which is why
        // later code checks toolbar and getSupportActionBar for null.
        if (Utils.isSamsung_4_2_2()){
            setContentView(R.layout.activity_tags_list_no_toolbar);
        }
        else {
            setContentView(R.layout.activity_tags_list);

            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        }

        recyclerView = findViewById(R.id.tags_list_recyclerview);
        textView = findViewById(R.id.textView);
        textViewCount = findViewById(R.id.textViewCnt);

        setBg();

        // Checked rows get a transparent background and unchecked rows a nearly transparent white;
        // SelectableViewHolder.setChecked reads these fields.
        checkedBgColor = ContextCompat.getColor(this, android.R.color.transparent);
        uncheckedBgColor = ContextCompat.getColor(this, R.color.white_almost_transparent);

        if (getIntent().hasExtra("tag_type")) {
            type = getIntent().getStringExtra("tag_type");
        }
        // When both "tag" and "recent" are present, the list below is built from the tag.
        if (getIntent().hasExtra("tag")) {
            currentTag = (Tag) getIntent().getSerializableExtra("tag");
        }
        if (getIntent().hasExtra("recent")) {
            recent_content = getIntent().getStringExtra("recent");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The title shows the type and the count of '#' in the raw content, such as "Love (3)"
            // for "#a #b #c".
            if (currentTag != null && currentTag.type != null) {
                getSupportActionBar().setTitle
                        (currentTag.type + " (" + String.valueOf(StringUtils.countMatches(currentTag.content, "#")) + ")");
            }
        }

        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Rows get spacing from R.dimen.item_offset and a divider along the layout manager's
        // vertical orientation.
        RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(mLayoutManager);

        if (currentTag != null) {
            setTagList();
        }
        else {
            setRecentList();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Copy is added after the item from BaseActivity.addIgMenuItem; returning true shows the
        // menu.
        addIgMenuItem(menu);
        addCopyMenuItem(menu);
        return true;
    }



    @Override
    public void onItemSelected(SelectableString selectableString) {
        // indicate change in text when item has been selected / unselected
        String use = "";
        int count = 0;
        // Unlike the copy action, unchecked items are still written, without '#', so the text
        // lists every item; only checked items whose first char passes Utils.isAscii are counted.
        // Checked "a" and unchecked "b" give "#a b " and 1.
        for (SelectableString selectableString1 : taglistAdapter.getSelectedItems()) {
            if (selectableString1.isSelected() &&
                    selectableString1.content.length() > 0 && Utils.isAscii(selectableString1.content.charAt(0))) {
                count++;
                use = use + "#" + selectableString1.content + " ";
            }
            else {
                use = use + selectableString1.content + " ";
            }
        }
        textViewCount.setText(String.valueOf(count));
        textView.setText(use);
        // Only a list opened from a Tag is retitled; a recent list keeps its title.
        if (getSupportActionBar() != null && currentTag != null) {
            getSupportActionBar().setTitle(currentTag.type + " (" + count + ")");
        }
    }

    // change the back button operation
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_settings is consumed with no action; home closes the activity and then still
        // passes the item to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate has found recyclerView and toolbar, and again on each return to the
        // activity, so a colour changed elsewhere shows on coming back.
        applyColors();
    }

    /**
     * An inner class, like SelectableViewHolder, so rows can read checkedBgColor and
     * uncheckedBgColor from the activity. Both call sites pass the activity as the listener and as
     * the context, and set multiSelection to true.
     */
    class SelectableAdapter extends RecyclerView.Adapter implements OnItemSelectedListener {
        /**
         * True at both of this activity's call sites, so getItemViewType returns MULTI_SELECTION
         * and clicks toggle.
         */
        private boolean isMultiSelectionEnabled = false;
        OnItemSelectedListener listener;
        /**
         * The list passed in is kept as is; row clicks write selection into these same objects,
         * which the activity reads back through getSelectedItems.
         */
        private final List<SelectableString> mValues;
        private Context context;


        public SelectableAdapter(OnItemSelectedListener listener, List<SelectableString> items,
                                 boolean multiSelection, Context context) {
            this.listener = listener;
            isMultiSelectionEnabled = multiSelection;
            this.context = context;
            mValues = items;
        }

        @Override
        public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.checked_item, parent, false);

            // The adapter itself is the holder's listener, so row clicks reach its onItemSelected
            // before the activity's.
            return new SelectableViewHolder(v, this);
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            SelectableViewHolder currentViewHolder = (SelectableViewHolder) holder;
            SelectableString selectableString = mValues.get(position);
            String content = selectableString.content;
            currentViewHolder.textView.setText(content);
            if (isMultiSelectionEnabled) {
                // Resolves the theme's multiple-choice check mark so rows draw the platform
                // checkbox; the other branch uses the single-choice indicator.
                TypedValue typedValue = new TypedValue();
                currentViewHolder.textView.getContext().getTheme().resolveAttribute(
                        android.R.attr.listChoiceIndicatorMultiple, typedValue, true);
                int checkMarkDrawableResId = typedValue.resourceId;
                currentViewHolder.textView.setCheckMarkDrawable(checkMarkDrawableResId);
            } else {
                TypedValue typedValue = new TypedValue();
                currentViewHolder.textView.getContext().getTheme().resolveAttribute(
                        android.R.attr.listChoiceIndicatorSingle, typedValue, true);
                int checkMarkDrawableResId = typedValue.resourceId;
                currentViewHolder.textView.setCheckMarkDrawable(checkMarkDrawableResId);
            }

            // mItem must be set before setChecked, which writes the state into it; otherwise a
            // recycled holder would update the item it showed before.
            currentViewHolder.mItem = selectableString;
            currentViewHolder.setChecked(currentViewHolder.mItem.isSelected());
        }

        @Override
        public int getItemViewType(int position) {
            return isMultiSelectionEnabled ? SelectableViewHolder.MULTI_SELECTION : SelectableViewHolder.SINGLE_SELECTION;
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }


        @Override
        public void onItemSelected(SelectableString selectableString) {
            if (!isMultiSelectionEnabled) {
                // In single mode every other selected item is cleared and the list redrawn, so at
                // most the clicked item stays checked; in multi mode items are left alone.
                for (SelectableString item : mValues) {


                    if (!item.equals(selectableString) && item.isSelected()) {
                        item.setSelected(false);
                    } else if (item.equals(selectableString) && selectableString.isSelected()) {
                        item.setSelected(true);
                    }

                }
                notifyDataSetChanged();
            }
            // Both modes then forward to the activity, which rebuilds the header text.
            listener.onItemSelected(selectableString);
        }

        /**
         * Returns the whole list, checked and unchecked; callers filter with isSelected.
         */
        public List<SelectableString> getSelectedItems() {
            return mValues;
        }
    }

    class SelectableViewHolder extends RecyclerView.ViewHolder {
        /**
         * Compared with getItemViewType() in the click handler; these are the values the adapter's
         * getItemViewType returns.
         */
        public static final int SINGLE_SELECTION = 1;
        public static final int MULTI_SELECTION = 2;

        CheckedTextView textView;
        FrameLayout bgLayout;
        SelectableString mItem;

        OnItemSelectedListener itemSelectedListener;

        public SelectableViewHolder(View view, OnItemSelectedListener listener) {
            super(view);

            itemSelectedListener = listener;
            textView = view.findViewById(R.id.checked_text_item);
            bgLayout = view.findViewById(R.id.card_view);

            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In multi mode a click toggles; in single mode it always checks, and the
                    // adapter then clears the rest.
                    if (mItem.isSelected() && getItemViewType() == SelectableViewHolder.MULTI_SELECTION) {
                        setChecked(false);
                    } else {
                        setChecked(true);
                    }

                    // itemSelectedListener is the adapter, so the call goes row, adapter,
                    // activity.
                    itemSelectedListener.onItemSelected(mItem);
                }
            });
        }

        /**
         * Colours the frame from the activity's fields and stores the state in the model item, so
         * a rebind after scrolling restores the same state.
         */
        public void setChecked(boolean value) {
            if (value) {
                bgLayout.setBackgroundColor(checkedBgColor);
            } else {
                bgLayout.setBackgroundColor(uncheckedBgColor);
            }
            mItem.setSelected(value);
            textView.setChecked(value);
        }
    }
}
