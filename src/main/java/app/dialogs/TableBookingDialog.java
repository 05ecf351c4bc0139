/*
 * Shows a bottom sheet where the user picks a party size, a table and, for later bookings, a
 * schedule date and time, then writes the choices into the shared CurrentBooking singleton and
 * hands off to the subclass through onTableBookingConfirmed. The constructor wires the views and
 * two NumberAdapter lists, then requests the store's table booking settings; the response decides
 * which booking modes are offered, fills the table list and restores any earlier selection.
 * Picking a party size refilters the tables, and every selection change reruns
 * updateBookButtonState. The tableList field must stay index-aligned with the table adapter's
 * items, because confirmation looks up the table id by the selected position.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NumberAdapter;
import app.api.response.ApiClient;
import app.api.response.ApiResponseHandler;
import app.common.AppUtils;
import app.common.DateTimePicker;
import app.common.ErrorLogger;
import app.common.SpacingItemDecoration;
import app.common.UserSession;

import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Store;
import com.veldedor.models.datamodels.StoreTime;
import com.veldedor.models.datamodels.Table;
import com.veldedor.models.datamodels.TableSettings;
import com.veldedor.models.responsemodels.TableBookingSettingsResponse;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses decide what happens after a booking is confirmed; the dialog itself only records the
 * choices on CurrentBooking.
 */
public abstract class TableBookingDialog extends BottomSheetDialog implements View.OnClickListener {

    private final RecyclerView peopleRecycler;
    private final RecyclerView tableRecycler;
    private final NumberAdapter peopleAdapter;
    private final NumberAdapter tableAdapter;
    private final UserSession userSession;
    private final RadioButton bookNowRadio;
    private final RadioButton bookAtRestRadio;

    private final ApiResponseHandler responseValidator;
    private final EditText scheduleDateInput;
    private final EditText scheduleTimeInput;
    private final CustomFontButton bookButton;
    private final CustomFontTextView noTableText;
    /**
     * Null until the settings request succeeds; the date picker and filterTablesByPeople check for
     * this, and the confirm path reads booking fees from it.
     */
    private TableSettings tableSettings;
    private final Context context;
    private final Store store;
    public CurrentBooking currentBooking;
    private final Table preselectedTable;
    /**
     * Booking time slots from the loaded settings, passed to the time slot picker; the list is
     * cleared and refilled on each successful settings response.
     */
    private final List<StoreTime> storeTimes = new ArrayList<>();
    /**
     * Holds the Table objects behind the table adapter's labels in the same order, so position N
     * in the adapter maps to tableList.get(N) when the table id is read.
     */
    private List<Table> tableList;


    public TableBookingDialog(Context context, UserSession userSession, ApiResponseHandler responseValidator, Store store,
                              Table preselectedTable, String distanceMatrix) {
        super(context);
        this.context = context;
        this.store = store;
        this.userSession = userSession;
        this.responseValidator = responseValidator;
        this.preselectedTable = preselectedTable;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_table_booking);

        // The close button only dismisses; it does not touch CurrentBooking or call
        // onTableBookingConfirmed.
        findViewById(R.id.btnDialogAlertLeft).setOnClickListener(this::onCloseClicked);
        findViewById(R.id.btnBookTable).setOnClickListener(this);

        final CustomFontTextView reopenAt = findViewById(R.id.tvReopenAt);
        noTableText = findViewById(R.id.tvNoTable);
        bookButton = findViewById(R.id.btnBookTable);
        peopleRecycler = findViewById(R.id.rcvNoOfPeople);
        tableRecycler = findViewById(R.id.rcvTable);
        bookNowRadio = findViewById(R.id.rbBookNow);
        bookAtRestRadio = findViewById(R.id.rbBookAtRest);
        scheduleDateInput = findViewById(R.id.tvScheduleDate);
        scheduleTimeInput = findViewById(R.id.tvScheduleTime);
        scheduleDateInput.setOnClickListener(this);
        scheduleTimeInput.setOnClickListener(this);
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches do not dismiss the sheet, so within this class the
        // close button is the only way to end it.
        setCancelable(false);
        currentBooking = CurrentBooking.getInstance();
        // An existing schedule on the singleton is reused so earlier date and time picks survive
        // reopening; a new picker is created in the booking time zone only when none exists.
        if (currentBooking.getSchedule() == null) {
            final DateTimePicker schedule = new DateTimePicker(CurrentBooking.getInstance().getTimeZone());
            currentBooking.setSchedule(schedule);
        }
        // New bookings default to the scheduled path; prefillPreselectedTable switches this to
        // false for an immediate booking.
        currentBooking.setBookTableForFuture(true);

