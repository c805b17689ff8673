package com.alrelix.grouputil.ui.display.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * SectionedRecyclerViewAdapter splits the data set into groups of items (sections). Each
 * section has a header, its items and an optional footer.
 *
 * @param <H> View holder type for the headers
 * @param <VH> View holder type for the items in all sections
 * @param <F> View holder type for the footers
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Per-position lookup tables, all of length itemCount. For two sections with 2 and 3 items and
     * no footers, sectionIndexes is [0,0,0,1,1,1,1] and itemIndexes is [0,0,1,0,0,1,2]. Position 0
     * and position 3 are the headers.
     */
    private int[] sectionIndexes = null;

    private int[] itemIndexes = null;

    private boolean[] headerFlags = null;

    private boolean[] footerFlags = null;

    private int itemCount = 0;

    public SectionedRecyclerViewAdapter() {
        // Every notifyDataSetChanged rebuilds the tables through this observer.
        registerAdapterDataObserver(new SectionDataObserver());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // getItemCount returns a cached value, so the tables are built here before the first
        // layout asks for it.
        rebuildSections();
    }

    @Override
    public int getItemCount() {
        // Cached from the last rebuild. It stays 0 until the adapter is attached or the data
        // changes.
        return this.itemCount;
    }

    private void rebuildSections() {
        this.itemCount = countItems();

        allocateArrays(this.itemCount);

        fillIndexes();
    }

    private int countItems() {
        int count = 0;

        int sections = getSectionCount();

        for (int i = 0; i < sections; i++) {
            // Each section takes one header row, its items, and an optional footer row. Sections
            // of 2 and 3 items with no footers give (1+2) + (1+3) = 7 rows.
            count += 1 + getSectionItemCount(i) + ((hasFooter(i) ? 1 : 0));
        }

        return count;
    }

    private void fillIndexes() {
        int offset = 0;

        int sections = getSectionCount();

        for (int i = 0; i < sections; i++) {
            // Header rows store item index 0, which nobody reads for headers.
            setEntry(offset, true, false, i, 0);
            offset++;

            // The count is queried again on each pass. It must match the value countItems saw, or
            // offset runs past the arrays.
            for (int j = 0; j < getSectionItemCount(i); j++) {
                setEntry(offset, false, false, i, j);
                offset++;
            }

            if (hasFooter(i)) {
                setEntry(offset, false, true, i, 0);
                offset++;
            }
        }
    }

    private void allocateArrays(int itemCount) {
        this.sectionIndexes = new int[itemCount];
        this.itemIndexes = new int[itemCount];
        this.headerFlags = new boolean[itemCount];
        this.footerFlags = new boolean[itemCount];
    }

    private void setEntry(int index, boolean header, boolean footer, int sectionIndex, int itemIndex) {
        this.headerFlags[index] = header;
        this.footerFlags[index] = footer;
        this.sectionIndexes[index] = sectionIndex;
        this.itemIndexes[index] = itemIndex;
    }

    /**
     * Return the number of sections in the data set
     */
    protected abstract int getSectionCount();

    /**
     * Return the number of items in section s
     */
    protected abstract int getSectionItemCount(int section);

    /**
     * Return true if there should be a footer in section s, false otherwise
     */
    protected abstract boolean hasFooter(int section);

    /**
     * Return the type of item in section s and at index i
     */
    protected abstract int getItemType(int section, int index);

    // ----------------------- Create & Bind -----------------------

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderViewType(viewType)) {
            return createHeaderViewHolder(parent, viewType);
        } else if (isFooterViewType(viewType)) {
            return createFooterViewHolder(parent, viewType);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    /**
     * Return a ViewHolder for the header of this section
     */
    protected abstract H createHeaderViewHolder(ViewGroup parent, int viewType);

    /**
     * Return a ViewHolder for the footer of this section
     */
    protected abstract F createFooterViewHolder(ViewGroup parent, int viewType);

    /**
     * Return a ViewHolder for the item in this section
     */
    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // There is no null check here. The tables already exist because attachment or
        // getItemViewType built them.
        int sectionIndex = this.sectionIndexes[position];
        int itemIndex = this.itemIndexes[position];

        if (isHeader(position)) {
            bindHeaderViewHolder((H) holder, sectionIndex);
        } else if (isFooter(position)) {
            bindFooterViewHolder((F) holder, sectionIndex);
        } else {
            bindItemViewHolder((VH) holder, sectionIndex, itemIndex);
        }
    }

    /**
     * Bind a ViewHolder for a header of a section
     */
    protected abstract void bindHeaderViewHolder(H holder, int section);

    /**
     * Bind a ViewHolder for a footer of a section
     */
    protected abstract void bindFooterViewHolder(F holder, int section);

    /**
     * Bind a ViewHolder for an item in a section
     */
    protected abstract void bindItemViewHolder(VH holder, int section, int offset);

    @Override
    public int getItemViewType(int position) {
        // Builds the tables lazily in case the type is requested before attachment or before any
        // change notification.
        if (this.sectionIndexes == null) {
            rebuildSections();
        }

        int sectionIndex = this.sectionIndexes[position];
        int itemIndex = this.itemIndexes[position];

        // -1 and -2 mean header and footer, so getItemType must return other values.
        int viewType = -1;
        if (isHeader(position)) {
            viewType = getHeaderViewType(sectionIndex);
        } else if (isFooter(position)) {
            viewType = getFooterViewType(sectionIndex);
        } else {
            viewType = getItemType(sectionIndex, itemIndex);
        }

        return viewType;
    }

    protected int getHeaderViewType(int section) {
        return -1;
    }

    protected int getFooterViewType(int section) {
        return -2;
    }

    /**
     * Return true if the position corresponds to a header
     */
    public boolean isHeader(int position) {
        if (this.headerFlags == null) {
            rebuildSections();
        }

        return this.headerFlags[position];
    }

    /**
     * Return true if the position corresponds to a footer
     */
    public boolean isFooter(int position) {
        if (this.footerFlags == null) {
            rebuildSections();
        }

        return this.footerFlags[position];
    }

    protected boolean isHeaderViewType(int viewType) {
        return viewType == -1;
    }

    protected boolean isFooterViewType(int viewType) {
        return viewType == -2;
    }

    /**
     * Only full-change notifications rebuild the tables. Range notifications such as
     * notifyItemInserted leave the tables and the count as they were.
     */
    class SectionDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            rebuildSections();
        }
    }
}
