/*
 * Flattens sections into one RecyclerView list in which each section is preceded by a header row,
 * and maps flat positions back to section and item indexes for subclasses. getItemCount rebuilds
 * the header index from getSectionCount and getSectionItemCount, so the other lookups rely on it
 * having run for the current data. Empty sections are left out unless setKeepEmptySections is on.
 * Binding also gives header rows the full span in staggered grids.
 */
package app.common;

import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public abstract class SectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private boolean keepEmptySections;

    /**
     * Maps each header's flat position to its section, e.g. sizes 2, 0, 3 give {0:0, 3:2} when
     * empty sections are dropped. ArrayMap orders keys by hash, which for Integer is the value, so
     * iteration runs by increasing position.
     */
    private final ArrayMap<Integer, Integer> sectionIndex = new ArrayMap<>();
    /**
     * Takes the last header position below the given position and returns {section, index within
     * section}; e.g. headers at 0 and 3 mapping to sections 0 and 2, with position 5, give section
     * 2, item 1.
     */
    private int[] findSection(int position) {
        synchronized (sectionIndex) {
            int section = -1;
            for (int pos : sectionIndex.keySet()) {
                if (position <= pos) break;
                section = pos;
            }

            return new int[] {sectionIndex.get(section), position-section-1};
        }
    }

    @Override
    public final int getItemCount() {
        // Each kept section takes its item count plus one header row, and the final sum is the
        // total count.
        int position = 0;
        sectionIndex.clear();

        for (int i = 0; i < getSectionCount(); i++) {
            int sectionSize = getSectionItemCount(i);
            if (keepEmptySections || sectionSize > 0) {
                sectionIndex.put(position, i);
                position += sectionSize + 1;
            }
        }

        return position;
    }

    @Override
    @Deprecated
    public final int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return getHeaderViewType(sectionIndex.get(position));
        } else {
            int[] section = findSection(position);
            int sectionPosition = section[0];
            int itemPosition = section[1];
            // Subtracts the section index plus one for the header rows; e.g. sizes 2 and 3 at
            // position 5 give section 1, item 1, base 3.
            int baseItemPosition = position - (sectionPosition + 1);
            return getItemViewTypeForSection(sectionPosition, itemPosition, baseItemPosition);
        }
    }

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    /**
     * Defaults are -2 for headers and -1 for items; subclasses override these to use more view
     * types.
     */
    public int getHeaderViewType(int section) {
        return -2;
    }

    public int getItemViewTypeForSection(int section, int sectionPosition, int globalPosition) {
        return -1;
    }

    @Override
    @Deprecated
    public final void onBindViewHolder(VH viewHolder, int position) {
        // Views with grid layout params get fresh match-parent staggered params, staggered params
        // are reused, and any other params are left alone.
        final StaggeredGridLayoutManager.LayoutParams layoutParams;
        if (viewHolder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        else if(viewHolder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
        } else {
            layoutParams = null;
        }

        if (isHeaderPosition(position)) {
            if (null != layoutParams) {
                layoutParams.setFullSpan(true);
            }
            onBindGroupViewHolder(viewHolder, sectionIndex.get(position));
        } else {
            if (null != layoutParams) {
                layoutParams.setFullSpan(false);
            }
            int[] section = findSection(position);
            int sectionPosition = section[0];
            int itemPosition = section[1];
            int baseItemPosition = position - (sectionPosition + 1);

            onBindChildViewHolder(viewHolder, sectionPosition, itemPosition, baseItemPosition);
        }

        // Set back on the view so the span change takes effect.
        if (null != layoutParams) {
            viewHolder.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    @Deprecated
    public final void onBindViewHolder(VH viewHolder, int position, List<Object> payloads) {
        // Payloads are not used; the default implementation forwards to the two-argument bind.
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    public abstract void onBindGroupViewHolder(VH viewHolder, int section);

    public abstract void onBindChildViewHolder(VH viewHolder, int section, int sectionPosition, int globalPosition);

    /**
     * Valid only after getItemCount has built the index.
     */
    public final boolean isHeaderPosition(int position) {
        return null != sectionIndex.get(position);
    }

    public final void setKeepEmptySections(boolean keepEmptySections) {
        this.keepEmptySections = keepEmptySections;
    }
}
