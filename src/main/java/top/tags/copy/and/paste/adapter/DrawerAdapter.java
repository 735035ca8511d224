/*
 * ArrayAdapter for the navigation drawer that renders each string in the textView1 view of
 * drawer_list_item, coloured to match the "color" preference. getView reuses convertView when one
 * is given and inflates a fresh row otherwise. It then sets the colour and text for the position
 * on every call.
 */
package top.tags.copy.and.paste.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import top.tags.copy.and.paste.R;

public class DrawerAdapter extends ArrayAdapter<String> {

    private Context mContext;


    /**
     * Starts with no items; entries are added later through ArrayAdapter's add methods.
     */
    public DrawerAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mContext = context;
    }

    public DrawerAdapter(Context context, int resource, ArrayList<String> drawerItemNames) {
        super(context, resource, drawerItemNames);
        mContext = context;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            // With a null parent, the layout_ attributes on the row's root are not applied.
            view = vi.inflate(R.layout.drawer_list_item, null);
        }
        String item = getItem(position);
        TextView tv = view.findViewById(R.id.textView1);

        // Same mapping as the themed cards: "blue", "black" (also the default when unset), and
        // pink for any other value.
        String theme = PreferenceManager.getDefaultSharedPreferences(mContext).getString("color", "black");
        switch(theme){
            case "blue":
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_blue));
                break;
            case "black":
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_black));
                break;
            default:
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.glowing_pink));
        }

        if (tv != null) {
            tv.setText(item);
        }

        return view;

    }


}
