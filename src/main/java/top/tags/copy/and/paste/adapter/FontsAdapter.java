/*
 * Lists font names in a RecyclerView and reports taps to FontSelectedListener with both the name
 * and its adapter position. setTags swaps the held list by reference and rebinds all rows, so
 * binding reads whichever list was set last.
 */
package top.tags.copy.and.paste.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import top.tags.copy.and.paste.R;
import top.tags.copy.and.paste.listener.FontSelectedListener;

public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.CatViewHolder> {

    List<String> list;
    String theme;
    FontSelectedListener listener;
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
     * Replaces the list without copying it, and every row is rebound.
     */
    public void setTags(List<String> list) {
        this.list = list;

        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(CatViewHolder holder, final int position) {
        // The tap reports the position captured when the row was bound, alongside the name shown.
        // For example, tapping the third row gives (name, 2).
        final String item = list.get(position);
        holder.fontNameTv.setText(item);
        holder.bgLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFontSelected(item, position);
            }
        });
    }

    @Override
    public CatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_item, parent, false);
        CatViewHolder cvh = new CatViewHolder(v);
        theme = PreferenceManager.getDefaultSharedPreferences(parent.getContext()).getString("color", "black");

        return cvh;
    }

    public class CatViewHolder extends RecyclerView.ViewHolder {

        public TextView fontNameTv;
        public LinearLayout bgLinear;

        CatViewHolder(View itemView) {
            super(itemView);

            this.fontNameTv = itemView.findViewById(R.id.fontNameTextView);
            this.bgLinear = itemView.findViewById(R.id.bgLinear);
        }
    }

    /**
     * The list must be non-null, since getItemCount calls size on it.
     */
    public FontsAdapter(List<String> list, FontSelectedListener listener, Context context) {
        this.listener = listener;
        this.mContext = context;
        this.list = list;
    }

}
