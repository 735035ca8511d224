/*
 * Generic click callback giving the tapped view and its position.
 */
package top.tags.copy.and.paste.listener;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int position);
}
