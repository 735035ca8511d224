/*
 * Shows the user's recent RecentsItem entries as cards in a RecyclerView. Each card shows the
 * item's content and the number of '#' characters in it, coloured by the "color" value in the
 * default SharedPreferences. The copy button hands the item to Utils.copyToClipBoard, logs an
 * Answers event and a Flurry event, and then tells the CopyClickListener. Tapping the text passes
 * the whole item to the listener instead. setTags swaps in a new list and redraws every row.
 */
package top.tags.copy.and.paste.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import top.tags.copy.and.paste.R;
import top.tags.copy.and.paste.database.object.RecentsItem;
import top.tags.copy.and.paste.listener.CopyClickListener;
import top.tags.copy.and.paste.utils.Utils;

public class RecentsAdapter extends RecyclerView.Adapter<RecentsAdapter.CatViewHolder>
{


    /**
     * Receives both callbacks: onCopyClicked with the content string after a copy, and
     * onCardClicked with the whole item.
     */
    CopyClickListener listener;
    Context mContext;
    /**
     * Held by reference, not copied, so what the caller later does to this list shows up once the
     * adapter is notified.
     */
    List<RecentsItem> list;
    String theme;
    public RecentsAdapter(List<RecentsItem> list, CopyClickListener listener, Context c)
    {

        this.listener = listener;
        this.mContext = c;
        this.list = list;


    }


    @Override
    public int getItemCount()
    {
        // The row count always follows the current list; a null list would throw here.
        return list.size();
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecentsAdapter.CatViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout params from recent_item apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_item, parent, false);
        RecentsAdapter.CatViewHolder viewHolder = new RecentsAdapter.CatViewHolder(view);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(parent.getContext());
        // Stored at creation time with "black" as the fallback.
        theme = prefs.getString("color", "black");
        return viewHolder;
    }

    /**
     * Replaces the reference rather than merging. notifyDataSetChanged rebinds every visible row,
     * so there is no per-item animation.
     */
    public void setTags(List<RecentsItem> tags)
    {
        this.list = tags;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecentsAdapter.CatViewHolder holder, int position)
    {
        final RecentsItem item = list.get(position);

        // The preference is read again on every bind, so a colour change takes effect the next
        // time a row is bound, without a new adapter.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        String theme = prefs.getString("color", "black");
        switch (theme)
        {
            case "pink":
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_half_transparent));
                holder.tvCount.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_pink));
                break;
            case "blue":
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.blue_half_transparent));
                holder.tvCount.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_blue));
                break;

            case "black":
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.black_half_transparent));
                holder.tvCount.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_black));
                break;
            // Any value other than the three known names gets the pink scheme, the same as "pink".
            default:
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_half_transparent));
                holder.tvCount.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_pink));

        }
        holder.tv.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
        holder.tv.setText(item.getMContent());
        // countMatches counts non-overlapping occurrences of "#", so "#a #b c#" gives 3, and null
        // content gives 0.
        String countVal = String.valueOf(StringUtils.countMatches(item.getMContent(), "#"));

        holder.tvCount.setText(countVal);
        holder.copyBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Read at click time, so the logged language is the current one, not the one at
                // bind time.
                String lang = prefs.getString("lang", "def");
                Utils.copyToClipBoard(mContext, item);
                // The attribute is the content, a space and the language, e.g. "#a #b" with "en"
                // gives "#a #b en"; with no stored language it ends in "def".
                Answers.getInstance().logCustom(new CustomEvent("Copy Recents")
                        .putCustomAttribute("tags", item.getMContent() + " " + lang));
                Map<String, String> params = new HashMap<String, String>();
                params.put("tags", item.getMContent() + " " + lang);
                FlurryAgent.logEvent("RecentsCopied", params);
                // The listener is told only after the copy and both log calls have run.
                listener.onCopyClicked(item.getMContent());
            }
        });
        holder.tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onCardClicked(item);
            }
        });
    }

    /**
     * Looks up the four views once per inflated row so that binding does not search the layout
     * again.
     */
    public class CatViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tv;
        public ImageButton copyBtn;
        public TextView tvCount;
        public CardView cardView;

        CatViewHolder(View view)
        {
            super(view);
            this.tv = view.findViewById(R.id.tv);
            this.tvCount = view.findViewById(R.id.tv_count);
            this.copyBtn = view.findViewById(R.id.copy_btn_img);
            this.cardView = view.findViewById(R.id.card_view);
        }
    }



}
