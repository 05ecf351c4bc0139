/*
 * Shows a list of strings as round chips and keeps one selection, stored both as a value and as an
 * index. A tap, or a call to setSelectedItem, updates the selection and rebinds every row. Any row
 * whose text equals the selected value gets the theme circle and color, and the others get the
 * holo circle. The context is captured in onCreateViewHolder, which runs before any bind that uses
 * it. setItems refills the list given at construction in place and clears the selected value.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontTextView;
import com.elluminatiinc.veldedor.R;

import app.common.ThemeUtils;

import java.util.ArrayList;

public abstract class NumberAdapter extends RecyclerView.Adapter<NumberAdapter.NumberViewHolder> {

    private final ArrayList<String> items;
    /**
     * An empty string stands for no selection. clearSelection and setItems both reset the value to
     * it.
     */
    private String selectedItem = "";
    /**
     * Starts at 0 and is changed only by a tap or setSelectedItem. clearSelection and setItems do
     * not change it.
     */
    private int selectedPosition;
    private Context context;

    public NumberAdapter(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void onBindViewHolder(@NonNull NumberViewHolder holder, final int position) {
        holder.textView.setText(items.get(position));
        // The match is on value, not position, so if the list has duplicates every equal entry is
        // highlighted.
        if (TextUtils.equals(selectedItem, items.get(position))) {
            holder.textView.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_theme));
            holder.textView.setTextColor(ThemeUtils.resolveThemeAttr(context, R.attr.appThemeModeColor));
        } else {
            holder.textView.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_holo));
            holder.textView.setTextColor(ThemeUtils.resolveThemeAttr(context, R.attr.appThemeModeTextColor));
        }
    }
    public abstract void onItemSelected(String item,int position);

    @NonNull
    @Override
    public NumberViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_number, parent, false);
        return new NumberViewHolder(view);
    }


    @SuppressLint("NotifyDataSetChanged")
    public void clearSelection() {
        selectedItem = "";
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedItem(String item) {
        selectedItem = item;
        // The position follows the value, so a restored selection indexes the right entry.
        selectedPosition = items.indexOf(item);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(ArrayList<String> list) {
        // Clears, then adds, so the adapter keeps the same list object it was constructed with.
        items.clear();
        selectedItem = "";
        items.addAll(list);
        notifyDataSetChanged();
    }

    protected class NumberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomFontTextView textView;

        public NumberViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tvNumber);
            textView.setOnClickListener(this);
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onClick(View v) {
            // A tap before the list is laid out again after a change has no row, and is ignored.
            if (v.getId() == R.id.tvNumber && getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION) {
                // The value and the index are stored before the subclass is told, so a callback
                // reading getSelectedItem or getSelectedPosition sees the new choice.
                selectedItem = items.get(getAbsoluteAdapterPosition());
                selectedPosition = getAbsoluteAdapterPosition();
                onItemSelected(items.get(getAbsoluteAdapterPosition()),getAbsoluteAdapterPosition());
                // A full rebind lets the previously selected chip lose its highlight as well as
                // the new one gain it.
                notifyDataSetChanged();
            }
        }
    }
}
