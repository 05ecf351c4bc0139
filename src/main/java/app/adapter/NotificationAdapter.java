/*
 * Lists stored notification entries in a RecyclerView. setNotifications replaces the whole list
 * and redraws every row. Binding writes each entry's title, message and received time into three
 * text views that each holder looks up once.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.veldedor.R;
import com.veldedor.component.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

import app.database.NotificationEntry;

/**
 * Stored push messages: title, text and the date and time each came.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    /**
     * The adapter's own copy: setNotifications copies the entries in, so later changes to the
     * caller's list do not reach the rows.
     */
    private final List<NotificationEntry> notifications = new ArrayList<>();

    @SuppressLint("NotifyDataSetChanged")
    public void setNotifications(List<NotificationEntry> notifications) {
        // Clearing first means a null argument leaves an empty list rather than the old rows.
        this.notifications.clear();
        if (notifications != null) {
            this.notifications.addAll(notifications);
        }
        // A whole-list refresh, since no per-item change is worked out; the matching lint warning
        // is silenced on the method.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotificationViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        NotificationEntry entry = notifications.get(position);
        holder.titleText.setText(entry.getTitle());
        holder.messageText.setText(entry.getMessage());
        // The HH pattern gives a 24-hour clock, so a message received at 2 pm shows 14:00 after
        // its year-month-day date.
        holder.dateText.setText(DateFormat.format("yyyy-MM-dd HH:mm", entry.getReceivedAt()));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {
        final CustomFontTextView titleText, messageText, dateText;

        NotificationViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvNotificationTitle);
            messageText = itemView.findViewById(R.id.tvNotificationMessage);
            dateText = itemView.findViewById(R.id.tvNotificationDate);
        }
    }
}
