/*
 * Builds the user menu from two parallel resource arrays, one of titles and one of icons, with the
 * row count taken from the titles. Binding sets each row's icon and title by index, collapses the
 * last row when its title is the taxi-booking text and the app's package name differs, and hides
 * the divider under the last row.
 */
package app.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontTextView;
import com.elluminatiinc.veldedor.R;

public class UserMenuAdapter extends RecyclerView.Adapter<UserMenuAdapter.UserMenuViewHolder> {

    /**
     * Titles and icons are read by the same index, so the icon array needs at least as many
     * entries as the titles.
     */
    private final TypedArray titles;
    private final TypedArray icons;
    private final Context context;

    public UserMenuAdapter(Context context) {
        titles = context.getResources().obtainTypedArray(R.array.user_menu_item);
        icons = context.getResources().obtainTypedArray(R.array.user_menu_icons);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return titles.length();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(UserMenuViewHolder holder, int i) {

        // An icon entry with no resource gives 0 as its id.
        holder.iconView.setImageResource(icons.getResourceId(i, 0));
        holder.titleText.setText(titles.getString(i));
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // the taxi booking entry is hidden unless running under this package name
        if ((titles.length() - 1) == i && TextUtils.equals(titles.getString(i), context.getResources().getString(R.string.text_book_taxi)) && !TextUtils.equals(context.getPackageName(), "org.example.courier")) {
            // A zero height together with GONE makes the row take no space in the list; the else
            // branch restores WRAP_CONTENT, so a recycled holder shows normally again.
            layoutParams.height = 0;
            holder.itemView.setVisibility(View.GONE);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setVisibility(View.VISIBLE);
        }
        holder.itemView.setLayoutParams(layoutParams);
        // The divider is hidden under the last row by count, even when that last row is the
        // collapsed one.
        if ((getItemCount() - 1) == i) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public UserMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_menu, parent, false);
        return new UserMenuViewHolder(itemView);
    }

    protected static class UserMenuViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView titleText;
        ImageView iconView;
        View divider;

        public UserMenuViewHolder(@NonNull View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divMenu);
            titleText = itemView.findViewById(R.id.tvUserItemTitle);
            iconView = itemView.findViewById(R.id.ivUserItemIcon);
        }
    }
}
