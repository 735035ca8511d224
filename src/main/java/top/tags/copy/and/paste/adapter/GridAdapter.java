/*
 * Backs a sticky-header grid of built-in Tag sets grouped by section; each cell copies its tag
 * text to the clipboard. tags holds what is shown and originalTags holds the full set. The Filter
 * picks matching tags from originalTags, then publishResults replaces tags and rebuilds headers
 * from their sections. After a filter run, headers and the per-header counts from
 * getCountForHeader are both derived from the same tags array. Cells and headers take their
 * colours from the "color" preference, with pink as the default.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.ArrayList;

import top.tags.copy.and.paste.R;
import top.tags.copy.and.paste.TagsApplication;
import top.tags.copy.and.paste.listener.CopyClickListener;
import top.tags.copy.and.paste.object.Tag;
import top.tags.copy.and.paste.utils.Utils;

public class GridAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter, Filterable {

    /**
     * Array currently on screen. publishResults replaces it together with headers.
     */
    private Tag[] tags;
    /**
     * Full set that every filter pass searches. It is never replaced, so an empty query brings
     * back every tag.
     */
    private final Tag[] originalTags;
    /**
     * Starts as the section names given to the constructor. After each filter run it holds the
     * distinct sections of the shown tags, in the order they first appear.
     */
    private String[] headers;
    private Context mContext;
    private CopyClickListener listener;
    private Activity activity;

    /**
     * c must be an Activity, or the cast throws ClassCastException. The activity is used to reach
     * the application's analytics tracker on copy.
     */
    public GridAdapter(Context c, Tag[] tgs, String[] hdrs, CopyClickListener l) {
        mContext = c;
        activity = (Activity) c;
        tags = tgs;
        originalTags = tags;
        headers = hdrs;
        listener = l;
    }

    @Override
    public int getCount() {
        return tags.length;
    }

    @Override
    public Tag getItem(int position) {
        // There is no empty guard, so any position outside tags throws.
        return tags[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh cell is inflated and searched for child views. Recycled cells reuse the
        // ViewHolder stored in their tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gridview_item, parent, false);
            holder = new ViewHolder();
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.title);
            holder.textViewContent = (TextView) convertView.findViewById(R.id.content);
            holder.copyBtn = (Button) convertView.findViewById(R.id.copy_btn);
            holder.textViewTagsCount = (TextView) convertView.findViewById(R.id.tags_count);
            holder.bglayout = (LinearLayout) convertView.findViewById(R.id.bg);
            holder.contentlayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
            holder.separatorView = (View) convertView.findViewById(R.id.separator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Tag item = getItem(position);

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Read on every bind so a theme change shows on redraw. Any value other than "blue",
        // including a missing key, falls into the pink block.
        String theme = preference.getString("color", "pink");
        switch (theme) {
            case "pink":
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
        // Applies alpha 200 out of 255 to the recoloured background, so the card is partly
        // transparent.
        holder.bglayout.getBackground().setAlpha(200);
        holder.textViewTitle.setText(item.type);
        holder.textViewContent.setText(item.content);
        // The number shown comes from Tag.tagsInType applied to the content, not from counting in
        // this adapter.
        holder.textViewTagsCount.setText(String.valueOf(item.tagsInType(item.content)));
        // Re-set on every bind so the click copies the item at this position, even when the cell
        // view is recycled.
        holder.copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                // The language preference, or "def" when unset, is appended to the event action;
                // for example type "Love" with lang "en" logs "Love en".
                String lang = prefs.getString("lang", "def");
                Tracker t = ((TagsApplication) activity.getApplication()).getTracker(TagsApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Copy")
                        .setAction(item.type + " " + lang)
                        .setLabel("")
                        .build());
                Utils.copyToClipBoard(mContext, item);
                listener.onCopyClicked();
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
                // A null or empty query returns originalTags itself, so every tag shows again.
                if (charSequence != null && charSequence.length() != 0) {
                    ArrayList<Tag> filterResultsData = new ArrayList<>();
                    for (Tag data : originalTags) {
                        if (data.type.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            filterResultsData.add(data);
                        }
                        if (data.content.toLowerCase().contains("#"+charSequence.toString().toLowerCase())) {
                            if(!filterResultsData.contains(data)){
                                filterResultsData.add(data);
                            }
                        }
                    }
                    filterResults.values = filterResultsData.toArray(new Tag[0]);
                    filterResults.count = filterResultsData.size();
                } else {
                    filterResults.values = originalTags;
                    filterResults.count = originalTags.length;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                tags = (Tag[]) filterResults.values;
                ArrayList<String> h = new ArrayList<>();
                for (Tag t : tags){
                    if (!h.contains(t.section))
                        h.add(t.section);
                }
                headers = h.toArray(new String[0]);
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getCountForHeader(int arg0) {
        int count = 0;
        for (Tag tag : tags) {
            if (tag.section.equals(headers[arg0])) {
                count++;
            }
        }
        return count;
    }


    @Override
    public int getNumHeaders() {
        return headers.length;
    }

    private boolean shouldHighlightFirstPositions = true;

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
    }
}
