package app.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.veldedor.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldedor.models.datamodels.StoreTime;
import com.veldedor.models.singleton.CurrentBooking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DateTimePickerTest {

    @Test
    public void aDateOfNextYearGetsTheSlotsOfItsOwnWeekday() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        DateTimePicker picker = new DateTimePicker("UTC");
        CurrentBooking.getInstance().setSchedule(picker);
        // 2 January of next year, picked in the date dialog.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        picker.getSelectedCalendar().set(year, Calendar.JANUARY, 2, 0, 0, 0);
        ReflectionHelpers.setField(picker, "selectedDate", year + "-01-02");
        // The store opens only on that date's weekday, 10:00 to 20:00.
        int weekday = picker.getSelectedCalendar().get(Calendar.DAY_OF_WEEK) - 1;
        List<StoreTime> hours = new Gson().fromJson("[{\"day\":" + weekday + ",\"is_store_open\":true,\"day_time\":"
                + "[{\"store_open_time_minute\":600,\"store_close_time_minute\":1200}]}]", new TypeToken<List<StoreTime>>() {}.getType());

        picker.showTimeSlotPicker(activity, null, hours, false, 0);

        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView slots = sheet.findViewById(R.id.rcvTimeSlotPicker);
        assertEquals(1, slots.getAdapter().getItemCount());
    }
}
