/*
 * Renders prediction Tags as toggle buttons labelled with each tag's type. On every tap it tells
 * CopyPredictListener the tag's content and its new state. Selection lives in the chosen set, so
 * it survives scrolling and recycling. setTags leaves chosen alone, so tags in a new list that are
 * already in chosen appear selected. Every tap, whether selecting or deselecting, is also logged
 * to Answers and Flurry with the content and language.
 */
package top.tags.copy.and.paste.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import top.tags.copy.and.paste.R;
import top.tags.copy.and.paste.object.Tag;

/**
 * Prediction buttons that toggle between unselected and selected. The selected items are kept in
 * chosen, and each bound button's view tag mirrors its item's state as 0 or 1.
 */
public class PredictAdapter extends RecyclerView.Adapter<PredictAdapter.CatViewHolder> {

    List<Tag> list;
    String theme;
    CopyPredictListener listener;
    Context mContext;
    /**
     * Membership uses Tag's equals and hashCode. The set is never cleared in this class, so
     * selections outlast setTags.
     */
    Set<Tag> chosen = new HashSet<>();

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * Swaps the list but keeps chosen as it is.
     */
    public void setTags(List<Tag> list) {
        this.list = list;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CatViewHolder holder, int position) {
        final Tag item = list.get(position);
        holder.button.setText(item.type);
        // A recycled holder's button still carries the state of the item it showed before.
        holder.button.setTag(chosen.contains(item) ? 1 : 0);
        // 0 means unselected and uses round_btn; 1 means selected and uses round_grey_btn.
        if((int)holder.button.getTag() == 0){
            holder.button.setBackgroundResource(R.drawable.round_btn);
        } else{
            holder.button.setBackgroundResource(R.drawable.round_grey_btn);
        }
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lang = PreferenceManager.getDefaultSharedPreferences(mContext).getString("lang", "def");
                // The state is read from the button's tag at tap time rather than from chosen, and
                // binding keeps the two in step. For example, an unselected tag flips from 0 to 1,
                // is added to chosen and turns grey.
                if((int)holder.button.getTag() == 0){
                    holder.button.setTag(1);
                    holder.button.setBackgroundResource(R.drawable.round_grey_btn);
                    chosen.add(item);
                } else{
                    holder.button.setTag(0);
                    chosen.remove(item);
                    holder.button.setBackgroundResource(R.drawable.round_btn);
                }
                // Logging runs in both directions, and the events carry no field saying whether
                // the tag was added or removed.
                Answers.getInstance().logCustom(new CustomEvent("Chose Cat Predict")
                        .putCustomAttribute("tags", item.content+" "+lang));

                Map<String, String> eventParameters = new HashMap<>();
                eventParameters.put("tags", item.content+" "+lang);
                FlurryAgent.logEvent("PredictChosen", eventParameters);


                // isAdded is true exactly when this tap selected the item, because the tag was
                // updated above.
                listener.onCopyPredictClicked(item.content, (int) holder.button.getTag() !=0 );
            }
        });
    }

    @Override
    public CatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.predict_item, parent, false);
        CatViewHolder cvh = new CatViewHolder(v);
        theme = PreferenceManager.getDefaultSharedPreferences(parent.getContext()).getString("color", "blue");


        return cvh;
    }


    public class CatViewHolder extends RecyclerView.ViewHolder {

        public Button button;

        CatViewHolder(View itemView) {
            super(itemView);

            this.button = itemView.findViewById(R.id.predict_btn);
            // New holders start unselected, and onBindViewHolder overwrites this for the actual
            // item.
            this.button.setTag(0);
        }
    }

    /**
     * chosen starts empty, so every tag shows unselected until it is tapped.
     */
    public PredictAdapter(List<Tag> list, CopyPredictListener listener, Context context) {
        this.listener = listener;
        this.mContext = context;
        this.list = list;
    }

}
