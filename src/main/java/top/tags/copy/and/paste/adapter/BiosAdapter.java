/*
 * Lists saved bios as rows in a RecyclerView, each showing its BioItem's content. Tapping the row
 * body logs that content plus the saved "lang" setting to Answers and Flurry, then passes the item
 * to BioClickListener.onBioClicked. The row's image button passes the item to onRemoveBioClicked
 * without logging. setBios swaps the held list and rebinds every row, and this adapter never
 * changes its list on a remove tap itself.
 */
package top.tags.copy.and.paste.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.tags.copy.and.paste.R;
import top.tags.copy.and.paste.database.object.BioItem;
import top.tags.copy.and.paste.listener.BioClickListener;

public class BiosAdapter extends RecyclerView.Adapter<BiosAdapter.CatViewHolder> {

    List<BioItem> list;
    private String theme;
    private BioClickListener listener;
    private Context mContext;

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Keeps the list by reference and rebinds all rows at once, with no per-item change reported.
     */
    public void setBios(List<BioItem> list) {
        this.list = list;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CatViewHolder holder, int position) {
        // Both click handlers capture this item, so each tap acts on the bio bound at that moment,
        // even after the holder is reused for another position.
        final BioItem item = list.get(position);
        final String theme = PreferenceManager.getDefaultSharedPreferences(mContext).getString("color", "black");


        holder.bioPreviewTextView.setText(item.getMContent());

        holder.bgLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The language is looked up per tap, with "def" as the fallback. The same "content
                // lang" string goes to both analytics calls, e.g. content "hi" and language "en"
                // give "hi en".
                String lang = PreferenceManager.getDefaultSharedPreferences(mContext).getString("lang", "def");
                Answers.getInstance().logCustom(new CustomEvent("Bio Select")
                        .putCustomAttribute("bio", item.getMContent()+" "+lang));

                Map<String, String> eventParameters = new HashMap<>();
                eventParameters.put("bio", item.getMContent()+" "+lang);
                FlurryAgent.logEvent("Bio Select", eventParameters);

                listener.onBioClicked(item);
            }
        });

        holder.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reports the request. The list and rows stay as they are until setBios or
                // another notify call.
                listener.onRemoveBioClicked(item);
            }
        });
    }

    @Override
    public CatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bio_item, parent, false);
        CatViewHolder cvh = new CatViewHolder(v);

        theme = PreferenceManager.getDefaultSharedPreferences(parent.getContext()).getString("color", "blue");


        return cvh;
    }


    public class CatViewHolder extends RecyclerView.ViewHolder {

        public TextView bioPreviewTextView;
        public ImageButton imageButton;
        public LinearLayout bgLinear;

        CatViewHolder(View itemView) {
            super(itemView);

            this.bioPreviewTextView = itemView.findViewById(R.id.bioPreviewTextView);
            this.imageButton = itemView.findViewById(R.id.imageButton);
            this.bgLinear = itemView.findViewById(R.id.bgLinear);
        }
    }

    /**
     * The list must be non-null, because getItemCount reads its size.
     */
    public BiosAdapter(List<BioItem> list, BioClickListener listener, Context context) {
        this.listener = listener;
        this.mContext = context;
        this.list = list;
    }

}
