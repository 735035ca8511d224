/*
 * Displays user-made tag sets as themed cards in a RecyclerView and supports text search over
 * them. Two lists are kept: list holds every TagItem, and filteredList holds the ones shown, which
 * filter rebuilds from list and which counting and binding read. Each card takes its colours from
 * the "color" preference and shows the name, the content and the number of '#' characters. Each
 * card also wires three actions: copy (clipboard, analytics, then
 * CopyClickListener.onCopyClicked), edit (EditClickListener) and a tap on the content
 * (onCardClicked).
 */
package top.tags.copy.and.paste.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import top.tags.copy.and.paste.R;
import top.tags.copy.and.paste.database.object.TagItem;
import top.tags.copy.and.paste.listener.CopyClickListener;
import top.tags.copy.and.paste.listener.EditClickListener;
import top.tags.copy.and.paste.utils.Utils;

public class CustomTagsAdapter extends RecyclerView.Adapter<CustomTagsAdapter.CatViewHolder> {
    /**
     * The rows currently shown. This is always an ArrayList separate from list, so clearing it in
     * filter leaves the full list intact.
     */
    List<TagItem> filteredList;

    /**
     * Full source for filtering, held by reference as passed in.
     */
    List<TagItem> list;
    String theme;
    CopyClickListener listener;
    Context mContext;
    private EditClickListener editClickListener;

    /**
     * Rebuilds filteredList from the full list on every call, so successive queries don't narrow
     * one another. Matching is a case-insensitive substring test on content or name. For example,
     * "Cat" becomes "cat" and keeps an item named "My cats" or one whose content holds "#catlife".
     * The query must be non-null, and an empty one shows everything.
     */
    public void filter(String query){
        filteredList.clear();
        if(query.isEmpty()){
            filteredList.addAll(list);
        } else{
            query = query.toLowerCase();
            for(TagItem obj: list){
                // For any non-empty query, every item needs a non-null content and a non-null
                // name.
                if(obj.getContent().toLowerCase().contains(query) || obj.getName().toLowerCase().contains(query)) {
                    filteredList.add(obj);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    /**
     * Replaces the full list and resets the shown rows to all of it. Any active query is therefore
     * dropped until filter is called again.
     */
    public void setTags(List<TagItem> list) {
        this.list = list;
        this.filteredList = new ArrayList<>(this.list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CatViewHolder holder, final int position) {
        // Positions refer to filteredList, not list, so while a query is active this item can
        // differ from list.get(position).
        final TagItem item = filteredList.get(position);
        // The theme is reread on each bind, so a changed "color" setting shows on rows as they are
        // rebound. "blue" and "black" (black is also the default when unset) pick their palettes,
        // and any other stored value falls to pink.
        String theme = PreferenceManager.getDefaultSharedPreferences(mContext).getString("color", "black");
        switch(theme){
            case "blue":
                holder.bglayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_dark_blue));
                holder.textViewTitle.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_blue));
                holder.textViewTagsCount.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_blue));
                holder.separatorView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.glowing_blue));
                holder.contentlayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_medium_blue));
                holder.copyBtn.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_light_blue));
                break;
            case "black":
                holder.bglayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_dark_black));
                holder.textViewTitle.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_black));
                holder.textViewTagsCount.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_black));
                holder.separatorView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.glowing_black));
                holder.contentlayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_medium_black));
                holder.copyBtn.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_light_black));
                break;
            default:
                holder.bglayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_dark));
                holder.textViewTitle.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_pink));
                holder.textViewTagsCount.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_pink));
                holder.separatorView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.glowing_pink));
                holder.contentlayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_bg));
                holder.copyBtn.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_light));
        }


        holder.textViewTitle.setText(item.getName());
        holder.textViewContent.setText(item.getContent());
        // The count is the number of '#' characters in the content, not of separate tags. For
        // example, "#a #b c#" gives 3.
        holder.textViewTagsCount.setText(String.valueOf(StringUtils.countMatches(item.getContent(), "#")));

        holder.copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copying happens before logging and before the listener is called. Analytics get
                // the tag set's name and language, e.g. "Travel en", while the listener gets the
                // content.
                String lang = PreferenceManager.getDefaultSharedPreferences(mContext).getString("lang", "def");
                Utils.copyToClipBoard(mContext, item);
                Answers.getInstance().logCustom(new CustomEvent("Copy Custom")
                        .putCustomAttribute("tags", item.getName()+" "+lang));

                Map<String, String> eventParameters = new HashMap<>();
                eventParameters.put("tags", item.getName()+" "+lang);
                FlurryAgent.logEvent("Tags Custom Copied", eventParameters);

                listener.onCopyClicked(item.getContent());
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editClickListener.onEditClicked(item);
            }
        });

        // Tapping the content text, separate from the copy button, hands the whole TagItem to
        // onCardClicked.
        holder.textViewContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCardClicked(item);
            }
        });
    }

    @Override
    public CatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_custom_item, parent, false);
        CatViewHolder cvh = new CatViewHolder(v);
        theme = PreferenceManager.getDefaultSharedPreferences(parent.getContext()).getString("color", "blue");

        return cvh;
    }

    public class CatViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewTitle;
        public TextView textViewContent;
        public View separatorView;

        public Button copyBtn;

        public TextView textViewTagsCount;

        public LinearLayout bglayout;
        public LinearLayout contentlayout;
        public ImageButton editButton;

        CatViewHolder(View itemView) {
            super(itemView);

            this.textViewTitle = itemView.findViewById(R.id.title);
            this.textViewContent = itemView.findViewById(R.id.content);
            this.copyBtn = itemView.findViewById(R.id.copy_btn);
            this.textViewTagsCount = itemView.findViewById(R.id.tags_count);
            this.bglayout = itemView.findViewById(R.id.bg);
            this.contentlayout = itemView.findViewById(R.id.contentLayout);
            this.separatorView = itemView.findViewById(R.id.separator);
            this.editButton = itemView.findViewById(R.id.editButton);
        }
    }

    /**
     * filteredList starts as a copy of the full list, so every item shows until filter runs. The
     * list must be non-null.
     */
    public CustomTagsAdapter(List<TagItem> list, CopyClickListener listener, Context context, EditClickListener editListener) {
        this.listener = listener;
        this.editClickListener = editListener;
        this.mContext = context;
        this.list = list;
        this.filteredList = new ArrayList<>(list);
    }

}
