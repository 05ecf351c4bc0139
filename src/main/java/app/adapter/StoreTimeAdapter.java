/*
 * Lists a store's weekly hours through SectionedAdapter, with one section per StoreTime day.
 * Section headers are bound hidden at zero height, and each child row shows either one opening
 * interval or a single status line. A day that is open all day, closed, or has no intervals gets
 * exactly one row. Today's rows are found by comparing Calendar's day of week minus one with the
 * StoreTime day, and use the theme text color; other days use a dark label color. The context used
 * during binding is captured in onCreateViewHolder.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.StoreTime;
import com.elluminatiinc.veldedor.R;

import app.common.SectionedAdapter;
import app.common.ThemeUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class StoreTimeAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {

    private final List<StoreTime> storeTimes;
    /**
     * Fixed at construction, so "today" does not change while the adapter lives. dayCalendar is a
     * separate calendar reused only to format day names.
     */
    private final Calendar todayCalendar;
    private final Calendar dayCalendar;

    private Context context;

    public StoreTimeAdapter(List<StoreTime> storeTimes) {
        this.storeTimes = storeTimes;
        this.dayCalendar = Calendar.getInstance();
        this.todayCalendar = Calendar.getInstance();
    }

    @Override
    public int getSectionItemCount(int section) {
        // For example, an open day with intervals 09:00-13:00 and 15:00-20:00 gives 2 rows, while
        // a 24-hour day, a closed day or an open day with no intervals gives 1.
        if (storeTimes.get(section).isStoreOpenFullTime())
            return 1;
        else if (!storeTimes.get(section).isStoreOpenFullTime() && !storeTimes.get(section).isStoreOpen())
            return 1;
        else if(storeTimes.get(section).getDayTime().size()==0)
            return 1;
        else
        return storeTimes.get(section).getDayTime().size();
    }

    @Override
    public int getSectionCount() {
        return storeTimes.size();
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int section) {
        EmptyViewHolder header = (EmptyViewHolder) holder;
        header.itemView.setVisibility(View.GONE);
        // Setting the height to zero as well as GONE keeps the header from taking any space in the
        // list.
        header.itemView.getLayoutParams().height = 0;
    }


    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int section, int item, int globalPosition) {
        StoreTimeViewHolder storeTimeViewHolder = (StoreTimeViewHolder) holder;
        StoreTime storeTime = storeTimes.get(section);
        // Reset on every bind because holders are recycled. Only the first row of a day shows the
        // name, and INVISIBLE keeps the column width so the hours line up.
        storeTimeViewHolder.dayView.setVisibility(View.INVISIBLE);
        // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting one makes Sunday 0.
        // For example, a Wednesday gives 4 - 1 = 3.
        if ((todayCalendar.get(Calendar.DAY_OF_WEEK) - 1) == storeTime.getDay()) {
            storeTimeViewHolder.dayView.setTextColor(ThemeUtils.getTextColor(context));
            storeTimeViewHolder.hoursView.setTextColor(ThemeUtils.getTextColor(context));
        } else {
            storeTimeViewHolder.dayView.setTextColor(
                    ResourcesCompat.getColor(context.getResources(),
                            R.color.color_app_label_dark, null));
            storeTimeViewHolder.hoursView.setTextColor(
                    ResourcesCompat.getColor(context.getResources(),
                            R.color.color_app_label_dark, null));
        }
        // Adds one back to reach Calendar's numbering, then formats the day's long name in the
        // default locale.
        dayCalendar.set(Calendar.DAY_OF_WEEK, storeTime.getDay() + 1);
        storeTimeViewHolder.dayView.setText(
                dayCalendar.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.LONG, Locale.getDefault()));
        if (storeTime.isStoreOpenFullTime()) {
            storeTimeViewHolder.dayView.setVisibility(View.VISIBLE);
            storeTimeViewHolder.hoursView.setText(
                    context.getResources().getString(R.string.text_open_24_hours));
        } else if (storeTime.isStoreOpenFullTime() || storeTime.isStoreOpen()) {
            if(!(storeTimes.get(section).getDayTime().size()==0)) {
                if (item == 0) {
                    storeTimeViewHolder.dayView.setVisibility(View.VISIBLE);
                }
                // Row item shows interval item of the day. For example, open "09:00" and close
                // "13:00" give "09:00-13:00".
                storeTimeViewHolder.hoursView.setText(
                        String.format("%s-%s",
                                storeTime.getDayTime().get(item).getStoreOpenTime(),
                                storeTime.getDayTime().get(item).getStoreCloseTime()));
            }else {
                // An open day with no intervals is shown as closed, in the dark color even when it
                // is today.
                storeTimeViewHolder.dayView.setVisibility(View.VISIBLE);
                storeTimeViewHolder.dayView.setTextColor(
                        ResourcesCompat.getColor(context.getResources(),
                                R.color.color_app_label_dark, null));
                storeTimeViewHolder.hoursView.setTextColor(
                        ResourcesCompat.getColor(context.getResources(),
                                R.color.color_app_label_dark, null));
                storeTimeViewHolder.hoursView
                        .setText(context.getResources().getString(R.string.text_store_closed));
            }
        } else {
            // A closed day always gets the dark color, overriding the today color set above.
            storeTimeViewHolder.dayView.setVisibility(View.VISIBLE);
            storeTimeViewHolder.dayView.setTextColor(
                    ResourcesCompat.getColor(context.getResources(),
                            R.color.color_app_label_dark, null));
            storeTimeViewHolder.hoursView.setTextColor(
                    ResourcesCompat.getColor(context.getResources(),
                            R.color.color_app_label_dark, null));
            storeTimeViewHolder.hoursView
                    .setText(context.getResources().getString(R.string.text_store_closed));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view;
        // Headers and items inflate the same layout, and headers are only hidden later at bind
        // time.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_store_time, parent, false);
        // item rows carry the day and time views, header rows stay empty
        if (viewType == -1) {
            return new StoreTimeViewHolder(view);
        } else {
            return new EmptyViewHolder(view);
        }
    }


    protected static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Only child rows use this holder. onBindChildViewHolder casts to it and relies on both text
     * views being present.
     */
    protected static class StoreTimeViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle dayView;
        CustomFontTextView hoursView;

        public StoreTimeViewHolder(View itemView) {
            super(itemView);
            dayView = itemView.findViewById(R.id.tvDow);
            hoursView = itemView.findViewById(R.id.tvStoreTime);
        }
    }
}
