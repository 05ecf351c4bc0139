/*
 * Checks email, password and phone input. Failures return a Validator pairing an error message
 * with false, and passes return an empty message with true. Phone limits come from the minimum and
 * maximum lengths held in UserSession.
 */
package app.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.veldedor.models.validations.Validator;
import com.elluminatiinc.veldedor.R;

public class InputValidator {
	public static boolean isValidEmail(String email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static String getPhoneLengthError(Context context) {
		UserSession userSession = UserSession.getInstance(context);
		return context.getString(R.string.msg_please_enter_valid_phone_number_length_between) + " " + userSession.getMinPhoneNumberLength() + " " + context.getString(R.string.text_and) + " " + userSession.getMaxPhoneNumberLength();
	}

	public static Validator validateEmail(Context context, String email) {
		if (TextUtils.isEmpty(email)) {
			return new Validator(context.getString(R.string.msg_enter_email), false);
		} else if (!isValidEmail(email)) {
			return new Validator(context.getString(R.string.msg_enter_valid_email), false);
		} else if (email.length() < 12) {
			return new Validator(context.getString(R.string.msg_enter_valid_email_min_max_length), false);
		} else if (email.length() > 64) {
			return new Validator(context.getString(R.string.msg_enter_valid_email_min_max_length), false);
		} else {
			return new Validator("", true);
		}
	}

	/**
	 * Lengths 6 to 20 inclusive pass; both bounds share one message.
	 */
	public static Validator validatePassword(Context context, String password) {
		if (TextUtils.isEmpty(password)) {
			return new Validator(context.getString(R.string.msg_enter_password), false);
		} else if (password.length() < 6) {
			return new Validator(context.getString(R.string.msg_enter_valid_password), false);
		} else if (password.length() > 20) {
			return new Validator(context.getString(R.string.msg_enter_valid_password), false);
		} else {
			return new Validator("", true);
		}
	}

	/**
	 * True when the trimmed length falls outside the inclusive minimum-to-maximum range; a null
	 * number throws.
	 */
	public static boolean isPhoneLengthInvalid(Context context, String phoneNumber) {
		UserSession userSession = UserSession.getInstance(context);
		return phoneNumber.trim().length() < userSession.getMinPhoneNumberLength() || (phoneNumber.trim().length() > userSession.getMaxPhoneNumberLength());
	}

	/**
	 * Replaces any filters already on the field with only the length limit.
	 */
	public static void setPhoneMaxLength(Context context, EditText editText) {
		UserSession userSession = UserSession.getInstance(context);
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(userSession.getMaxPhoneNumberLength())});
	}
}
