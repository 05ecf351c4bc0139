/*
 * Lets the user pick a date and then a time, either freely or from a list of opening-hour slots,
 * and keeps the result in calendars set to the store's time zone. showDatePicker or
 * showDateRangePicker must run first, since the slot picker will not open until a date has been
 * confirmed and recorded as selectedDate. Each dialog writes into selectedCalendar and hands that
 * same object to a listener; confirming a slot also fills endCalendar with the slot's end. The
 * hour and minute last set by the time dialog are kept in fields and reapplied when the date is
 * picked again.
 */
package app.common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TimeSlotAdapter;

import com.veldedor.models.datamodels.DayTime;
import com.veldedor.models.datamodels.StoreTime;
import com.veldedor.models.singleton.CurrentBooking;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateTimePicker {

    /**
     * Last hour and minute from the time dialog, reapplied on every date pick; they start as the
     * current time in the store's zone and setSelectedTime resets them to zero.
     */
    private int hour;
    private int minute;
    private final TimeZone timeZone;

    /**
     * Start of the current choice; listeners and getSelectedCalendar receive this object itself,
     * so later picks change the calendar they hold.
     */
    private final Calendar selectedCalendar = Calendar.getInstance();
    /**
     * End of the chosen slot; set only when a slot is confirmed, otherwise it keeps the
     * construction-time instant.
     */
    private final Calendar endCalendar = Calendar.getInstance();
    /**
     * Empty until a date dialog's select button runs; showTimeSlotPicker treats empty as no date
     * chosen yet. Holds yyyy-MM-dd in the store's zone.
     */
    private String selectedDate = "";
    /**
     * Either unpadded "H:m" from the time dialog, e.g. "9:5", or "open - close" from a slot, e.g.
     * "22:30 - 23:0".
     */
    private String selectedTime = "";
    /**
     * Adapter position of the last confirmed slot, passed back to the adapter when the sheet is
     * built again.
     */
    private int selectedSlot = 0;
    /**
     * True after a slot is confirmed and false again once the time dialog sets a time.
     */
    private boolean slotSelected;
    
    public final SimpleDateFormat dateFormat;
    private DatePickerDialog dateDialog;
    private TimePickerDialog timeDialog;
    private final TimeSlotAdapter slotAdapter;
    private Dialog bottomSheet;

    /**
     * Both calendars and the date format use the given zone; TimeZone.getTimeZone returns GMT for
     * an ID it does not know.
     */
    public DateTimePicker(String timeZoneId) {
        timeZone = TimeZone.getTimeZone(timeZoneId);
        this.selectedCalendar.setTimeZone(timeZone);
        this.endCalendar.setTimeZone(timeZone);
        // Starts at the current instant, so hour and minute begin as the current time in the
        // store's zone.
        selectedCalendar.setTime(new Date());
        hour = selectedCalendar.get(Calendar.HOUR_OF_DAY);
        minute = selectedCalendar.get(Calendar.MINUTE);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
        dateFormat.setTimeZone(timeZone);
        slotAdapter = new TimeSlotAdapter();
    }

    /**
     * Select-button handler of showDatePicker: puts the picked day on selectedCalendar with the
     * stored hour and minute, zeroes seconds and milliseconds, stores the formatted date, then
     * notifies the listener.
     */
    private void applyDateSelectionAlt(DateSelectListener listener, DialogInterface dialogInterface, int which) {
        selectedCalendar.set(dateDialog.getDatePicker().getYear(), dateDialog.getDatePicker().getMonth(), dateDialog.getDatePicker().getDayOfMonth());
        selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
        selectedCalendar.set(Calendar.MINUTE, minute);
        selectedCalendar.set(Calendar.SECOND, 0);
        selectedCalendar.set(Calendar.MILLISECOND, 0);
        selectedDate = dateFormat.format(selectedCalendar.getTime());
        if (null != listener) {
            listener.onDateSelected(selectedCalendar);
        }
    }

    /**
     * Select-button handler of showDateRangePicker; it applies the picked day with the stored hour
     * and minute in the same steps and stores the yyyy-MM-dd text before notifying.
     */
    private void applyDateSelection(DateSelectListener listener, DialogInterface dialogInterface, int which) {
        selectedCalendar.set(dateDialog.getDatePicker().getYear(), dateDialog.getDatePicker().getMonth(), dateDialog.getDatePicker().getDayOfMonth());
        selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
        selectedCalendar.set(Calendar.MINUTE, minute);
        selectedCalendar.set(Calendar.SECOND, 0);
        selectedCalendar.set(Calendar.MILLISECOND, 0);
        selectedDate = dateFormat.format(selectedCalendar.getTime());
        if (null != listener) {
            listener.onDateSelected(selectedCalendar);
        }
    }

    /**
     * Confirm-button handler. With no slot selected it returns and leaves the sheet open.
     * Otherwise it parses the slot's "H:m" open and close strings onto the chosen date in
     * selectedCalendar and endCalendar, notifies, clears the adapter selection and closes the
     * sheet.
     */
    private void onSlotConfirmed(TimeSelectListener listener, View view) {

        DayTime selectedTimeSlot = slotAdapter.getSelectedTimeSlot();
        // Recorded before the null check, so a confirm with nothing selected still updates the
        // remembered position.
        selectedSlot = slotAdapter.getSelectedPosition();

        if (selectedTimeSlot != null) {
            slotSelected = true;
            String[] startTime = selectedTimeSlot.getStoreOpenTime().split(":");
            String[] endTime = selectedTimeSlot.getStoreCloseTime().split(":");
            // Part [0] is the hour and part [1] the minute, e.g. "9:30" gives 9 and 30.
            selectedCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTime[0]));
            selectedCalendar.set(Calendar.MINUTE, Integer.parseInt(startTime[1]));
            selectedCalendar.set(Calendar.SECOND, 0);
            selectedCalendar.set(Calendar.MILLISECOND, 0);
            // The end is copied from the start first, so it shares the selected date and only the
            // hour and minute differ, unless it ends at or after midnight.
            endCalendar.setTimeInMillis(selectedCalendar.getTimeInMillis());
            endCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTime[0]));
            endCalendar.set(Calendar.MINUTE, Integer.parseInt(endTime[1]));
            endCalendar.set(Calendar.SECOND, 0);
            selectedCalendar.set(Calendar.MILLISECOND, 0);
            // An end at or before the start (23:00 - 00:00) is on the next day.
            if (!endCalendar.after(selectedCalendar)) {
                endCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            selectedTime = selectedTimeSlot.getStoreOpenTime() + " - " + selectedTimeSlot.getStoreCloseTime();
            if (null != listener) {
                listener.onTimeSelected(selectedCalendar);
            }
            slotAdapter.clearSelection();
            bottomSheet.dismiss();
        }
    }

    /**
     * Cancel-button handler: drops the adapter selection and closes the sheet without changing the
     * chosen date, time or selectedSlot.
     */
    private void onSlotCancelled(View view) {
        slotAdapter.clearSelection();
        bottomSheet.dismiss();
    }

    /**
     * Builds the slots for the weekday of the chosen date and shows them in a bottom sheet.
     * bookTableFeatureEnable switches between booking hours and store hours and picks the message
     * shown when no date is set. minutesToOpenOrder moves the earliest usable time forward from
     * now.
     */
    public void showTimeSlotPicker(Context context, TimeSelectListener listener, List<StoreTime> storeTimes, boolean bookTableFeatureEnable, int minutesToOpenOrder) {

        if (TextUtils.isEmpty(selectedDate)) {
            AppUtils.showToast(context.getString(bookTableFeatureEnable?
                            R.string.error_please_select_schedule_date_for_table_booking:R.string
                                    .msg_please_select_scedule_date), context);
            return;
        }

        // Earliest acceptable time is now in the store's zone plus the lead time; e.g. 14:10 with
        // a 20-minute lead gives 14:30.
        Calendar minTime = Calendar.getInstance(timeZone);
        minTime.add(Calendar.MINUTE, minutesToOpenOrder);

        boolean isOpen = false;
        ArrayList<DayTime> dayTimes = new ArrayList<>();

        // Copies the chosen date and time onto a fresh calendar in the same zone; its milliseconds
        // keep the value getInstance gave.
        Calendar selectedDay = Calendar.getInstance(timeZone);
        selectedDay.set(Calendar.YEAR, selectedCalendar.get(Calendar.YEAR));
        selectedDay.set(Calendar.DAY_OF_MONTH, selectedCalendar.get(Calendar.DAY_OF_MONTH));
        selectedDay.set(Calendar.DAY_OF_YEAR, selectedCalendar.get(Calendar.DAY_OF_YEAR));
        selectedDay.set(Calendar.MONTH, selectedCalendar.get(Calendar.MONTH));
        selectedDay.set(Calendar.HOUR_OF_DAY, selectedCalendar.get(Calendar.HOUR_OF_DAY));
        selectedDay.set(Calendar.MINUTE, selectedCalendar.get(Calendar.MINUTE));
        selectedDay.set(Calendar.SECOND, 0);

        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so day is 0 for Sunday through 6 for
        // Saturday and is matched against StoreTime.getDay().
        int day = selectedDay.get(Calendar.DAY_OF_WEEK) - 1;
        // Only the first StoreTime for that weekday is used, because both branches below end with
        // a break.
        for (StoreTime storeTime : storeTimes) {

            if (storeTime.getDay() != day) {
                continue;
            }

            // Open all day or no slots defined: offer hourly slots instead
            if (bookTableFeatureEnable && storeTime.isBookingOpenFullTime() || !bookTableFeatureEnable && storeTime.isStoreOpenFullTime() || storeTime.getDayTime().isEmpty()) {
                isOpen = true;
                break;
            }

            for (DayTime item : storeTime.getDayTime()) {

                // Minutes since midnight become hour and minute, e.g. 1350 gives 22 and 30. The
                // item's open and close strings are overwritten in place with the unpadded form,
                // e.g. "22:30" and "9:0".
                int endHour = (bookTableFeatureEnable ? item.getBookingCloseTimeMinute() : item.getStoreCloseTimeMinute()) / 60;
                int endMinute = (bookTableFeatureEnable ? item.getBookingCloseTimeMinute() : item.getStoreCloseTimeMinute()) % 60;
                item.setStoreCloseTime(endHour + ":" + endMinute);
                item.setStoreOpenTime((bookTableFeatureEnable ? item.getBookingOpenTimeMinute() : item.getStoreOpenTimeMinute()) / 60
                        + ":" + ((bookTableFeatureEnable ? item.getBookingOpenTimeMinute() : item.getStoreOpenTimeMinute()) % 60));

                // A slot is kept only if its closing time on the chosen day is after minTime, so a
                // slot still running is offered and one that has already ended is not.
                Calendar time = Calendar.getInstance(timeZone);
                time.setTimeInMillis(selectedDay.getTimeInMillis());
                time.set(Calendar.HOUR_OF_DAY, endHour);
                time.set(Calendar.MINUTE, endMinute);
                time.set(Calendar.SECOND, 0);
                time.set(Calendar.MILLISECOND, 0);

                if (time.after(minTime)) {
                    dayTimes.add(item);
                }
            }
            break;
        }

        // Hourly slots run from startHour to the 23:00 - 00:00 slot. startHour stays 0 for a later
        // day; e.g. minTime 14:30 on the chosen day gives slots from 15:00.
        if (isOpen) {
            int startHour = 0;
            // The same-day check reads the calendar of the CurrentBooking schedule, not this
            // picker's selectedCalendar. A day that ends before minTime keeps no slot.
            Calendar selected = CurrentBooking.getInstance().getSchedule().getSelectedCalendar();
            if (isSameDay(selected, minTime)) {
                startHour = minTime.get(Calendar.HOUR_OF_DAY) + 1;
            } else if (selected.before(minTime)) {
                startHour = 24;
            }
            for (int i = startHour; i < 24; i++) {
                DayTime slot = new DayTime();
                slot.setStoreOpenTime(i + ":00");
                // The last slot closes at "00:00", so onSlotConfirmed rolls its end over to the
                // next day.
                slot.setStoreCloseTime((i == 23 ? "00" : (i + 1)) + ":00");
                dayTimes.add(slot);
            }
        }


        // A new sheet is built on each call; bottomSheet holds only the latest one, which the
        // confirm and cancel handlers dismiss.
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomSheet.setContentView(R.layout.dialog_time_slot_picker);

        // The list is handed over together with the last confirmed position.
        slotAdapter.setTimeSlots(dayTimes, selectedSlot);

        RecyclerView rcvTimeSlot = bottomSheet.findViewById(R.id.rcvTimeSlotPicker);
        rcvTimeSlot.setAdapter(slotAdapter);

        (bottomSheet.findViewById(R.id.btnConfirmOrder)).setOnClickListener(view -> onSlotConfirmed(listener, view));
        bottomSheet.findViewById(R.id.btnCancelOrder).setOnClickListener(view -> onSlotCancelled(view));

        // Width is switched to wrap content after the content view has been set.
        WindowManager.LayoutParams layoutParams = bottomSheet.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        bottomSheet.getWindow().setAttributes(layoutParams);

        bottomSheet.show();
    }

    /**
     * Ignored while a time dialog is already showing. The initial time is offset by minTime
     * minutes.
     */
    public void showTimePicker(Context context, TimeSelectListener listener, int minTime) {

        // Cloned so the offset changes only the dialog's starting time; e.g. 10:50 plus 15 minutes
        // opens the dialog at 11:05.
        Calendar initialTime = (Calendar) selectedCalendar.clone();
        initialTime.add(Calendar.MINUTE, minTime);
        int initialHour = initialTime.get(Calendar.HOUR_OF_DAY);
        int initialMinute = initialTime.get(Calendar.MINUTE);

        if (timeDialog != null && timeDialog.isShowing()) {
            return;
        }

        // 24-hour dialog (last argument true). On set it puts the picked hour and minute on the
        // chosen date, keeps them for later date picks and marks the choice as a free time, not a
        // slot.
        timeDialog = new TimePickerDialog(context, ThemeUtils.isDarkTheme(context) ? R.style.TimePickerDark : R.style.TimePickerLight, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int pickedHour, int pickedMinute) {
                hour = pickedHour;
                minute = pickedMinute;
                selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
                selectedCalendar.set(Calendar.MINUTE, minute);
                selectedCalendar.set(Calendar.SECOND, 0);
                selectedCalendar.set(Calendar.MILLISECOND, 0);
                selectedTime = selectedCalendar.get(Calendar.HOUR_OF_DAY) + ":" + selectedCalendar.get(Calendar.MINUTE);
                if (null != listener) {
                    listener.onTimeSelected(selectedCalendar);
                }
                slotSelected = false;
            }
        }, initialHour, initialMinute, true);

        timeDialog.show();

    }

    /**
     * Stores an already formatted time and resets hour, minute and the remembered slot to zero, so
     * the next date pick lands at midnight.
     */
    public void setSelectedTime(String selectedTime) {
        this.selectedTime = selectedTime;
        this.hour = 0;
        minute = 0;
        this.selectedSlot = 0;
    }

    /**
     * Returns the current instant; setting the zone does not change the millisecond value.
     */
    public long getNowMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(timeZone);
        return calendar.getTimeInMillis();
    }

    public Calendar getSelectedCalendar() {
        return selectedCalendar;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    /**
     * Reflects a slot's end only after a slot has been confirmed.
     */
    public long getEndMillis() {
        return endCalendar.getTimeInMillis();
    }

    public long getSelectedMillis() {
        return selectedCalendar.getTimeInMillis();
    }

    public String getSelectedTime() {
        return selectedTime;
    }

    public boolean isSlotSelected() {
        return slotSelected;
    }

    /**
     * Compares era, year and day of year as each calendar reads them in its own zone.
     */
    public boolean isSameDay(Calendar instance, Calendar otherInstance) {
        return instance.get(Calendar.ERA) == otherInstance.get(Calendar.ERA) &&
                instance.get(Calendar.YEAR) == otherInstance.get(Calendar.YEAR) &&
                instance.get(Calendar.DAY_OF_YEAR) == otherInstance.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True while the chosen time plus the given minutes is not before now; e.g. with a chosen time
     * of 12:00 and 30 minutes it stays true until 12:30.
     */
    public boolean isWithinMinutes(long minutes) {
        return getSelectedMillis() + (minutes * 60L * 1000L) >= getNowMillis();
    }

    /**
     * Ignored while a date dialog is showing. Without booking, or when days is negative, the range
     * is the next 7 days and the minimum moves forward by minutesToOrderInAdvance. With booking
     * the range is days ahead.
     */
    public void showDatePicker(Context context, DateSelectListener listener, int
            days, int minutesToOrderInAdvance, boolean bookTableFeatureEnable) {
        if (dateDialog != null && dateDialog.isShowing()) {
            return;
        }

        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH);
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);

        // The dialog gets a null callback; the positive button is replaced so the date is applied
        // only through applyDateSelectionAlt.
        dateDialog = new DatePickerDialog(context, ThemeUtils.isDarkTheme(context) ? R.style.DatePickerDark : R.style.DatePickerLight, null, year, month, day);
        dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.text_select), (dialogInterface, which) -> {
            applyDateSelectionAlt(listener, dialogInterface, which);
        });

        long nowMillis = System.currentTimeMillis();
        dateDialog.getDatePicker().setMinDate(nowMillis - 10000);

        Calendar maxDate = Calendar.getInstance();

        if (days < 0 || !bookTableFeatureEnable) {
            maxDate.add(Calendar.DAY_OF_MONTH, 7);
            long advanceMillis = TimeUnit.MINUTES.toMillis(minutesToOrderInAdvance);
            // E.g. 120 advance minutes at 23:00 moves the minimum date to the next day.
            dateDialog.getDatePicker().setMinDate(nowMillis - 10000 + advanceMillis);
        } else {
            maxDate.add(Calendar.DAY_OF_MONTH, days);
        }
        dateDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

        dateDialog.show();
    }

    /**
     * Uses the same range rules as showDatePicker, except that the advance-order minutes never
     * raise the minimum.
     */
    public void showDateRangePicker(Context context, DateSelectListener listener, int
            days, boolean bookTableFeatureEnable) {
        if (dateDialog != null && dateDialog.isShowing()) {
            return;
        }

        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH);
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);

        dateDialog = new DatePickerDialog(context, ThemeUtils.isDarkTheme(context) ? R.style.DatePickerDark : R.style.DatePickerLight, null, year, month, day);
        dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.text_select), (dialogInterface, which) -> {
            applyDateSelection(listener, dialogInterface, which);
        });

        long nowMillis = System.currentTimeMillis();
        dateDialog.getDatePicker().setMinDate(nowMillis - 10000);

        Calendar maxDate = Calendar.getInstance();

        if (days < 0 || !bookTableFeatureEnable) {
            maxDate.add(Calendar.DAY_OF_MONTH, 7);
        } else {
            maxDate.add(Calendar.DAY_OF_MONTH, days);
        }
        dateDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

        dateDialog.show();
    }

    /**
     * Receives selectedCalendar itself, not a copy.
     */
    public interface DateSelectListener {
        void onDateSelected(Calendar calendar);
    }

    public interface TimeSelectListener {
        void onTimeSelected(Calendar calendar);
    }

}
