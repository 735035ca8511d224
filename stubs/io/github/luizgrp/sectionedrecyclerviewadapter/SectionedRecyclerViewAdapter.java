// Stand-in for SectionedRecyclerViewAdapter of the SectionedRecyclerViewAdapter library, which
// cannot be had here (no registry serves it). A RecyclerView adapter over a list of sections, in
// the order added; each section lays out as its items, then its footer (if any).
// getItemViewType is section index * 3 + kind, so onCreateViewHolder knows both the section and
// the kind; getSectionItemViewType gives the kind alone: 1 footer, 2 item (0, a header, is a kind
// no section of this app has).
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int KIND_FOOTER = 1;
    private static final int KIND_ITEM = 2;
    private static final int KINDS = 3;

    private final List<Section> sections = new ArrayList<>();

    public void addSection(Section section) {
        sections.add(section);
    }

    public void removeAllSections() {
        sections.clear();
    }

    public int getSectionCount() {
        return sections.size();
    }

    /** The section at this index, in the order the sections were added. */
    public Section getSection(int index) {
        return sections.get(index);
    }

    /** The kind of the item at this adapter position: 1 footer, 2 item. */
    public int getSectionItemViewType(int position) {
        return locate(position).kind;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Place place = locate(position);
        return place.sectionIndex * KINDS + place.kind;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / KINDS);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType % KINDS == KIND_FOOTER) {
            return section.getFooterViewHolder(inflater.inflate(section.footerResourceId, parent, false));
        }
        return section.getItemViewHolder(inflater.inflate(section.itemResourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Place place = locate(position);
        Section section = sections.get(place.sectionIndex);
        if (place.kind == KIND_FOOTER) {
            section.onBindFooterViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, place.itemPosition);
        }
    }

    /** Finds the section holding an adapter position, the kind there and the content item index. */
    private Place locate(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int offset = position - start;
                if (offset < section.getContentItemsTotal()) {
                    return new Place(i, KIND_ITEM, offset);
                }
                return new Place(i, KIND_FOOTER, -1);
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position + ", item count " + start);
    }

    private static final class Place {
        final int sectionIndex;
        final int kind;
        final int itemPosition;

        Place(int sectionIndex, int kind, int itemPosition) {
            this.sectionIndex = sectionIndex;
            this.kind = kind;
            this.itemPosition = itemPosition;
        }
    }
}
