/*
 * Binds a list of promo codes into rows, each showing an image, the code name, its details and a
 * set of optional condition lines: completed orders, first users, minimum order, maximum discount,
 * minimum items, date range, daily time window, weeks, months and days. The image size is worked
 * out once in the constructor from the screen width and applied to every row. Each condition line
 * that is shown also turns on the terms button and the divider. Date and time text is reformatted
 * through the shared ApiResponseHandler formatters. When the apply button is enabled, a click
 * passes the row's PromoCodes to the subclass through onApplyPromo.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.api.response.ApiResponseHandler;
import app.common.ErrorLogger;
import app.common.ImageFileHelper;
import app.common.UserSession;
import com.veldedor.models.datamodels.PromoCodes;
import com.veldedor.models.singleton.CurrentBooking;
import com.elluminatiinc.veldedor.R;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This adapter populates promo code list
 */
public abstract class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoHolder> {

    /*List of promocode*/
    private final List<PromoCodes> promoCodes;

    /*Application context*/
    private final Context context;

    /*Width of an image*/
    private int imageWidth;

    /*Height of an image*/
    private final int imageHeight;

    /*Helper for loading the promo images*/
    private final ImageFileHelper imageLoader;

    /*apply button visibility*/
    private final boolean showApplyButton;

    /**
     * Shared singleton that supplies isoDateFormat for parsing, and shortDateFormat and
     * time12Format for display, in onBindViewHolder.
     */
    private final ApiResponseHandler formatter;

    /**
     * Default constructor for a class
     *
     * @param context       Context
     * @param promoCodes    List of all promocodes
     * @param showApplyPromo it is true then apply button will be visible
     */
    public PromoAdapter(Context context, List<PromoCodes> promoCodes, boolean showApplyPromo) {
        this.context = context;
        this.promoCodes = promoCodes;
        this.imageLoader = new ImageFileHelper(context);
        this.showApplyButton = showApplyPromo;
        formatter = ApiResponseHandler.getInstance();

        // set image width as a quarter of the screen width left after the padding
        int padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_padding);
        // Starts from the full display width in pixels and is narrowed on the next line; the field
        // stays non-final only because of this two-step assignment.
        this.imageWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Five paddings are taken off before dividing by four. For example, a 1080 px screen with
        // a 16 px padding gives (1080 - 80) / 4 = 250 px wide, and the height below becomes (int)
        // (250 / 1.25) = 200 px.
        this.imageWidth = (imageWidth - (padding * 5)) / 4;

