/*
 * Draws a copy of the nearest header row over the top of a RecyclerView so it stays visible while
 * its items scroll. It works only when the adapter implements HeaderFilter and the layout manager
 * is a LinearLayoutManager. Each onDraw finds the header at or above the first visible item and,
 * when that changes, creates, binds, measures and lays out a new view holder for it; onDrawOver
 * then paints that view. Switching adapters clears the held header and the cached filter answers.
 */
package app.common;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Adapter being tracked, or null when it is not a HeaderFilter, which turns drawing off.
     */
    RecyclerView.Adapter adapter = null;

    View headerView = null;
    /**
     * Position of the header now held in headerView; a new view is built only when this changes.
     */
    int headerPosition = RecyclerView.NO_POSITION;
    /**
     * Clip bounds captured in onDraw and reused by onDrawOver.
     */
    private Rect stickyBounds;

    /**
     * Cached HeaderFilter answers per view type, emptied by clearHeader.
     */
    Map<Integer, Boolean> filterCache = new HashMap<>();

    public interface HeaderFilter {
        boolean isHeader(int viewType);
    }

    private void updateAdapter(RecyclerView parent)
    {
        RecyclerView.Adapter parentAdapter = parent.getAdapter();

        // Compared by reference, so any different adapter resets the header.
        if (adapter != parentAdapter)
        {
            clearHeader();
            adapter = parentAdapter instanceof StickyHeaderDecoration.HeaderFilter ? parentAdapter : null;
        }
    }

    private void updateHeader(RecyclerView parent)
    {
        updateAdapter(parent);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (adapter != null && layoutManager instanceof LinearLayoutManager)
        {
            int firstItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int headerPositionUnderSticky = findHeaderPosition(firstItem);

            // Rebuilds only when the covering header changes; NO_POSITION, meaning no header at or
            // above the top item, keeps the old view.
            if (headerPositionUnderSticky >= 0 && headerPosition != headerPositionUnderSticky)
            {
                headerPosition = headerPositionUnderSticky;
                int headerType = adapter.getItemViewType(headerPositionUnderSticky);

                RecyclerView.ViewHolder header = adapter.createViewHolder(parent, headerType);
                adapter.bindViewHolder(header, headerPositionUnderSticky);

                headerView = header.itemView;
                ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();

                if(null == layoutParams)
                {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    headerView.setLayoutParams(layoutParams);
                }

                // The height is decoded as a MeasureSpec; e.g. a fixed 120 px height reads as mode
                // UNSPECIFIED and size 120, becomes EXACTLY 120 and is capped to the list's inner
                // height.
                int heightMode = View.MeasureSpec.getMode(layoutParams.height);
                int heightSize = View.MeasureSpec.getSize(layoutParams.height);

                if (heightMode == View.MeasureSpec.UNSPECIFIED)
                {
                    heightMode = View.MeasureSpec.EXACTLY;
                }

                int verticalSpace = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
                int maxHeight = heightSize > verticalSpace ? verticalSpace : heightSize;

                // Width is the parent's inner width given as UNSPECIFIED, so the header may
                // measure wider or narrower than the list.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, heightMode);

                headerView.measure(widthSpec, heightSpec);
                // Laid out at the origin; onDrawOver places it by translating the canvas.
                headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            }
        }
    }

    /**
     * Walks back from the first visible position to the nearest header and returns NO_POSITION
     * when none exists or the start is past the item count.
     */
    private int findHeaderPosition(int topViewPosition)
    {
        if(topViewPosition > adapter.getItemCount())
        {
            return RecyclerView.NO_POSITION;
        }

        while (topViewPosition >= 0)
        {
            if (isHeaderType(adapter.getItemViewType(topViewPosition)))
            {
                return topViewPosition;
            }

            topViewPosition--;
        }

        return RecyclerView.NO_POSITION;
    }

    private boolean isHeaderType(int viewType)
    {
        // Each view type is asked of the adapter once until clearHeader runs.
        if (!filterCache.containsKey(viewType))
        {
            filterCache.put(viewType, ((HeaderFilter)adapter).isHeader(viewType));
        }

        return filterCache.get(viewType);
    }

    /**
     * Refreshes the header and records the canvas clip bounds for use in onDrawOver.
     */
    @Override
    public void onDraw(final Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        updateHeader(parent);

        if (headerView != null)
        {
            int headerHeight = headerView.getTop() + headerView.getHeight();

            parent.findChildViewUnder(c.getWidth() / 2f, headerHeight + 1f);

            stickyBounds = c.getClipBounds();
            c.clipRect(stickyBounds);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        if (headerView != null)
        {
            c.save();
            // Top is reset to 0 so the header is drawn from the very top of the list.
            stickyBounds.top = 0;
            c.clipRect(stickyBounds, Region.Op.INTERSECT);

            // In right-to-left layouts the header is shifted to the right edge; e.g. a 300 px
            // header in a 1080 px list starts at x 780.
            if(parent.getContext().getResources().getConfiguration().getLayoutDirection() == android.util.LayoutDirection.RTL) {
                c.translate(parent.getWidth() - headerView.getWidth(), 0);
            }
            else
            {
                c.translate(0, 0);
            }
            headerView.draw(c);

            // Restoring removes the clip and translation so they do not affect later drawing.
            c.restore();
        }
    }

    /**
     * Makes the next onDraw build the header again and ask the filter afresh.
     */
    public void clearHeader()
    {
        headerView = null;
        headerPosition = RecyclerView.NO_POSITION;
        filterCache.clear();
    }
}
