/*
 * Static helpers shared across screens: an app-wide progress dialog, error and toast reporting, a
 * check of whether a store is open at a given time, and small conversions for units, bitmaps,
 * HTML, strings, resources and intents. showProgress and dismissProgress share the static
 * progressDialog and progressView, and showProgress does nothing while a dialog is still showing,
 * so each show needs a dismiss before a new spinner can appear. handleErrorCode can reach
 * logoutAndGoToLogin, which clears the cart and session and stores a new device token from
 * randomString.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.LayoutDirection;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

import com.veldedor.LoginActivity;
import com.veldedor.component.CustomCircularProgressView;
import com.veldedor.models.datamodels.DayTime;
import com.veldedor.models.datamodels.FamousProductsTags;
import com.veldedor.models.datamodels.StoreClosedResult;
import com.veldedor.models.datamodels.StoreTime;
import com.veldedor.models.singleton.CurrentBooking;
import com.elluminatiinc.veldedor.R;
import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import app.adapter.StoreTimeAdapter;
import app.api.response.ApiResponseHandler;

public class AppUtils {
	/**
	 * Shared generator for randomString, created once for the class.
	 */
	private static final Random random = new Random();
	/**
	 * Holds the last dialog built by showProgress; dismissProgress dismisses it but leaves the
	 * reference set.
	 */
	private static Dialog progressDialog;
	private static CustomCircularProgressView progressView;

	/**
	 * Shows nothing while a dialog is showing, when no network is reported or when the activity is
	 * finishing. The context must be an AppCompatActivity because of the cast.
	 */
	public static void showProgress(Context context, boolean canCancel) {
		if (progressDialog != null && progressDialog.isShowing()) return;

		if (isNetworkAvailable(context) && !((AppCompatActivity) context).isFinishing()) {
			progressDialog = new Dialog(context, R.style.AppTheme);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(R.layout.circuler_progerss_bar_two);
			// The transparent background, status bar and navigation bar leave only the progress
			// view visible over the screen.
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			progressDialog.getWindow().setStatusBarColor(Color.TRANSPARENT);
			progressDialog.getWindow().setNavigationBarColor(Color.TRANSPARENT);

			progressView = progressDialog.findViewById(R.id.ivProgressBarTwo);
			progressView.startProgressAnimation();
			progressDialog.setCancelable(canCancel);

			WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
			layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			progressDialog.getWindow().setAttributes(layoutParams);
			progressDialog.getWindow().setDimAmount(0);
			progressDialog.show();
		}
	}

	/**
	 * Codes 999 and 534 log the user out and open the login screen. Every code, these included,
	 * then toasts a non-null message.
	 */
	public static void handleErrorCode(int errorCode, String message, Context context) {
		switch (errorCode) {
			case 999:
			case 534:
				logoutAndGoToLogin(context);
				break;
		}

		if (message != null) {
			showToast(message, context);
		}
	}

	/**
	 * Looks up a string named http_error_ plus the code, so 404 reads http_error_404. A missing
	 * name resolves to id 0, getString throws NotFoundException, and the error is logged with no
	 * toast shown.
	 */
	public static void showHttpError(int errorCode, Context context) {
		String errorString = "http_error_" + errorCode;
		try {
			showToast(context.getResources().getString(context.getResources().getIdentifier(errorString, "string", context.getPackageName())), context);
		} catch (Resources.NotFoundException e) {
			ErrorLogger.logException("Utils", e);
		}
	}

	public static void showMessage(String message, Context context) {
		if (message != null) {
			showToast(message, context);
		}
	}

	public static void showToast(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * For bookings the given calendar is copied, zone included; otherwise orderDate is parsed as a
	 * UTC timestamp with milliseconds. Every DayTime is rewritten in place with HH:mm text and
	 * calendars on the order's date, then sorted. The result starts as open with text_open, and a
	 * parse failure is logged and returns it as is.
	 */
	@SuppressLint("DefaultLocale")
	public static StoreClosedResult getStoreClosedStatus(Context context, List<StoreTime> storeTime, String orderDate, String timezone, boolean isBooking, Calendar orderBookCal) {
		StoreClosedResult storeClosedResult = new StoreClosedResult();
		storeClosedResult.setReOpenAt(context.getResources().getString(R.string.text_open));
		try {
			boolean isStoreClosed = false;
			// Store hours are wall-clock times of the store's zone (the device's while none is known).
			Calendar calendar = timezone == null ? Calendar.getInstance() : Calendar.getInstance(TimeZone.getTimeZone(timezone));

			if (isBooking) {
				calendar = (Calendar) orderBookCal.clone();
			} else {
				SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
				utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				calendar.setTime(utcFormat.parse(orderDate));
			}
			String openAtTime = "";
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so todayDay runs 0 to 6 and is
			// compared with StoreTime.getDay.
			int todayDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;

			boolean isStoreFullOrOff = false;

			if (storeTime != null && !storeTime.isEmpty()) {
				for (StoreTime store : storeTime) {
					for (DayTime dayTime : store.getDayTime()) {
						// Times are minutes from midnight: 570 gives hour 9, minute 30, text 09:30
						// and a calendar at 09:30:00.000 on the order's date.
						int startTimeHour = dayTime.getStoreOpenTimeMinute() / 60;
						int startTimeMin = dayTime.getStoreOpenTimeMinute() % 60;
						dayTime.setStoreOpenTime(String.format("%02d:%02d", startTimeHour, startTimeMin));
						Calendar storeOpenTimeCal = (Calendar) calendar.clone();
						storeOpenTimeCal.set(Calendar.HOUR_OF_DAY, startTimeHour);
						storeOpenTimeCal.set(Calendar.MINUTE, startTimeMin);
						storeOpenTimeCal.set(Calendar.SECOND, 0);
						storeOpenTimeCal.set(Calendar.MILLISECOND, 0);
						dayTime.setOpenTimeCalendar(storeOpenTimeCal);

						int closeTimeHour = dayTime.getStoreCloseTimeMinute() / 60;
						int closeTimeMin = dayTime.getStoreCloseTimeMinute() % 60;
						dayTime.setStoreCloseTime(String.format("%02d:%02d", closeTimeHour, closeTimeMin));
						Calendar storeClosedTimeCal = (Calendar) calendar.clone();
						storeClosedTimeCal.set(Calendar.HOUR_OF_DAY, closeTimeHour);
						storeClosedTimeCal.set(Calendar.MINUTE, closeTimeMin);
						storeClosedTimeCal.set(Calendar.SECOND, 0);
						storeClosedTimeCal.set(Calendar.MILLISECOND, 0);
						dayTime.setClosedTimeCalendar(storeClosedTimeCal);
					}
					Collections.sort(store.getDayTime());
				}


				// Only the first entry for today is examined. When no entry has today's day,
				// isStoreClosed stays false and the store counts as open.
				for (StoreTime store : storeTime) {
					if (store.getDay() == todayDay) {
						// Full-time store or booking hours win over every slot. A day with neither
						// store nor booking open is closed and flagged as off for the message.
						if (store.isStoreOpenFullTime() || store.isBookingOpenFullTime()) {
							isStoreClosed = false;
							break;
						} else if (!(store.isStoreOpen() || store.isBookingOpen())) {
							isStoreFullOrOff = true;
							isStoreClosed = true;
							break;
						}
						if (store.getDayTime().isEmpty()) {
							isStoreClosed = true;
							break;
						}
						Iterator<DayTime> iterator = store.getDayTime().iterator();
						while (iterator.hasNext()) {
							DayTime dayTime = iterator.next();
							// Because && binds before ||, the store is open strictly inside a slot
							// or exactly at its opening minute, but not exactly at closing.
							if (calendar.after(dayTime.getOpenTimeCalendar()) && calendar.before(dayTime.getClosedTimeCalendar()) || calendar.compareTo(dayTime.getOpenTimeCalendar()) == 0) {
								isStoreClosed = false;
								break;
							} else if (calendar.before(dayTime.getOpenTimeCalendar()) && TextUtils.isEmpty(openAtTime)) {
								openAtTime = dayTime.getStoreOpenTime();
								isStoreClosed = true;
								break;
							} else {
								isStoreClosed = true;
							}
						}
						break;
					}
				}
			}
			storeClosedResult.setStoreClosed(isStoreClosed);
			if (isStoreClosed) {
				String reOpenAtTime;
				if (!TextUtils.isEmpty(openAtTime)) {
					reOpenAtTime = context.getResources().getString(R.string.text_reopen_at) + " " + openAtTime;
				} else {
					// Today means that the device's current date and the order date format alike
					// under ApiResponseHandler's dateFormat. Otherwise the order's weekday is
					// named in the default locale.
					boolean isItToday = ApiResponseHandler.getInstance().dateFormat.format(new Date()).equals(ApiResponseHandler.getInstance().dateFormat.format(calendar.getTime()));
					reOpenAtTime = isItToday
							? (isStoreFullOrOff
							? context.getResources().getString(R.string.text_store_delivery_off) + " " + context.getResources().getString(R.string.text_today)
							: context.getResources().getString(R.string.text_store_closed_on) + " " + context.getResources().getString(R.string.text_today)
					)
							: (isStoreFullOrOff
							? context.getResources().getString(R.string.text_store_delivery_off) + " " + calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
							: context.getResources().getString(R.string.text_store_closed_on) + " " + calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
					);
				}
				storeClosedResult.setReOpenAt(reOpenAtTime);
			}
		} catch (ParseException e) {
			ErrorLogger.logException(StoreTimeAdapter.class.getName(), e);
		}
		return storeClosedResult;
	}

	/**
	 * The result is truncated, not rounded: 10 dp at density 2.75 gives 27.5 and returns 27.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * distanceTo gives metres, scaled by 0.001 for kilometres or 0.000621371 for miles, so 1500 m
	 * gives 1.5 km or about 0.932 miles. Either point null returns 0.0.
	 */
	public static double distanceBetween(LatLng latLngA, LatLng latLngB, boolean isInKm) {
		if (latLngA != null & latLngB != null) {
			Location locationA = new Location("");
			locationA.setLatitude(latLngA.latitude);
			locationA.setLongitude(latLngA.longitude);

			Location locationB = new Location("");
			locationB.setLatitude(latLngB.latitude);
			locationB.setLongitude(latLngB.longitude);
			return (locationA.distanceTo(locationB) * (isInKm ? 0.001 : 0.000621371));
		} else {
			return 0.0;
		}
	}

	/**
	 * A BitmapDrawable holding a bitmap returns that same bitmap. Anything else is drawn into a
	 * new ARGB_8888 bitmap of its intrinsic size, or 1x1 when it reports none, and its bounds are
	 * changed to fit.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}

		Bitmap bitmap;
		if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static Spanned fromHtml(String html) {
		// Legacy mode on API 24 and later keeps the block spacing of the single-argument call used
		// below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);// for 24 api and more
		} else {
			return Html.fromHtml(html);// or for older api
		}
	}

	/**
	 * Picks 20 characters from the 62 letters and digits; logoutAndGoToLogin stores the result as
	 * the new device token.
	 */
	public static String randomString() {
		char[] chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
		StringBuilder sb = new StringBuilder(20);
		for (int i = 0; i < 20; i++) {
			char c = chars[random.nextInt(chars.length)];
			sb.append(c);
		}
		return sb.toString();
	}

	public static String ordinalSuffix(int value) {
		// Values ending in 11, 12 and 13 take "th". Otherwise the last digit decides: 1st, 22nd,
		// 103rd, 14th.
		if ((value % 100 < 11) || (value % 100 > 13)) {
			switch (value % 10) {
				case 1:
					return value + "st";
				case 2:
					return value + "nd";
				case 3:
					return value + "rd";
			}
		}
		return value + "th";
	}

	/**
	 * A too-large index or a null element falls back to the first element, so ["a", "b"] at index
	 * 5 gives "a". A null or empty list, or a null first element, gives "". The index must not be
	 * negative.
	 */
	public static String getStringAt(List<String> list, int index) {
		if (list != null) {
			if ((index >= list.size()) || list.get(index) == null) {
				if (list.isEmpty()) {
					return "";
				} else if (list.get(0) == null) {
					return "";
				}
				index = 0;
			}
			return list.get(index);
		}
		return "";
	}

	/**
	 * Layers a circle tinted with ThemeUtils.primaryColor under the icon tinted white. On API 23
	 * and later the layers are sized from the 24dp and 12dp dimension resources and centred; below
	 * that both fill the LayerDrawable's bounds.
	 */
	public static Drawable createIconWithBadge(Context context, int iconDrawable) {
		Drawable roundCircle = AppCompatResources.getDrawable(context, R.drawable.shape_round);
		roundCircle.setTint(ThemeUtils.primaryColor);
		roundCircle.setAlpha(255);

		Drawable icon = AppCompatResources.getDrawable(context, iconDrawable);
		icon.setTint(Color.WHITE);

		Drawable[] layers = {roundCircle, icon};
		LayerDrawable layerDrawable = new LayerDrawable(layers);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			layerDrawable.setLayerSize(0, context.getResources().getDimensionPixelSize(R.dimen.dimen_icon_24dp), context.getResources().getDimensionPixelSize(R.dimen.dimen_icon_24dp));
			layerDrawable.setLayerSize(1, context.getResources().getDimensionPixelSize(R.dimen.dimen_icon_12dp), context.getResources().getDimensionPixelSize(R.dimen.dimen_icon_12dp));
			// Center both layers
			layerDrawable.setLayerGravity(0, Gravity.CENTER);
			layerDrawable.setLayerGravity(1, Gravity.CENTER);
		}
		return layerDrawable;
	}

	/**
	 * Puts ", " between tags but not after the last; an empty list gives "".
	 */
	public static String joinTags(ArrayList<FamousProductsTags> tags) {
		StringBuilder tag = new StringBuilder();
		for (int i = 0; i < tags.size(); i++) {
			tag.append(tags.get(i).getTag());
			if (i != tags.size() - 1) {
				tag.append(", ");
			}
		}
		return tag.toString();
	}

	/**
	 * The output follows tagIds order, each id taking the first tag whose id matches ignoring
	 * case; ids with no match are skipped. For example, ids b, x, a with tags a Pizza and b Burger
	 * give "Burger, Pizza".
	 */
	public static String joinTagNames(ArrayList<String> tagIds, ArrayList<FamousProductsTags> tags) {
		StringBuilder tag = new StringBuilder();
		for (int i = 0; i < tagIds.size(); i++) {
			for (FamousProductsTags famousProductsTag : tags) {
				if (tagIds.get(i).equalsIgnoreCase(famousProductsTag.getTagId())) {
					if (tag.length() > 0) {
						tag.append(", ");
					}
					tag.append(famousProductsTag.getTag());
					break;
				}
			}

		}
		return tag.toString();
	}

	public static String repeatString(int count, String with) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			builder.append(with);
		}
		return builder.toString();
	}

	/**
	 * Resolves welcome_sub_title_ plus the position. A missing string is logged and the key itself
	 * is returned as the text.
	 */
	public static String getWelcomeSubTitle(int currentPosition, Context context) {
		String welcomeKey = "welcome_sub_title_" + currentPosition;
		try {
			return context.getResources().getString(context.getResources().getIdentifier(welcomeKey, "string", context.getPackageName()));
		} catch (Resources.NotFoundException e) {
			ErrorLogger.logException("Utils", e);
			return welcomeKey;
		}
	}

	public static String getWelcomeTitle(int currentPosition, Context context) {
		String welcomeKey = "welcome_title_" + currentPosition;
		try {
			return context.getResources().getString(context.getResources().getIdentifier(welcomeKey, "string", context.getPackageName()));
		} catch (Resources.NotFoundException e) {
			ErrorLogger.logException("Utils", e);
			return welcomeKey;
		}
	}

	/**
	 * The new device token is written after clearSession, so the clearing does not remove it;
	 * LoginActivity starts last.
	 */
	private static void logoutAndGoToLogin(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		CurrentBooking.getInstance().getCartProductWithSelectedSpecificationList().clear();
		UserSession.getInstance(context).clearSession();
		UserSession.getInstance(context).setDeviceToken(randomString());
		context.startActivity(intent);
	}

	/**
	 * Acts only once showProgress has built a dialog. Any exception from dismiss is logged.
	 */
	public static void dismissProgress() {
		try {
			if (progressDialog != null && progressView != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			ErrorLogger.logException("Utils", e);
		}
	}

	public static void hideKeyboard(AppCompatActivity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		}
	}

	/**
	 * True only for values above zero: "12.5" gives true, while "0", "-3" and "abc" give false.
	 */
	public static boolean isPositiveNumber(String amount) {
		double amt;
		try {
			amt = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			return false;
		}

		return !(amt <= 0);
	}

	/**
	 * A network that is still connecting counts as available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

	/**
	 * Minutes become whole seconds, then hours and leftover minutes without padding: 135.5 gives
	 * 8130 seconds and "2 : 15", and 65 gives "1 : 5".
	 */
	public static String formatHoursMinutes(double totalMinutes) {
		long totalSeconds = (long) (totalMinutes * 60);
		long hours = (totalSeconds / 3600);
		long minutes = (totalSeconds % 3600) / 60;
		return hours + " : " + minutes;
	}

	public static String formatHoursMinutesLong(double totalMinutes) {
		long totalSeconds = (long) (totalMinutes * 60);
		long hours = (totalSeconds / 3600);
		long minutes = (totalSeconds % 3600) / 60;
		return hours + "hr : " + minutes + "min";
	}

	/**
	 * ACTION_DIAL only fills in the dialer, through a chooser. An empty or null number does
	 * nothing.
	 */
	public static void dialPhone(Context context, String driverPhone) {
		if (!TextUtils.isEmpty(driverPhone)) {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + driverPhone));
			context.startActivity(Intent.createChooser(intent, context.getString(R.string.text_call_via)));
		}
	}

	public static void openUrl(Context context, String url) {
		if (!URLUtil.isValidUrl(url)) {
			url = "http://" + url;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * Any direction other than LTR swaps to the right-rounded shape, so the rounding stays on the
	 * leading edge.
	 */
	public static void setLeftBackground(Context context, View view) {
		int leftShapeMarker;
		final boolean isRtl = context.getResources().getConfiguration().getLayoutDirection() != LayoutDirection.LTR;
		leftShapeMarker = R.drawable.shape_round_left_black_stroke;
		if (isRtl) {
			leftShapeMarker = R.drawable.shape_round_right_black_stroke;
		}
		view.setBackground(AppCompatResources.getDrawable(context, leftShapeMarker));
	}

	public static void setRightBackground(Context context, View view) {
		int rightShapeMarker;
		final boolean isRtl = context.getResources().getConfiguration().getLayoutDirection() != LayoutDirection.LTR;
		rightShapeMarker = R.drawable.shape_round_right_black_stroke;
		if (isRtl) {
			rightShapeMarker = R.drawable.shape_round_left_black_stroke;
		}
		view.setBackground(AppCompatResources.getDrawable(context, rightShapeMarker));
	}

	/**
	 * Bookings always use color_status0, whatever orderStatus is.
	 */
	public static int getStatusColor(Context context, String prefix, int orderStatus, boolean isBooking) {
		int statusColor = 0;
		try {
			if (isBooking) {
				statusColor = ResourcesCompat.getColor(context.getResources(), R.color.color_status0, null);
			} else {
				// For example, prefix "color_status" with status 3 looks up color_status3. A missing
				// name resolves to id 0, which throws and falls back to color_status0.
				String name = prefix + orderStatus;
				statusColor = ResourcesCompat.getColor(context.getResources(), context.getResources().getIdentifier(name, "color", context.getPackageName()), null);
			}
		} catch (Exception e) {
			ErrorLogger.logException("Utils", e);
			statusColor = ResourcesCompat.getColor(context.getResources(), R.color.color_status0, null);
		}
		return statusColor;
	}
}
