/*
 * Keeps references to one list row's title, content, tag count, copy button, background and
 * content layouts, and separator. They are looked up once in the constructor so an adapter can
 * bind rows without repeated view searches.
 */
package top.tags.copy.and.paste;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class CatViewHolder extends RecyclerView.ViewHolder {

    public TextView textViewTitle;
    public TextView textViewContent;
    public Button copyBtn;
    public TextView textViewTagsCount;
    public LinearLayout bglayout;
    public LinearLayout contentlayout;
    public View separatorView;

    /**
     * Any id missing from the row layout leaves its field null.
     */
    CatViewHolder(View itemView) {
        super(itemView);
        textViewTitle = itemView.findViewById(R.id.title);
        textViewContent = itemView.findViewById(R.id.content);
        copyBtn = itemView.findViewById(R.id.copy_btn);
        textViewTagsCount = itemView.findViewById(R.id.tags_count);
        bglayout = itemView.findViewById(R.id.bg);
        contentlayout = itemView.findViewById(R.id.contentLayout);
        separatorView = itemView.findViewById(R.id.separator);
    }
}
