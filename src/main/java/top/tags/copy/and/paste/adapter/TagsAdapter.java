/*
 * Lists Tag entries as themed cards with a text search. The full list is kept alongside a separate
 * filtered copy; filter rebuilds that copy, and getItemCount and onBindViewHolder use only the
 * copy, so positions always refer to the filtered rows. In copy mode the button copies the tag
 * through Utils, logs Answers and Flurry events, and passes the content to the CopyClickListener.
 * In select mode, set only through the four-argument constructor, it passes the content with
 * bullet lines in front and logs a different event. Colours follow the "color" value in the
 * default SharedPreferences, read on every bind.
 */
package top.tags.copy.and.paste.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import top.tags.copy.and.paste.listener.CopyClickListener;
import top.tags.copy.and.paste.object.Tag;
import top.tags.copy.and.paste.utils.Utils;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.CatViewHolder>
{
    /**
     * Fixed at construction: false through the three-argument constructor and set by the
     * four-argument one. It switches both the button label and what a tap does.
     */
    private boolean selectMode = false;


    public static class CatViewHolder extends RecyclerView.ViewHolder
    {
        public TextView textViewTitle;
        public TextView textViewContent;
        public Button copyBtn;
        public TextView textViewTagsCount;
        public LinearLayout bglayout;
        public LinearLayout contentlayout;
        public View separatorView;


        /**
         * Looks up the seven views once per inflated row.
         */
        CatViewHolder(View view)
        {
            super(view);
            this.textViewTitle = view.findViewById(R.id.title);
            this.textViewContent = view.findViewById(R.id.content);
            this.copyBtn = view.findViewById(R.id.copy_btn);
            this.textViewTagsCount = view.findViewById(R.id.tags_count);
            this.bglayout = view.findViewById(R.id.bg);
            this.contentlayout = view.findViewById(R.id.contentLayout);
            this.separatorView = view.findViewById(R.id.separator);


        }
    }

    /**
     * A separate ArrayList so that filter can clear and refill it without touching the caller's
     * list.
     */
    List<Tag> filteredList;
    CopyClickListener listener;
    Context mContext;
    /**
     * The unfiltered source, held by reference; filter always searches this list.
     */
    List<Tag> list;
    String theme;
    public TagsAdapter(List<Tag> list, CopyClickListener listener, Context c)
    {
        this.listener = listener;
        this.mContext = c;
        this.list = list;
        // The copy is made once here, so later changes to list appear only after filter is called.
        this.filteredList = new ArrayList<>(this.list);
    }

    /**
     * Case-insensitive substring match on content, type or section; an empty string restores every
     * tag. For example, "Love" becomes "love" and matches a tag whose type is "Love Tags". A null
     * text throws at isEmpty, as would a tag with a null content, type or section.
     */
    public void filter(String text)
    {
        filteredList.clear();
        if(text.isEmpty())
        {
            filteredList.addAll(list);
        }
        else
        {
            // The no-argument toLowerCase uses the device's default locale, and the fields are
            // lowered the same way, so both sides stay comparable.
            text = text.toLowerCase();
            for(Tag item: list)
            {
                if(item.content.toLowerCase().contains(text) || item.type.toLowerCase().contains(text) || item.section.toLowerCase().contains(text))
                {
                    filteredList.add(item);
                }
            }
        }
        // Redraws all rows, since the filtered list may have changed anywhere.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // Counts the filtered rows, so bind positions index filteredList and not list.
        return filteredList.size();
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public TagsAdapter.CatViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item, parent, false);
        CatViewHolder viewHolder = new CatViewHolder(view);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(parent.getContext());
        theme = prefs.getString("color", "blue");
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CatViewHolder holder, int position)
    {
        // position refers to the filtered list, which matters whenever a search is active.
        final Tag item = filteredList.get(position);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Read on every bind with "black" as the fallback, so a theme change shows on the next
        // bind.
        String theme = prefs.getString("color", "black");
        switch (theme)
        {
            case "pink":
                holder.bglayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_dark));
                holder.textViewTitle.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_pink));
                holder.textViewTagsCount.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_pink));
                holder.separatorView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.glowing_pink));
                holder.contentlayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_bg));
                holder.copyBtn.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_light));
                break;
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
            // Any unknown theme name gets the same pink scheme as "pink".
            default:
                holder.bglayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_dark));
                holder.textViewTitle.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_pink));
                holder.textViewTagsCount.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_pink));
                holder.separatorView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.glowing_pink));
                holder.contentlayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_bg));
                holder.copyBtn.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_light));
        }
        holder.textViewTitle.setText(item.type);
        holder.textViewContent.setText(item.content);
        // Counts non-overlapping "#" characters in the content, e.g. "#a #b #c" shows 3.
        String countVal = String.valueOf(StringUtils.countMatches(item.content, "#"));

        holder.textViewTagsCount.setText(countVal);
        // Sets the label on every bind, because a recycled holder keeps whatever text it had
        // before.
        if(!selectMode) {
            holder.copyBtn.setText(R.string.copy);
        }else{
            holder.copyBtn.setText(R.string.select);
        }
        holder.copyBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Read at click time; with no stored value the logs end in "def".
                String lang = prefs.getString("lang", "def");
                if(!selectMode) {
                    // Copy mode copies first, then logs type plus language (e.g. type "Love" and
                    // "en" give "Love en"), and only then passes the plain content to the
                    // listener.
                    Utils.copyToClipBoard(mContext, item);
                    Answers.getInstance().logCustom(new CustomEvent("Copy")
                            .putCustomAttribute("tags", item.type + " " + lang));
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tags", item.type + " " + lang);
                    FlurryAgent.logEvent("TagsCopied", params);
                    listener.onCopyClicked(item.content);
                }else{
                    // Select mode does not call the clipboard helper here; the listener gets three
                    // newline-and-bullet lines before the content, and the events are logged after
                    // it returns.
                    listener.onCopyClicked("\n•\n•\n•\n"+item.content);
                    Answers.getInstance().logCustom(new CustomEvent("Tags Sel for Bio")
                            .putCustomAttribute("tags", item.type + " " + lang));
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tags", item.type + " " + lang);
                    FlurryAgent.logEvent("Tags Sel for Bio", params);
                }


            }
        });
        holder.textViewContent.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // Tapping the content text passes the whole Tag, not just its string.
                listener.onCardClicked(item);
            }
        });
    }

    /**
     * Same set-up as the three-argument constructor, plus the select mode flag.
     */
    public TagsAdapter(List<Tag> list, CopyClickListener listener, Context c,boolean selectMode)
    {
        this.listener = listener;
        this.mContext = c;
        this.list = list;
        this.filteredList = new ArrayList<>(this.list);
        this.selectMode = selectMode;
    }
}
