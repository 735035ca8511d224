// Stand-in for Section of the SectionedRecyclerViewAdapter library, which cannot be had here (no
// registry serves it). One section of a SectionedRecyclerViewAdapter: the content items and an
// optional footer, which it has when SectionParameters gave it a footer layout resource id.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {

    final int itemResourceId;
    final int footerResourceId;

    public Section(SectionParameters parameters) {
        this.itemResourceId = parameters.itemResourceId;
        this.footerResourceId = parameters.footerResourceId;
    }

    final boolean hasFooter() {
        return footerResourceId != 0;
    }

    /** Content items + footer (if any). */
    final int getSectionItemsTotal() {
        return getContentItemsTotal() + (hasFooter() ? 1 : 0);
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /** position is the index among the content items, 0 for the first item. */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Must be overridden by a section that has a footer. */
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        throw new UnsupportedOperationException("getFooterViewHolder is not overridden");
    }

    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }
}