        // The default party sizes are 1 to 10; prefillPreselectedTable replaces them with the
        // range a preselected table allows.
        ArrayList<String> peopleList = new ArrayList<>();
        peopleList.add("1");
        peopleList.add("2");
        peopleList.add("3");
        peopleList.add("4");
        peopleList.add("5");
        peopleList.add("6");
        peopleList.add("7");
        peopleList.add("8");
        peopleList.add("9");
        peopleList.add("10");
        peopleAdapter = new NumberAdapter(peopleList) {
            @Override
            public void onItemSelected(String item, int position) {
                // Choosing a party size rebuilds the table list to fit that size before the button
                // state is checked.
                filterTablesByPeople(item);

                updateBookButtonState();
            }
        };
        peopleRecycler.addItemDecoration(new SpacingItemDecoration((int) context.getResources().getDimension(R.dimen.card_view_space_8dp), LinearLayout.HORIZONTAL));
        tableRecycler.addItemDecoration(new SpacingItemDecoration((int) context.getResources().getDimension(R.dimen.card_view_space_8dp), LinearLayout.HORIZONTAL));

        peopleRecycler.setAdapter(peopleAdapter);
        tableList = new ArrayList<>();


        tableAdapter = new NumberAdapter(new ArrayList<>()) {
            @Override
            public void onItemSelected(String item, int position) {
                // A table cannot be chosen before a party size, so the table selection is cleared
                // and the user is told to pick the size first.
                if (TextUtils.isEmpty(peopleAdapter.getSelectedItem())) {
                    AppUtils.showToast(getContext().getString(R.string.error_choose_number_of_people), getContext());
                    tableAdapter.clearSelection();
                }
                updateBookButtonState();
            }
        };

