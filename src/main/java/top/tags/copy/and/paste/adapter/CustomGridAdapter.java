/*
 * Backs a sticky-header grid of user-defined TagItem entries and lets the user narrow it by name.
 * The constructor keeps the full array in originalTags and shows it through tags. The Filter swaps
 * tags for a matching subset and notifies the grid, while originalTags is left alone, so an empty
 * query restores everything. getView binds each cell, colours it from the "color" preference, and
 * wires the copy and edit buttons to the two listeners passed in. getHeaderView labels and colours
 * headers from the headers array, which the filter never changes.
 */
package top.tags.copy.and.paste.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import top.tags.copy.and.paste.R;
import top.tags.copy.and.paste.TagsApplication;
import top.tags.copy.and.paste.database.object.TagItem;
import top.tags.copy.and.paste.listener.CopyClickListener;
import top.tags.copy.and.paste.listener.EditClickListener;
import top.tags.copy.and.paste.utils.Utils;

public class CustomGridAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter, Filterable {

    /**
     * Array currently on screen. publishResults replaces it after each filter run, so getCount,
     * getItem and getCountForHeader all read the filtered set.
     */
    private TagItem[] tags;
    /**
     * Full, unfiltered array that every filter pass searches. It starts out as the very same array
     * object as tags.
     */
    private final TagItem[] originalTags;
    private String[] headers;
    private Context mContext;
    private CopyClickListener listener;
    private EditClickListener editClickListener;
    private Activity activity;

    private boolean shouldHighlightFirstPositions = true;

    /**
     * c must be an Activity, because the cast throws ClassCastException otherwise. The activity is
     * kept to reach the application's analytics tracker when a copy happens.
     */
    public CustomGridAdapter(Context c, TagItem[] tags, String[] headers, CopyClickListener l, EditClickListener e) {
        mContext = c;
        activity = (Activity) c;
        this.tags = tags;
        this.originalTags = tags;
        this.headers = headers;
        listener = l;
        editClickListener = e;
    }

    @Override
    public int getCount() {
        return tags.length;
    }

    @Override
    public TagItem getItem(int position) {
        // Returns null for an empty array instead of indexing it. With a non-empty array, a
        // position out of range still throws.
        return tags.length > 0 ? tags[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the layout and looks up child views only for a fresh cell. A recycled cell
        // carries its ViewHolder in the view tag, so findViewById runs once per cell, not once per
        // bind.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gridview_custom_item, parent, false);
            holder = new ViewHolder();
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.title);
            holder.textViewContent = (TextView) convertView.findViewById(R.id.content);
            holder.copyBtn = (Button) convertView.findViewById(R.id.copy_btn);
            holder.textViewTagsCount = (TextView) convertView.findViewById(R.id.tags_count);
            holder.bglayout = (LinearLayout) convertView.findViewById(R.id.bg);
            holder.contentlayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
            holder.separatorView = (View) convertView.findViewById(R.id.separator);
            holder.editButton = (ImageButton) convertView.findViewById(R.id.editButton);
            convertView.setTag(holder);
        } else {
            holder = (CustomGridAdapter.ViewHolder) convertView.getTag();
        }
        final TagItem item = getItem(position);

        // The theme is read on every bind, so a changed preference shows on the next redraw. A
        // missing key yields "pink".
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        String theme = preference.getString("color", "pink");
        switch (theme) {
            case "pink":
            // The default label shares the pink block, so any stored value other than "blue"
            // renders pink.
            default: {
                holder.bglayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_dark));
                holder.textViewTitle.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_pink));
                holder.textViewTagsCount.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_pink));
                holder.separatorView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.glowing_pink));
                holder.contentlayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_bg));
                holder.copyBtn.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_light));
                break;
            }
            case "blue": {
                holder.bglayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_dark_blue));
                holder.textViewTitle.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_blue));
                holder.textViewTagsCount.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_blue));
                holder.separatorView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.glowing_blue));
                holder.contentlayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_medium_blue));
                holder.copyBtn.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_light_blue));
                break;
            }
        }
        // Sets alpha 200 out of 255 on the background drawable after recolouring, so the card is
        // slightly see-through.
        holder.bglayout.getBackground().setAlpha(200);
        holder.textViewTitle.setText(item.getName());
        holder.textViewContent.setText(item.getContent());
        // Counts the '#' characters in the content as the tag count; for example "#sun #sea #fun"
        // shows 3.
        holder.textViewTagsCount.setText(String.valueOf(StringUtils.countMatches(item.getContent(), "#")));
        // A new listener is set on every bind and captures this position's item. A recycled cell
        // therefore never copies the item it showed before.
        holder.copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the copy as an analytics event whose action is the full tag text. The event
                // is sent before the text goes to the clipboard and before the copy listener is
                // notified.
                Tracker t = ((TagsApplication) activity.getApplication()).getTracker(TagsApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Copy Custom")
                        .setAction(item.getContent())
                        .setLabel("")
                        .build());
                Utils.copyToClipBoard(mContext, item);
                listener.onCopyClicked();
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the bound item to the edit listener. The adapter changes no data here.
                editClickListener.onEditClicked(item);
            }
        });


        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final HeaderViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.header, parent, false);
            holder = new HeaderViewHolder();
            holder.textView = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        String theme = preference.getString("color", "pink");
        switch (theme) {
            case "pink":
            default: {
                holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_pink));
                break;
            }
            case "blue": {
                holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_blue));
                break;
            }
        }

        // position indexes headers directly, so it must stay below getNumHeaders().
        holder.textView.setText(headers[position]);


        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query returns originalTags itself, which restores the full list.
                if (charSequence != null && charSequence.length() != 0) {
                    ArrayList<TagItem> filterResultsData = new ArrayList<>();
                    for (TagItem data : originalTags) {
                        if (data.getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            filterResultsData.add(data);
                        }
                    }
                    filterResults.values = filterResultsData.toArray(new TagItem[0]);
                    filterResults.count = filterResultsData.size();
                } else {
                    filterResults.values = originalTags;
                    filterResults.count = originalTags.length;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Android's Filter runs this on the UI thread. It is the only place tags is
                // reassigned after construction, and notifyDataSetChanged makes the grid re-query
                // counts and views.
                tags = (TagItem[]) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getCountForHeader(int arg0) {
        return tags.length;
    }


    @Override
    public int getNumHeaders() {
        return headers.length;
    }

    public void setShouldHighlightFirstPositions(boolean shouldHighlight) {
        this.shouldHighlightFirstPositions = shouldHighlight;
    }

    protected class HeaderViewHolder {
        public TextView textView;
    }

    protected class ViewHolder {
        public TextView textViewTitle;
        public TextView textViewContent;
        public TextView textViewTagsCount;
        public Button copyBtn;
        public LinearLayout bglayout;
        public LinearLayout contentlayout;
        public View separatorView;
        public ImageButton editButton;
    }
}
