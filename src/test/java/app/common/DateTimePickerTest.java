/*
 * Checks which time slots DateTimePicker offers in its sheet for a chosen date, store hours and
 * lead time. Each test builds a Robolectric Activity with the app theme, registers the picker with
 * CurrentBooking, and sets the private selectedDate as the date dialog would. It then calls
 * showTimeSlotPicker and counts the slot rows in the latest dialog. Hours are Gson-built StoreTime
 * lists for the selected date's weekday only, in minutes since midnight.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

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
import java.util.TimeZone;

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
        // The calendar and the selectedDate text are set together, matching what the date dialog
        // leaves behind after a pick.
        picker.getSelectedCalendar().set(year, Calendar.JANUARY, 2, 0, 0, 0);
        ReflectionHelpers.setField(picker, "selectedDate", year + "-01-02");
        // The store opens only on that date's weekday, 10:00 to 20:00.
        int weekday = picker.getSelectedCalendar().get(Calendar.DAY_OF_WEEK) - 1;
        // Minutes 600 to 1200 are 10:00 to 20:00, in one day_time span for that weekday alone.
        List<StoreTime> hours = new Gson().fromJson("[{\"day\":" + weekday + ",\"is_store_open\":true,\"day_time\":"
                + "[{\"store_open_time_minute\":600,\"store_close_time_minute\":1200}]}]", new TypeToken<List<StoreTime>>() {}.getType());

        picker.showTimeSlotPicker(activity, null, hours, false, 0);

        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView slots = sheet.findViewById(R.id.rcvTimeSlotPicker);
        // A count of 1 shows the next-year date found its weekday's entry, even though the year
        // differs from the current one.
        assertEquals(1, slots.getAdapter().getItemCount());
    }

    /** Hours of a store open only on the weekday of the picker's selected date, in minutes of the day. */
    private static List<StoreTime> hours(DateTimePicker picker, boolean fullTime, int opens, int closes) {
        // Calendar counts Sunday as 1, so subtracting 1 gives the day number in the JSON, Sunday 0
        // to Saturday 6; a Wednesday gives 4 - 1 = 3.
        int weekday = picker.getSelectedCalendar().get(Calendar.DAY_OF_WEEK) - 1;
        return new Gson().fromJson("[{\"day\":" + weekday + ",\"is_store_open\":true,\"is_store_open_full_time\":" + fullTime
                + ",\"day_time\":[{\"store_open_time_minute\":" + opens + ",\"store_close_time_minute\":" + closes + "}]}]",
                new TypeToken<List<StoreTime>>() {}.getType());
    }

    /** Picks the picker's selected calendar's date, as the date dialog does. */
    private static void pickDate(DateTimePicker picker) {
        // dateFormat is the picker's own format, so selectedDate gets exactly the text the date
        // dialog would write.
        ReflectionHelpers.setField(picker, "selectedDate", picker.dateFormat.format(picker.getSelectedCalendar().getTime()));
    }

    private static RecyclerView slots() {
        RecyclerView slots = ShadowDialog.getLatestDialog().findViewById(R.id.rcvTimeSlotPicker);
        // An exact 1080 by 10000 size leaves room to bind every row, including position 23 of the
        // full-time day below.
        slots.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        slots.layout(0, 0, 1080, 10000);
        return slots;
    }

    @Test
    public void aSlotIsReadOnTheStoreClockNotTheDevicesOne() {
        TimeZone deviceZone = TimeZone.getDefault();
        // The store's clock reads about noon; the device's is six hours ahead of it.
        int storeOffset = 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // %+03d writes a signed two-digit hour. At 09:xx UTC, storeOffset is 12 - 9 = 3, so the
        // store zone is GMT+03:00 and the device zone is GMT+09:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", storeOffset + 6)));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            activity.setTheme(R.style.AppTheme);
            DateTimePicker picker = new DateTimePicker(String.format("GMT%+03d:00", storeOffset));
            CurrentBooking.getInstance().setSchedule(picker);
            pickDate(picker);
            // Today's slot of the store closes an hour from now, by the store's clock.
            Calendar now = picker.getSelectedCalendar();
            // The slot runs from midnight to an hour after the store's current minute; at 12:10
            // that is 0 to 790, i.e. 13:10. On the device clock, six hours later, that slot would
            // be over, so a count of 1 shows the store clock is used.
            picker.showTimeSlotPicker(activity, null, hours(picker, false, 0, now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 60), false, 0);
            assertEquals(1, slots().getAdapter().getItemCount());
        } finally {
            // TimeZone.setDefault changes the whole JVM, so the finally block puts the zone back
            // before other tests run.
            TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void hourlySlotsEndBeforeMidnightOfTheLeadTimeAndTheLastEndsTheNextDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        DateTimePicker picker = new DateTimePicker("UTC");
        CurrentBooking.getInstance().setSchedule(picker);
        pickDate(picker);
        // Today, with a lead time that ends an hour and a half after midnight: no slot is left.
        Calendar now = picker.getSelectedCalendar();
        // lead counts the minutes from now to 01:30 tomorrow. At 22:15 it is 1440 - 1320 - 15 + 90
        // = 195, and 22:15 plus 195 minutes is 01:30.
        int lead = 24 * 60 - now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE) + 90;
        picker.showTimeSlotPicker(activity, null, hours(picker, true, 0, 0), false, lead);
        assertEquals(0, slots().getAdapter().getItemCount());

        // Tomorrow, the last slot, 23:00 - 00:00, ends after it starts.
        picker.getSelectedCalendar().add(Calendar.DAY_OF_MONTH, 1);
        pickDate(picker);
        picker.showTimeSlotPicker(activity, null, hours(picker, true, 0, 0), false, 0);
        RecyclerView slots = slots();
        // A full-time day with 0 to 0 hours yields 24 hourly slots at positions 0 to 23, so
        // position 23 is 23:00 - 00:00.
        assertEquals(24, slots.getAdapter().getItemCount());
        slots.findViewHolderForAdapterPosition(23).itemView.findViewById(R.id.tvTimeSlot).performClick();
        // The tapped slot becomes the picker's selected time only after the sheet's confirm button
        // is clicked; both views come from the same latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmOrder).performClick();
        assertEquals("23:00 - 00:00", picker.getSelectedTime());
        assertTrue(picker.getEndMillis() > picker.getSelectedMillis());
    }
}
