// Stand-in for Section of the SectionedRecyclerViewAdapter library, which cannot be had here (no
// registry serves it). One section of a SectionedRecyclerViewAdapter: an optional header, the
// content items, an optional footer. It has a header or footer when SectionParameters gave it the
// matching layout resource id.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {

    final int itemResourceId;
    final int headerResourceId;
    final int footerResourceId;

    public Section(SectionParameters parameters) {
        this.itemResourceId = parameters.itemResourceId;
        this.headerResourceId = parameters.headerResourceId;
        this.footerResourceId = parameters.footerResourceId;
    }

    final boolean hasHeader() {
        return headerResourceId != 0;
    }

    final boolean hasFooter() {
        return footerResourceId != 0;
    }

    /** Header (if any) + content items + footer (if any). */
    final int getSectionItemsTotal() {
        return (hasHeader() ? 1 : 0) + getContentItemsTotal() + (hasFooter() ? 1 : 0);
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /** position is the index among the content items, 0 for the first item. */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Must be overridden by a section that has a header. */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        throw new UnsupportedOperationException("getHeaderViewHolder is not overridden");
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    /** Must be overridden by a section that has a footer. */
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        throw new UnsupportedOperationException("getFooterViewHolder is not overridden");
    }

    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }
}
