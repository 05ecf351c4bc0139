/*
 * Adds fixed spacing to RecyclerView items: above and below each item when vertical, and only on
 * the right for any other orientation value.
 */
package app.common;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    int spacing;
    int orientation;

    public SpacingItemDecoration(int px, int orientation) {
        this.spacing = px;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (this.orientation == LinearLayout.VERTICAL) {
            outRect.top = spacing;
            outRect.bottom = spacing;
        } else {
            outRect.right = spacing;
        }
    }
}
