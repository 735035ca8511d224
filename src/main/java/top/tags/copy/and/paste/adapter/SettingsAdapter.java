/*
 * Drives a fixed settings list whose labels come from a string array, with each row's extra widget
 * chosen by its position. Position 0 shows the stored language, 1 a border swatch for the colour
 * theme, 2 a thumbnail of the chosen background, 3 a check mark for the "mention" flag, 4 and 5 a
 * fixed symbol, and 6 only its label. Values come from the default SharedPreferences at bind time,
 * so calling a notify method after a change refreshes them. A tap anywhere on a row sends its
 * position to the ItemClickListener, so the array's order must match these positions.
 */
package top.tags.copy.and.paste.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import top.tags.copy.and.paste.R;
import top.tags.copy.and.paste.listener.ItemClickListener;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder>
{
    /**
     * Row labels; the index of each label decides which branch in onBindViewHolder styles its row.
     */
    private String[] mDataset;
    private ItemClickListener itemClickListener;
    private Context mContext;

    public SettingsAdapter(String[] myDataset, ItemClickListener listener, Context c)
    {
        mDataset = myDataset;
        itemClickListener = listener;
        mContext = c;
    }



    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView mTextView;
        public TextView mValTextView;
        public ImageView mImg;
        public LinearLayout contentLayout;
        /**
         * Finds the label, value text, image and clickable container once per inflated row.
         */
        public ViewHolder(View v)
        {

            super(v);
            mTextView = v.findViewById(R.id.nameTextView);
            mValTextView = v.findViewById(R.id.valTextView);
            mImg = v.findViewById(R.id.img);
            contentLayout = v.findViewById(R.id.content_layout);
        }
    }

    @Override
    public SettingsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settings_listitem, parent, false);
        SettingsAdapter.ViewHolder vh = new SettingsAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        holder.mTextView.setText(mDataset[position]);
        // Holders are reused across positions, so what one row changes is put back here first.
        holder.mValTextView.setVisibility(View.VISIBLE);
        holder.mImg.setVisibility(View.VISIBLE);
        holder.mImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.mImg.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));

        // position is captured when the row is bound, so the callback gets the index the row had
        // at its last bind.
        holder.contentLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                itemClickListener.onItemClick(view, position);
            }
        });


        if(position==0)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // The value text shows the stored language string, falling back to the app's
            // R.string.def text when nothing is stored.
            String language = prefs.getString("lang", mContext.getString(R.string.def));
            holder.mValTextView.setText(language);
            holder.mImg.setVisibility(View.GONE);
        }
        else if(position==1)
        {
            holder.mValTextView.setText("");
            holder.mImg.setVisibility(View.VISIBLE);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // Unknown theme names fall back to the pink border, the same as "pink".
            String theme = prefs.getString("color", "black");
            switch (theme) {
                case "pink":
                    holder.mImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_borders_pink));
                    break;
                case "blue":
                    holder.mImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_borders_blue));
                    break;

                case "black":
                    holder.mImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_borders_black));
                    break;
                default:
                    holder.mImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_borders_pink));
            }
        }
        else if(position == 2)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // Missing preference gives 0, which maps to "flowers"; any index outside 0 to 10 keeps
            // the starting name "black_bg".
            int bg = prefs.getInt("bg", 0);

            String imgName = "black_bg";
            switch (bg) {
                case 0:
                    imgName = "flowers";
                    break;
                case 1:
                    imgName = "cat_1";
                    break;
                case 2:
                    imgName = "cat_2";
                    break;
                case 3:
                    imgName = "cat_3";
                    break;
                case 4:
                    imgName = "universe";
                    break;
                case 5:
                    imgName = "deer";
                    break;
                case 6:
                    imgName = "halloween";
                    break;
                case 7:
                    imgName = "xmas_decor";
                    break;
                case 8:
                    imgName = "xmas_toy";
                    break;
                case 9:
                    imgName = "xmas_cookies_1";
                    break;
                case 10:
                    imgName = "xmas_cookies_2";
                    break;
            }
            // The drawable is found by name at run time, e.g. bg 3 looks up a drawable named
            // "cat_3" in this app's package; getIdentifier returns 0 when no drawable has that
            // name.
            final int resourceId = mContext.getResources().getIdentifier(imgName, "drawable",mContext.getPackageName());
            holder.mImg.setImageResource(resourceId);
            // CENTER_CROP fills the box with the picture; the reset near the top of the method
            // restores FIT_CENTER for the other rows.
            holder.mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable to
            // apply the same black border.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            {
                holder.mImg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.img_borders_black));
            }
            else
            {
                holder.mImg.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_borders_black));
            }
            holder.mValTextView.setText("");
        }
        else if(position==3)
        {
            holder.mValTextView.setText("");
            // Clears any border drawable that the position 2 branch may have left on this reused
            // holder.
            holder.mImg.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
            holder.mImg.setVisibility(View.VISIBLE);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

            // Defaults to true, so the green check shows until the flag is stored as false.
            boolean mention = prefs.getBoolean("mention", true);
            if(mention)
                holder.mImg.setImageResource(R.drawable.ic_check_green);
            else
                holder.mImg.setImageResource(R.drawable.ic_check);


        }
        else if(position==4)
        {
            holder.mValTextView.setText("🔤");
            holder.mImg.setVisibility(View.GONE);
        }
        else if(position==5)
        {
            holder.mValTextView.setText("⭐");
            holder.mImg.setVisibility(View.GONE);
        }
        else if(position==6)
        {
            // Hides both widgets so only the label shows; the top of the method makes them visible
            // again if the holder is reused.
            holder.mValTextView.setVisibility(View.GONE);
            holder.mImg.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount()
    {
        // Rows beyond position 6 match no branch and keep only the defaults set at the top of the
        // bind.
        return mDataset.length;
    }
}
