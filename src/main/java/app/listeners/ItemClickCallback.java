package app.listeners;

import android.view.View;

/**
 * What RecyclerItemTouchListener reports: a tap or a long press on the row at position.
 */
public interface ItemClickCallback {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
