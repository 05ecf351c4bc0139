/*
 * Shows a store's time slots as "open - close" rows with one slot marked as selected. A tap moves
 * the selection to the tapped row and redraws every row; setTimeSlots replaces the list and the
 * selection together, and getSelectedTimeSlot reads the selected slot back. The context is
 * captured when a holder is created and used for colours and drawables.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ThemeUtils;

import com.veldedor.models.datamodels.DayTime;
import com.elluminatiinc.veldedor.R;

import java.util.ArrayList;

public class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder> {

    private Context context;
    private ArrayList<DayTime> timeSlots;
    /**
     * Starts at 0, so the first slot is marked until told otherwise; getSelectedTimeSlot treats -1
     * as no selection.
     */
    private int selectedPosition = 0;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public DayTime getSelectedTimeSlot() {
        // Returns null for -1 or an empty or null list; any other value must be a valid index into
        // the list.
        if (selectedPosition != -1 && timeSlots != null && !timeSlots.isEmpty()) {
            return timeSlots.get(selectedPosition);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return timeSlots == null ? 0 : timeSlots.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull TimeSlotViewHolder holder, int i) {
        // The selected row inverts the normal colours: in the dark theme it gets a
        // color_app_bg_light background with color_app_bg_dark text, and the light theme is the
        // reverse; other rows get the normal background colour and theme text colour.
        if (selectedPosition == i) {
            Drawable selectedBg = ResourcesCompat.getDrawable(context.getResources(), R.drawable.selector_round_rect_shape_blue, null);
            if (selectedBg != null) {
                selectedBg.setTint(ResourcesCompat.getColor(context.getResources(), ThemeUtils.isDarkTheme(context) ? R.color.color_app_bg_light : R.color.color_app_bg_dark, null));
            }
            holder.timeSlotText.setBackground(selectedBg);
            holder.timeSlotText.setTextColor(ResourcesCompat.getColor(context.getResources(), !ThemeUtils.isDarkTheme(context) ? R.color.color_app_bg_light : R.color.color_app_bg_dark, null));

        } else {
            holder.timeSlotText.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), !ThemeUtils.isDarkTheme(context) ? R.color.color_app_bg_light : R.color.color_app_bg_dark, null));
            holder.timeSlotText.setTextColor(ThemeUtils.getTextColor(context));
        }

        // The listener is set again on every bind and reads the holder's current position only
        // when tapped.
        holder.timeSlotText.setOnClickListener(view -> onSlotClicked(holder, view));
        DayTime dayTime = timeSlots.get(i);
        holder.timeSlotText.setText(String.format("%s - %s", dayTime.getStoreOpenTime(), dayTime.getStoreCloseTime()));
    }

    @NonNull
    @Override
    public TimeSlotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_time_slot, parent, false);
        return new TimeSlotViewHolder(itemView);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setTimeSlots(ArrayList<DayTime> timeSlots, int selectedPosition) {
        this.timeSlots = timeSlots;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // Resets to the first slot, not to -1, and does not redraw; rows show the change the next
        // time they are bound.
        this.selectedPosition = 0;
    }

    private void onSlotClicked(TimeSlotViewHolder holder, View view) {
        // A tap while the list awaits layout gives NO_POSITION (-1), which getSelectedTimeSlot
        // then reads as no selection.
        selectedPosition = holder.getAbsoluteAdapterPosition();
        notifyDataSetChanged();
    }

    protected static class TimeSlotViewHolder extends RecyclerView.ViewHolder {

        TextView timeSlotText;

        public TimeSlotViewHolder(@NonNull View itemView) {
            super(itemView);
            timeSlotText = itemView.findViewById(R.id.tvTimeSlot);
        }
    }
}