        tableRecycler.setAdapter(tableAdapter);
        // Runs last, so the settings callback finds every view and both adapters already set up.
        loadBookingSettings();
    }


    // Load booking settings from the API
    private void loadBookingSettings() {
        // The request carries the user id, server token and store id; a progress indicator stays
        // up until the callback fires.
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userSession.getUserId());
        map.put("server_token", userSession.getServerToken());
        map.put("store_id", store.getId());
        AppUtils.showProgress(context, false);
        ApiClient.getClient().create(ApiInterface.class).tableBookingSettings(map).enqueue(new Callback<TableBookingSettingsResponse>() {
            @Override
            public void onResponse(Call<TableBookingSettingsResponse> apiCall, Response<TableBookingSettingsResponse> response) {
                AppUtils.dismissProgress();
                // A failed or unsuccessful response leaves tableSettings null and the table list
                // empty.
                if (responseValidator.isSuccessful(response) && response.body().isSuccess()) {
                    tableSettings = response.body().getTableSettings();
                    storeTimes.clear();
                    storeTimes.addAll(tableSettings.getBookingTime());
                    // When both modes are allowed, a returning booking restores its radio choice,
                    // where type 1 is the at-restaurant option and type 2 is book now, matching
                    // the values written in onClick; otherwise at-restaurant is checked. When only
                    // one mode is allowed, the other radio is hidden.
                    if (tableSettings.isTableReservation() && tableSettings.isTableReservationWithOrder()) {
                        if (currentBooking.isTableBooking()) {
                            bookAtRestRadio.setChecked(currentBooking.getTableBookingType() == 1);
                            bookNowRadio.setChecked(currentBooking.getTableBookingType() == 2);
                        } else {
                            bookAtRestRadio.setChecked(true);
                        }
                    } else if (tableSettings.isTableReservation()) {
                        bookAtRestRadio.setChecked(true);
                        bookNowRadio.setVisibility(View.GONE);
                    } else if (tableSettings.isTableReservationWithOrder()) {
                        bookAtRestRadio.setVisibility(View.GONE);
                        bookNowRadio.setChecked(true);
                    }

                    // For an existing booking, the party size is applied and the tables are
                    // filtered before the table number is selected, so the selection falls within
                    // the filtered list.
                    if (currentBooking.isTableBooking()) {
                        scheduleDateInput.setText(currentBooking.getSchedule().getSelectedDate());
                        scheduleTimeInput.setText(currentBooking.getSchedule().getSelectedTime());
                        peopleAdapter.setSelectedItem(String.valueOf(currentBooking.getNumberOfPerson()));
                        filterTablesByPeople(String.valueOf(currentBooking.getNumberOfPerson()));
                        tableAdapter.setSelectedItem(String.valueOf(currentBooking.getTableNumber()));
                        updateBookButtonState();
                    } else {
                        // With no earlier booking, every table in the settings is listed
                        // unfiltered, and tableList is rebuilt in the same order as the labels.
                        ArrayList<String> tableNumbers = new ArrayList<>();
                        tableList.clear();
                        for (Table table : tableSettings.getTableList()) {
                            tableNumbers.add(table.getTableNo());
                            tableList.add(table);
                        }
                        tableAdapter.setItems(tableNumbers);
                        if (preselectedTable != null) {
                            prefillPreselectedTable();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TableBookingSettingsResponse> apiCall, Throwable t) {
                // On a network failure the error is logged and the progress indicator is removed;
                // the dialog stays open with empty lists.
                ErrorLogger.logThrowable("STORES_ACTIVITY", t);
                AppUtils.dismissProgress();
            }
        });
    }

    // Handle closing the dialog
    private void onCloseClicked(View view) {
        dismiss();
    }

    // Handle click events for buttons
    @Override
    public void onClick(View view) {
        int vId = view.getId();
        String toastMessage;
        // Confirmation checks party size first, then table, and shows a toast for the first
        // missing choice.
        if (vId == R.id.btnBookTable) {
            if (TextUtils.isEmpty(peopleAdapter.getSelectedItem())) {
                toastMessage = getContext().getString(R.string.error_choose_number_of_people);
            } else if (TextUtils.isEmpty(tableAdapter.getSelectedItem())) {
                toastMessage = getContext().getString(R.string.error_choose_table_number);
            } else {
                if (!currentBooking.isBookTableForFuture()) {
                    // Book now
                    currentBooking.setNumberOfPerson(Integer.parseInt(peopleAdapter.getSelectedItem()));
                    currentBooking.setTableNumber(Integer.parseInt(tableAdapter.getSelectedItem()));
                    // The table id is found by the adapter's selected position in tableList, which
                    // depends on both lists having been built together.
                    currentBooking.setTableId(tableList.get(tableAdapter.getSelectedPosition()).getId());
                    if (!bookNowRadio.isChecked()) {
                        currentBooking.setTableBookingType(1);
                    } else {
                        currentBooking.setTableBookingType(2);
                    }
                } else {
                    // Book for future
                    if (!currentBooking.getSchedule().isWithinMinutes(store.getScheduleOrderCreateAfterMinute()) ||
                            TextUtils.isEmpty(currentBooking.getSchedule().getSelectedDate()) ||
                            TextUtils.isEmpty(currentBooking.getSchedule().getSelectedTime())) {
                        if (TextUtils.isEmpty(scheduleDateInput.getText().toString().trim())) {
                            AppUtils.showToast(getContext().getString(R.string.msg_plz_select_schedule_date), getContext());
                            return;
                        } else {
                            AppUtils.showToast(getContext().getString(R.string.msg_plz_select_schedule_time), getContext());
                            return;
                        }
                    }
                    currentBooking.setNumberOfPerson(Integer.parseInt(peopleAdapter.getSelectedItem()));
                    currentBooking.setTableNumber(Integer.parseInt(tableAdapter.getSelectedItem()));
                    currentBooking.setTableId(tableList.get(tableAdapter.getSelectedPosition()).getId());
                    if (!bookNowRadio.isChecked()) {
                        currentBooking.setTableBookingType(1);
                    } else {
                        currentBooking.setTableBookingType(2);
                    }
                }
                // Every confirmed booking is stamped with the store id, delivery type 3 and the
                // booking fee from the loaded settings before the subclass callback runs.
                currentBooking.setSelectedStoreId(store.getId());
                currentBooking.setDeliveryType(3);
                currentBooking.setBookingFee(tableSettings.getBookingFees());
                onTableBookingConfirmed(store, currentBooking.getTableBookingType());
                return;
            }
            AppUtils.showToast(toastMessage, getContext());
        } else if (vId == R.id.tvScheduleDate) {
            showDatePicker();
        } else if (vId == R.id.tvScheduleTime) {
            // A time can be picked only after a date has been entered.
            if (TextUtils.isEmpty(scheduleDateInput.getText().toString().trim())) {
                toastMessage = getContext().getString(R.string.msg_plz_select_schedule_date);
                AppUtils.showToast(toastMessage, getContext());
            } else {
                showTimePicker();
            }
        }
    }

    public abstract void onTableBookingConfirmed(Store store, int tableBookingType);

    // Handle the selection of date in the date picker
    private void onDateSelected(Calendar date) {
        scheduleDateInput.setText(currentBooking.getSchedule().getSelectedDate());
        updateBookButtonState();
        // A new date clears the selected time in both the schedule and the field, so a time chosen
        // for another day is not carried over.
        currentBooking.getSchedule().setSelectedTime("");
        scheduleTimeInput.setText("");
    }

    // Handle the selection of time in the time picker
    private void onTimeSelected(Calendar date) {
        scheduleTimeInput.setText(currentBooking.getSchedule().getSelectedTime());
        updateBookButtonState();
    }

    // Show the date picker dialog
    private void showDatePicker() {
        if (currentBooking.isFutureOrder()) {
            // The date range picker is bounded by the settings' maximum reservation days, or 0
            // while settings have not loaded; nothing opens unless the booking is a future order.
            currentBooking.getSchedule().showDateRangePicker(getContext(), date -> onDateSelected(date), tableSettings != null ? tableSettings.getReservationMaxDays() : 0, true);
        }
    }

    // Show the time picker dialog
    private void showTimePicker() {
        if (currentBooking.isFutureOrder()) {
            // Time slots come from storeTimes, which stays empty until the settings load.
            currentBooking.getSchedule().showTimeSlotPicker(getContext(), date -> onTimeSelected(date), storeTimes, true, 0);
        }
    }

    // Prefill the selected table for the user
    private void prefillPreselectedTable() {
        // Runs only when the preselected table is user-bookable and marked as business; otherwise
        // the full table list from the settings stays in place.
        if (preselectedTable != null && preselectedTable.isIsUserCanBook() && preselectedTable.isBusiness()) {
            ArrayList<String> tableNumbers = new ArrayList<>();
            tableNumbers.add(preselectedTable.getTableNo());
            tableList.clear();
            tableList.add(preselectedTable);
            tableAdapter.setItems(tableNumbers);
            tableAdapter.setSelectedItem(String.valueOf(preselectedTable.getTableNo()));

            ArrayList<String> peopleList = new ArrayList<>();
            // Party sizes run from the table's minimum up to the smaller of its maximum and the
            // settings' seat cap; for example, min 2, max 6 and a cap of 4 give 2, 3 and 4.
            for (int i = preselectedTable.getTableMinPerson(); i <= preselectedTable.getTableMaxPerson() && i <= tableSettings.getReservationPersonMaxSeat(); i++) {
                peopleList.add(String.valueOf(i));
            }
            peopleAdapter.setItems(peopleList);

            // An immediate booking of a preselected table fixes the date to today and the time to
            // now, disables both fields, and switches the booking off the scheduled path.
            scheduleDateInput.setText(currentBooking.getSchedule().dateFormat.format(new Date()));
            scheduleDateInput.setEnabled(false);
            // The hour and minute are joined without zero padding, so 9 hours and 5 minutes give
            // "9:5".
            String currentTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + Calendar.getInstance().get(Calendar.MINUTE);
            scheduleTimeInput.setText(currentTime);
            currentBooking.setBookTableForFuture(false);
            scheduleTimeInput.setEnabled(false);
        }
    }

    // Update the book button state based on the user's selections
    private void updateBookButtonState() {
        // The button is enabled and fully opaque only when the date, time, party size and table
        // are all non-empty; otherwise it is disabled and drawn at half opacity.
        if (!TextUtils.isEmpty(scheduleDateInput.getText().toString().trim()) &&
                !TextUtils.isEmpty(scheduleTimeInput.getText().toString().trim()) &&
                !TextUtils.isEmpty(peopleAdapter.getSelectedItem()) &&
                !TextUtils.isEmpty(tableAdapter.getSelectedItem())) {
            bookButton.setEnabled(true);
            bookButton.setAlpha(1);
        } else {
            bookButton.setEnabled(false);
            bookButton.setAlpha(0.5f);
        }
    }

    // Filter tables based on the number of people
    private void filterTablesByPeople(String item) {
        int numberOfPeople = Integer.parseInt(item);
        // Filtering is skipped when a preselected table with an id is present, so the list stays
        // limited to that one table, and while no settings have loaded (no tables to filter).
        if (tableSettings != null && (preselectedTable == null || TextUtils.isEmpty(preselectedTable.getId()))) {
            ArrayList<String> tableNumbers = new ArrayList<>();
            tableList.clear();
            for (Table table : tableSettings.getTableList()) {
                // A table is kept when the party size falls within its minimum and maximum
                // inclusive and it is bookable and marked as business; for example, size 4 keeps a
                // 2 to 4 table and drops a 5 to 8 table.
                if (numberOfPeople >= table.getTableMinPerson() && numberOfPeople <= table.getTableMaxPerson() && table.isIsUserCanBook() && table.isBusiness()) {
                    tableNumbers.add(table.getTableNo());
                    tableList.add(table);
                }
            }
            tableAdapter.setItems(tableNumbers);

            // The view below the table area is re-anchored under whichever of the no-table message
            // or the table list is visible, so the layout does not leave a gap where the hidden
            // view was.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.tvOrder).getLayoutParams();

            if (tableNumbers.isEmpty()) {
                noTableText.setVisibility(View.VISIBLE);
                tableRecycler.setVisibility(View.GONE);
                layoutParams.topToBottom = noTableText.getId();
            } else {
                tableRecycler.setVisibility(View.VISIBLE);
                layoutParams.topToBottom = tableRecycler.getId();
                noTableText.setVisibility(View.GONE);
            }
            findViewById(R.id.tvOrder).setLayoutParams(layoutParams);
        }
    }
}
