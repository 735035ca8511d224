/*
 * Shows each string of a list as a button in a RecyclerView. Tapping a button logs the string and
 * the saved "lang" setting to Answers and Flurry, then hands the string to the AsciiClickListener.
 * The list is held by reference, and setItems swaps it and redraws the rows, so counting and
 * binding read whichever list was set last.
 */
package top.tags.copy.and.paste.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.tags.copy.and.paste.R;
import top.tags.copy.and.paste.listener.AsciiClickListener;

public class AsciiAdapter extends RecyclerView.Adapter<AsciiAdapter.CatViewHolder> {

    List<String> list;
    String theme;
    AsciiClickListener listener;
    Context mContext;

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * Keeps the given list without copying it and rebinds every row. Later changes made directly
     * to that list show only after another notify call.
     */
    public void setItems(List<String> list) {
        this.list = list;

        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(CatViewHolder holder, int position) {
        // Each bind sets a new click listener, so a recycled button reports the string it was last
        // bound to.
        final String item = list.get(position);
        holder.copyBtn.setText(item);
        holder.copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The language is read at tap time, so a changed "lang" setting affects the next
                // tap, and "def" is used when none is saved. Both analytics calls get the item and
                // language joined by a space, e.g. "abc def".
                String lang = PreferenceManager.getDefaultSharedPreferences(mContext).getString("lang", "def");
                Answers.getInstance().logCustom(new CustomEvent("ASCII pressed")
                        .putCustomAttribute("item", item+" "+lang));

                Map<String, String> eventParameters = new HashMap<>();
                eventParameters.put("item", item+" "+lang);
                FlurryAgent.logEvent("AsciiPressed", eventParameters);
                // The listener is called last, after both analytics events are sent.
                listener.onAsciiItemClicked(item);
            }
        });
    }

    @Override
    public CatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ascii_item, parent, false);
        CatViewHolder cvh = new CatViewHolder(v);
        theme = PreferenceManager.getDefaultSharedPreferences(parent.getContext()).getString("color", "black");

        return cvh;
    }

    public class CatViewHolder extends RecyclerView.ViewHolder {
        public Button copyBtn;
        public CardView cardView;

        CatViewHolder(View itemView) {
            super(itemView);
            this.copyBtn = itemView.findViewById(R.id.ascii_btn);
            this.cardView = itemView.findViewById(R.id.card_view);

        }
    }

    /**
     * The context is kept for the preference lookup on each tap. The list must be non-null, since
     * getItemCount calls size on it.
     */
    public AsciiAdapter(List<String> list, AsciiClickListener listener, Context context) {
        this.listener = listener;
        this.mContext = context;
        this.list = list;
    }

}
