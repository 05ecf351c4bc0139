/*
 * ItemTouchHelper callback that reports drags and swipes to an AdapterActions listener by adapter
 * position and leaves all data changes to that listener. Grid layouts allow dragging in four
 * directions and no swiping; other layouts allow vertical dragging and horizontal swiping. View
 * holders implementing DragAware are told when a gesture starts and when its view is cleared.
 * Swiped rows fade as they move.
 */
package app.dialogs;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeMoveCallback extends ItemTouchHelper.Callback {

    private final AdapterActions listener;

    public SwipeMoveCallback(AdapterActions listener) {
        this.listener = listener;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
       super.clearView(recyclerView, viewHolder);
       // Restores full opacity, because onChildDraw lowers alpha during a swipe and a recycled
       // view would otherwise stay faded.
       viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof DragAware) {
            ((DragAware) viewHolder).onDragEnd();
        }
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        int swipeFlags;
        if(recyclerView.getLayoutManager() instanceof GridLayoutManager){
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        }else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }
        return makeMovementFlags(
                dragFlags,
                swipeFlags
        );
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls linearly with distance. On a 400px-wide row, dX of -100 gives 1 -
            // 100/400 = 0.75, and a full-width swipe gives 0.
            float alpha = 1f - Math.abs(dX)
                    / viewHolder.itemView.getWidth();

            viewHolder.itemView.setAlpha(alpha);
            // Sets the translation directly instead of calling super, so a swipe moves only
            // horizontally.
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(
                    c, recyclerView, viewHolder,
                    dX, dY, actionState, isCurrentlyActive
            );
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {

        // Returns false even after reporting the move, so ItemTouchHelper skips onMoved and
        // repositioning rests with the listener.
        listener.onItemMoved(source.getAbsoluteAdapterPosition(),target.getAbsoluteAdapterPosition());

        return false;
    }

    @Override
    public void onSelectedChanged( RecyclerView.ViewHolder viewHolder, int actionState) {

        // Any non-idle state counts, so onDragStart fires for swipes as well as drags; the idle
        // state arrives with a null holder when the gesture ends.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof DragAware) {
            ((DragAware) viewHolder).onDragStart();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Reports only the position; removing the row is up to the listener.
        listener.onItemSwiped(viewHolder.getAbsoluteAdapterPosition());
    }

    public interface AdapterActions{
        void onItemMoved(int from,int to);
        void onItemSwiped(int position);
    }

    public interface DragAware {
        void onDragStart();
        void onDragEnd();
    }
}