        // set height little less then width
        this.imageHeight = (int) (imageWidth / 1.25);

    }

    /**
     * Implemented by the subclass. It is called with the row's bound promo code only when the
     * apply button is visible and a user id is present.
     */
    public abstract void onApplyPromo(PromoCodes selectedCode);

    @Override
    public int getItemCount() {
        return promoCodes.size();
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(PromoHolder holder, int position) {

        // Rows are recycled, so every view touched below is given an explicit state on each bind
        // so nothing carries over from an earlier promo.
        final PromoCodes promoCode = promoCodes.get(position);

        // Writes straight into the existing layout params so every row, recycled or new, gets the
        // same fixed image size before Glide loads into it.
        holder.promoImage.getLayoutParams().width = imageWidth;
        holder.promoImage.getLayoutParams().height = imageHeight;

        // Loads a URL sized for this image view and shows a thumbnail request first. The same
        // placeholder drawable covers both loading and failure, and dontAnimate skips the fade
        // when the image arrives.
        Glide.with(context)
                .load(this.imageLoader.getSizedImageUrl(promoCode.getImageUrl(), holder.promoImage))
                .thumbnail(imageLoader.getThumbnailRequest(holder.promoImage, promoCode.getImageUrl()))
                .dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null))
                .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null))
                .into(holder.promoImage);

        // set code
        holder.promoCodeView.setText(promoCode.getPromoCodeName());
        // set details
        holder.detailView.setText(promoCode.getPromoDetails());
        // gone terms button
        holder.termsButton.setVisibility(View.GONE);
        // The terms button is reset to GONE just above, and each condition block below turns it
        // back on. The divider is set visible here whether or not any condition applies.
        holder.divider.setVisibility(View.VISIBLE);

        // Both the count and the flag must agree. A count of 3 with the flag false, or a count of
        // 0 with the flag true, hides the completed-order line.
        if (promoCode.getPromoApplyAfterCompletedOrder() > 0 && promoCode.isPromoApplyOnCompletedOrder()) {
            holder.completeOrderView.setVisibility(View.VISIBLE);
            holder.termsButton.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            // The count is passed as a string into the format resource, for example "3".
            holder.completeOrderView.setText(context.getResources().getString(R.string.text_promo_appy_after_complete_order, String.valueOf(promoCode.getPromoApplyAfterCompletedOrder())));
        } else {
            // gone completed order view
            holder.completeOrderView.setVisibility(View.GONE);
        }

        // The value shown in the first-users text is getPromoRecursionType, and it is used only
        // when isPromoRequiredUses is also true.
        if (promoCode.getPromoRecursionType() > 0 && promoCode.isPromoRequiredUses()) {
            holder.termsButton.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.firstUserView.setVisibility(View.VISIBLE);
            holder.firstUserView.setText(context.getResources().getString(R.string.text_promo_appy_first_users, String.valueOf(promoCode.getPromoRecursionType())));
        } else {
            holder.firstUserView.setVisibility(View.GONE);
        }

        // set the details of min order limit
        if (promoCode.getPromoCodeApplyOnMinimumAmount() > 0 && promoCode.isPromoHaveMinimumAmountLimit()) {
            holder.termsButton.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.minOrderView.setVisibility(View.VISIBLE);
            // The currency from the CurrentBooking singleton is joined to the minimum amount with
            // no separator between them.
            holder.minOrderView.setText(context.getResources().getString(R.string.text_promo_appy_min_order, CurrentBooking.getInstance().getCurrency() + promoCode.getPromoCodeApplyOnMinimumAmount()));
        } else {
            holder.minOrderView.setVisibility(View.GONE);
        }

        // Needs both a positive maximum discount and the limit flag. A type-1 code with a maximum
        // of 20 shows "20%", and any other type shows the currency followed by 20.
        if (promoCode.getPromoCodeMaxDiscountAmount() > 0 && promoCode.isPromoHaveMaxDiscountLimit()) {
            holder.termsButton.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.upToDiscountView.setVisibility(View.VISIBLE);

            // show discount as a percentage (type 1) or as an amount
            holder.upToDiscountView.setText(context.getResources().getString(R.string.text_promo_discount,
                    promoCode.getPromoCodeType() == 1
                            ? promoCode.getPromoCodeMaxDiscountAmount() + "%"
                            : CurrentBooking.getInstance().getCurrency() + promoCode.getPromoCodeMaxDiscountAmount())
            );
        } else {
            holder.upToDiscountView.setVisibility(View.GONE);
        }

        if (promoCode.getPromoCodeApplyOnMinimumItemCount() > 0 && promoCode.isPromoHaveItemCountLimit()) {
            holder.termsButton.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.minItemView.setVisibility(View.VISIBLE);
            holder.minItemView.setText(context.getResources().getString(R.string.text_promo_min_item, String.valueOf(promoCode.getPromoCodeApplyOnMinimumItemCount())));
        } else {
            // gone minimum item view
            holder.minItemView.setVisibility(View.GONE);
        }

        // With showApplyButton false the button is hidden, and the user-id check below is skipped
        // entirely.
        if (showApplyButton) {
            holder.applyButton.setVisibility(View.VISIBLE);

            // Without a user id the button is dimmed and drops any click listener an earlier bind
            // attached.
            if (TextUtils.isEmpty(UserSession.getInstance(context).getUserId())) {
                holder.applyButton.setAlpha(0.5f);
                holder.applyButton.setOnClickListener(null);
            } else {
                // activate the apply promo button
                holder.applyButton.setAlpha(1.0f);
                // The lambda captures this bind's promoCode. Because the listener is replaced on
                // every bind, a recycled row applies the code it currently shows.
                holder.applyButton.setOnClickListener(v -> onApplyClick(promoCode, v));
            }
        } else {
            // hide apply button when it is not required
            holder.applyButton.setVisibility(View.GONE);
        }
        // Runs only when the date flag is set and both date strings are non-empty; otherwise the
        // date line is hidden.
        if (promoCode.isPromoHaveDate()
                && !TextUtils.isEmpty(promoCode.getPromoStartDate())
                && !TextUtils.isEmpty(promoCode.getPromoExpireDate())) {
            try {
                // Both dates are parsed with the ISO format and then re-rendered in the short
                // format. A ParseException from either string hides the date line and leaves the
                // terms button as the earlier blocks set it.
                Date startDate = formatter.isoDateFormat.parse(promoCode.getPromoStartDate());
                Date endDate = formatter.isoDateFormat.parse(promoCode.getPromoExpireDate());

                if (startDate != null && endDate != null) {
                    holder.promoDateView.setText(context.getResources().getString(R.string.text_promo_date, formatter.shortDateFormat.format(startDate), formatter.shortDateFormat.format(endDate)));
                }
                holder.promoDateView.setVisibility(View.VISIBLE);
                holder.termsButton.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
                holder.promoDateView.setVisibility(View.GONE);
            }
        } else {
            holder.promoDateView.setVisibility(View.GONE);
        }

        //set Time
        if (promoCode.isPromoHaveDate()
                && !TextUtils.isEmpty(promoCode.getPromoStartTime())
                && !TextUtils.isEmpty(promoCode.getPromoEndTime())) {
            try {
                // Times are split on ":" and read as hour then minute; for example "09:30" gives
                // hour 9 and minute 30.
                String startTimeArray[] = promoCode.getPromoStartTime().split(":");
                String endTimeArray[] = promoCode.getPromoEndTime().split(":");

                // The calendar starts at the current date and time; only the time fields are
                // overwritten, because the value is used just to format a clock time.
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimeArray[0]));
                startCalendar.set(Calendar.MINUTE, Integer.parseInt(startTimeArray[1]));
                startCalendar.set(Calendar.SECOND, 0);
                startCalendar.set(Calendar.MILLISECOND, 0);

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTimeArray[0]));
                endCalendar.set(Calendar.MINUTE, Integer.parseInt(endTimeArray[1]));
                endCalendar.set(Calendar.SECOND, 0);
                endCalendar.set(Calendar.MILLISECOND, 0);

                holder.promoTimeView.setText(context.getResources().getString(R.string.text_promo_time, formatter.time12Format.format(startCalendar.getTime()), formatter.time12Format.format(endCalendar.getTime())));

                holder.promoTimeView.setVisibility(View.VISIBLE);
                holder.termsButton.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);

            } catch (NumberFormatException e) {
                // A non-numeric hour or minute lands here and hides the time line, without
                // affecting the other condition lines.
                ErrorLogger.logException("CHECKOUT_ACTIVITY", e);
                holder.promoTimeView.setVisibility(View.GONE);
            }
        } else {
            holder.promoTimeView.setVisibility(View.GONE);
        }
        // A null or empty weeks list hides the line. Otherwise the entries are joined with ", "
        // and there is no separator after the last one, so ["1", "2", "3"] becomes "1, 2, 3".
        if (promoCode.getWeeks() != null && !promoCode.getWeeks().isEmpty()) {
            StringBuilder weeksName = new StringBuilder();
            int size = promoCode.getWeeks().size();

            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    weeksName.append(promoCode.getWeeks().get(i));
                } else {
                    weeksName.append(promoCode.getWeeks().get(i)).append(", ");
                }
            }
            // show the week name which are valid for promo code
            holder.promoWeekView.setText(context.getResources().getString(R.string.text_promo_week, weeksName.toString()));
            holder.promoWeekView.setVisibility(View.VISIBLE);
            holder.termsButton.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.promoWeekView.setVisibility(View.GONE);
        }
        // Months are joined the same way as weeks; a null or empty list hides the month line.
        if (promoCode.getMonths() != null && !promoCode.getMonths().isEmpty()) {
            StringBuilder monthsName = new StringBuilder();
            int size = promoCode.getMonths().size();

            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    monthsName.append(promoCode.getMonths().get(i));
                } else {
                    monthsName.append(promoCode.getMonths().get(i)).append(", ");
                }
            }
            // show the months name which are valid for promo code
            holder.promoMonthView.setText(context.getResources().getString(R.string.text_promo_month, monthsName.toString()));
            holder.promoMonthView.setVisibility(View.VISIBLE);
            holder.termsButton.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.promoMonthView.setVisibility(View.GONE);
        }
        // Days are joined the same way as weeks and months; a null or empty list hides the day
        // line.
        if (promoCode.getDays() != null && !promoCode.getDays().isEmpty()) {
            StringBuilder daysName = new StringBuilder();
            int size = promoCode.getDays().size();

            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    daysName.append(promoCode.getDays().get(i));
                } else {
                    daysName.append(promoCode.getDays().get(i)).append(", ");
                }
            }
            // show the days name which are valid for promo code
            holder.promoDayView.setText(context.getResources().getString(R.string.text_promo_day, daysName.toString()));
            holder.promoDayView.setVisibility(View.VISIBLE);
            holder.termsButton.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.promoDayView.setVisibility(View.GONE);
        }
    }

    /**
     * The clicked view is ignored; only the promo code captured at bind time is forwarded to the
     * subclass.
     */
    private void onApplyClick(PromoCodes promoCode, View v) {
        onApplyPromo(promoCode);
    }

    @Override
    public PromoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false for attachToRoot because RecyclerView attaches the row itself, while the
        // parent still supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_detail, parent, false);
        return new PromoHolder(v);
    }

    /**
     * Holder for a promo code item
     */
    public static class PromoHolder extends RecyclerView.ViewHolder {

        /**
         * Its width and height params are overwritten on every bind with the sizes computed in the
         * constructor.
         */
        ImageView promoImage;
        TextView promoCodeView;
        TextView detailView;

        /**
         * A TextView that acts as the apply button. Its alpha and click listener are reset on each
         * bind according to the user session.
         */
        TextView applyButton;

        /*TextView to show the completed orders condition*/
        TextView completeOrderView;

        /*TextView to show the first users condition*/
        TextView firstUserView;

        /**
         * Shown only when the minimum amount is positive and the minimum-amount flag is set.
         */
        TextView minOrderView;

        /**
         * Holds either a percentage or a currency amount, depending on the promo code type.
         */
        TextView upToDiscountView;

        /**
         * Shown only when the minimum item count is positive and the item-count flag is set.
         */
        TextView minItemView;

        /**
         * Holds the start and end dates, reformatted from their ISO strings.
         */
        TextView promoDateView;

        /**
         * Holds the start and end times rendered in the 12-hour format.
         */
        TextView promoTimeView;

        /**
         * Holds the comma-joined list of valid days.
         */
        TextView promoDayView;

        /**
         * Holds the comma-joined list of valid weeks.
         */
        TextView promoWeekView;

        /**
         * Holds the comma-joined list of valid months.
         */
        TextView promoMonthView;

        /**
         * Set visible on every bind, whether or not any condition line is shown.
         */
        View divider;

        /**
         * Visible only when at least one condition block in onBindViewHolder shows its line.
         */
        TextView termsButton;


        /**
         * Looks up every view once per inflated row. The five schedule lines start GONE, so a new
         * row shows none of them until a bind turns them on.
         */
        public PromoHolder(View itemView) {
            super(itemView);
            promoImage = itemView.findViewById(R.id.ivPromo);
            promoCodeView = itemView.findViewById(R.id.tvPromoCode);
            detailView = itemView.findViewById(R.id.tvPromoCodeDetail);

            applyButton = itemView.findViewById(R.id.btnApplyPromo);

            /*get references for view*/
            completeOrderView = itemView.findViewById(R.id.tvCompleteOrder);

            // Filled with the first-users text when the recursion type is positive and uses are
            // required.
            firstUserView = itemView.findViewById(R.id.tvFirstUser);
            minOrderView = itemView.findViewById(R.id.tvMinOrderPrice);

            upToDiscountView = itemView.findViewById(R.id.tvUpToDiscount);
            minItemView = itemView.findViewById(R.id.tvMinItem);

            promoDateView = itemView.findViewById(R.id.tvPromoDate);
            // Hidden at creation; the date block in onBindViewHolder sets its final state on each
            // bind.
            promoDateView.setVisibility(View.GONE);

            promoTimeView = itemView.findViewById(R.id.tvPromoTime);
            promoTimeView.setVisibility(View.GONE);

            promoDayView = itemView.findViewById(R.id.tvPromoDay);
            promoDayView.setVisibility(View.GONE);

            promoWeekView = itemView.findViewById(R.id.tvPromoWeek);
            promoWeekView.setVisibility(View.GONE);

            promoMonthView = itemView.findViewById(R.id.tvPromoMonth);
            promoMonthView.setVisibility(View.GONE);


            divider = itemView.findViewById(R.id.div);
            // The terms button starts in whatever state the layout gives it; onBindViewHolder
            // hides it first and then shows it if any condition applies.
            termsButton = itemView.findViewById(R.id.btnTC);
        }
    }
}
