/*
 * Turns Retrofit responses from the backend and from map web services into app state and display
 * data. Distance and geocode JSON are read into string maps, while settings, user, store and cart
 * responses are copied into the UserSession and CurrentBooking singletons. The cart path also
 * rebuilds each item with its chosen options, prices and taxes, and an order payment becomes a
 * list of invoice rows. A single eager instance is reached through getInstance, and init must
 * supply a Context before any method that reads context or settings. Each response method first
 * calls isSuccessful, which reports HTTP errors and dismisses the progress dialog.
 */
package app.api.response;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.veldedor.CreateCourierOrderActivity;
import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.City;
import com.veldedor.models.datamodels.Country;
import com.veldedor.models.datamodels.Invoice;
import com.veldedor.models.datamodels.OrderPayment;
import com.veldedor.models.datamodels.SpecificationSubItem;
import com.veldedor.models.datamodels.Specifications;
import com.veldedor.models.datamodels.TaxesDetail;
import com.veldedor.models.datamodels.User;
import com.veldedor.models.responsemodels.AppSettingDetailResponse;
import com.veldedor.models.responsemodels.CartResponse;
import com.veldedor.models.responsemodels.DeliveryStoreResponse;
import com.veldedor.models.responsemodels.UserDataResponse;
import com.veldedor.models.singleton.CurrentBooking;
import com.elluminatiinc.veldedor.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import app.common.AppUtils;
import app.common.DateTimePicker;
import app.common.ErrorLogger;
import app.common.LegalUrls;
import app.common.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Process-wide holder of shared formatters plus the Context and UserSession that init sets; the
 * parsing methods read and write the CurrentBooking singleton directly rather than returning new
 * state objects.
 */
public class ApiResponseHandler {

    /**
     * Built when the class loads, so the formatters exist at once, but context and settings stay
     * null until init runs.
     */
    private static final ApiResponseHandler instance = new ApiResponseHandler();
    /**
     * Used for string resources, the raw country list, HTTP error display, toasts and error-code
     * handling, so most methods fail if init has not been called.
     */
    private Context context;
    private UserSession settings;
    // shared date and number formatters, all in Locale.US
    public SimpleDateFormat isoDateFormat;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat monthYearFormat;
    public SimpleDateFormat dateTimeFormat;
    public SimpleDateFormat dayFormat;
    public SimpleDateFormat time12Format;
    public SimpleDateFormat usDateFormat;
    public SimpleDateFormat shortDateFormat;
    public SimpleDateFormat hourMinuteFormat;
    public DecimalFormat priceFormat;
    public SimpleDateFormat dateTime12Format;


    private ApiResponseHandler() {
        // The trailing 'Z' in this pattern is a literal character, not a zone field, so the time
        // zone has to be set to UTC on the next line for parsing and formatting to treat these
        // timestamps as UTC; the other formats keep the device default zone.
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        monthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        dayFormat = new SimpleDateFormat("d", Locale.US);
        time12Format = new SimpleDateFormat("h:mm a", Locale.US);
        usDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        shortDateFormat = new SimpleDateFormat("dd MMM yy", Locale.US);
        hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.US);
        // US symbols fix the decimal separator to a dot whatever the device locale, so priceFormat
        // always gives two decimals with a dot, e.g. 5 becomes "5.00" and 3.456 becomes "3.46".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        priceFormat = new DecimalFormat("0.00", symbols);
        dateTime12Format = new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.US);

    }
   /**
    * Builds an invoice subtitle from a prefix, an amount and a per-unit tail: with prefix "$",
    * value 2.5, subValue 3 and unit "km" it returns "$2.50/3.00km"; a value of 0 or less leaves
    * only the prefix, a subValue of 1 or less drops the middle number ("$2.50/km"), and an empty
    * unit drops the slash and tail.
    */
   private String formatSubtitle(String prefix, Double value, Double subValue, String unit) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        if (value > 0) {
            sb.append(priceFormat.format(value));
        }
        if (!TextUtils.isEmpty(unit)) {
            sb.append("/");
            if (subValue > 1) sb.append(priceFormat.format(subValue));
            sb.append(unit);
        }
        return sb.toString();
    }
     /**
      * Straight-line distance in metres from the first pickup address to the delivery point, read
      * from CurrentBooking; location index 0 is latitude and 1 is longitude, and
      * Location.distanceBetween writes the result into results[0]. The booking must already hold a
      * pickup address and delivery LatLng, as saveCart sets them.
      */
     private float computeDistanceMeters() {
        CurrentBooking booking = CurrentBooking.getInstance();
        float[] results = new float[1];
        Location.distanceBetween(
                booking.getPickupAddresses().get(0).getLocation().get(0),
                booking.getPickupAddresses().get(0).getLocation().get(1),
                booking.getDeliveryLatLng().latitude, booking.getDeliveryLatLng().longitude,
                results);
        return results[0];
    }

    /**
     * Travel time in seconds at an assumed 30 km/h.
     */
    private double estimateSeconds(float distanceMeters) {
        // Metres times 60 over 30000 gives minutes at 30 km/h, then times 60 gives seconds: 5000 m
        // gives 10 minutes, returned as 600.0.
        return (distanceMeters * 60.0f / 30000.0f) * 60.0;
    }

    /**
     * Linear search over every country and each of its calling codes, returning the code of the
     * first match or an empty string when none matches; each call reloads and reparses the whole
     * raw country list through loadCountries.
     */
    private String getCountryCodeByCallingCode(String callingCode) {
        for (Country country : loadCountries()) {
            for (String code : country.getCallingCodes()) {
                if (TextUtils.equals(callingCode, code)) {
                    return country.getCode();
                }
            }
        }
        return "";
    }

    public static ApiResponseHandler getInstance() {
        return instance;
    }


    /**
     * When tax is included the price already contains it, so the tax is the price minus the
     * pre-tax part: 110 at 10 gives 110 - 11000/110 = 10. When excluded it is a plain percentage:
     * 100 at 10 gives 100 * 10 * 0.01 = 10.
     */
    private double computeTax(double taxWithPrice, double taxValue, boolean taxIncluded) {
        return taxIncluded
                ? taxWithPrice - ((taxWithPrice * 100) / (taxValue + 100))
                : taxWithPrice * taxValue * 0.01;
    }

    /**
     * The price is the currency text joined to the two-decimal amount, e.g. "$" and 12.5 give
     * "$12.50". The subtitle arguments map onto formatSubtitle as prefix = subUnit, value =
     * subAmount, subValue = quantity and unit = subText, so callers pass a label such as "25%" in
     * subUnit with subAmount 0 to get just that label.
     */
    private Invoice createInvoice(String title, double amount, String currency,
                                  double subAmount, String subUnit,
                                  double quantity, String subText) {
        Invoice invoice = new Invoice();
        invoice.setPrice(currency + priceFormat.format(amount));
        invoice.setSubTitle(formatSubtitle(subUnit, subAmount, quantity, subText));
        invoice.setTitle(title);
        return invoice;
    }

    /**
     * Reads the raw country resource one byte at a time into a buffer, then lets Gson turn the
     * text into a list of Country. If reading throws, the stack trace is printed and whatever
     * bytes were read are still parsed. Needs context from init.
     */
    public ArrayList<Country> loadCountries() {
        InputStream is = context.getResources()
                .openRawResource(R.raw.country_list);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        int i;
        try {
            i = is.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = is.read();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
        String json = byteArrayOutputStream.toString();

        Gson gson = new Gson();
        Type type = new TypeToken<List<Country>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Only the HTTP status is checked here, not the body's own success flag; on a non-2xx code it
     * shows the error for that code and dismisses the progress dialog, so callers can simply
     * return their failure value.
     */
    public boolean isSuccessful(Response<?> response) {
        if (response.isSuccessful()) {
            return true;
        } else {
            AppUtils.showHttpError(response.code(), context);
            AppUtils.dismissProgress();
        }
        return false;
    }

    /**
     * Returns a map with destination_addresses, origin_addresses, distance and duration taken from
     * the first row's first element, or null when the HTTP call fails, the top-level status is not
     * "OK", or the JSON or body read throws. The body is read once with string(), so it cannot be
     * parsed again afterwards.
     */
    public HashMap<String, String> parseDistanceMatrix(Response<ResponseBody> response) {
        if (isSuccessful(response)) {
            HashMap<String, String> data = new HashMap<>();
            try {
                String json = response.body().string();
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.getString("status").equals("OK")) {

                    String destinationAddress = jsonObject.getJSONArray("destination_addresses").getString(0);
                    String originAddress = jsonObject.getJSONArray("origin_addresses").getString(0);
                    String distance, duration;

                    JSONObject element = jsonObject.getJSONArray("rows")
                            .getJSONObject(0)
                            .getJSONArray("elements")
                            .getJSONObject(0);

                    // When the element itself has no route, the values fall back to a
                    // straight-line estimate from CurrentBooking, still as metres and seconds:
                    // 4500 m gives distance "4500" and duration "540".
                    if (element.getString("status").equals("OK")){
                        duration = element.getJSONObject("duration").getString("value");
                        distance = element.getJSONObject("distance").getString("value");
                    } else {
                        float meters = computeDistanceMeters();
                        duration = String.format(Locale.getDefault(), "%.0f", estimateSeconds(meters));
                        distance = String.format(Locale.getDefault(), "%.0f", meters);
                    }

                    data.put("destination_addresses", destinationAddress);
                    data.put("distance", distance);
                    data.put("duration", duration);
                    data.put("origin_addresses", originAddress);
                    return data;
                }
            } catch (JSONException | IOException e) {
                ErrorLogger.logException("ParseContent", e);
            }
        }
        return null;
    }


    /**
     * Takes only the first result, stores its lat, lng and formatted address as strings, then
     * walks the address components. Each component is matched on its first listed type only, and a
     * later component with the same type overwrites an earlier one. Keys for component types that
     * never appear are absent from the map. Returns null on HTTP failure, on a non-"OK" status, or
     * on a JSON or read error.
     */
    public HashMap<String, String> parseGeocode(Response<ResponseBody> response) {
        if (isSuccessful(response)) {
            HashMap<String, String> data = new HashMap<>();
            try {
                String json = response.body().string();
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.getString("status").equals("OK")) {
                    JSONObject result = jsonObject.getJSONArray("results").getJSONObject(0);
                    JSONArray addressComponents = result.getJSONArray("address_components");
                    JSONObject geometry = result.getJSONObject("geometry");
                    data.put("lat", geometry.getJSONObject("location").getString("lat"));
                    data.put("lng", geometry.getJSONObject("location").getString("lng"));
                    data.put("formatted_address", result.getString("formatted_address"));
                    int l = addressComponents.length();
                    for (int i = 0; i < l; i++) {
                        JSONObject addressComponent = addressComponents.getJSONObject(i);
                        JSONArray types = addressComponent.getJSONArray("types");
                        if (types.length() > 0) {
                            if ("locality".equals(types.get(0).toString())) {
                                data.put("locality", addressComponent.getString("long_name"));
                            } else if ("administrative_area_level_2".equals(types.get(0).toString())) {
                                data.put("administrative_area_level_2", addressComponent.getString("long_name"));
                            } else if ("administrative_area_level_1".equals(types.get(0).toString())) {
                                data.put("administrative_area_level_1", addressComponent.getString("long_name"));
                                // The short name of the first-level administrative area is stored
                                // as city_code, and the country's short name as country_code, next
                                // to their long names.
                                data.put("city_code", addressComponent.getString("short_name"));
                            } else if ("country".equals(types.get(0).toString())) {
                                data.put("country", addressComponent.getString("long_name"));
                                data.put("country_code", addressComponent.getString("short_name"));
                            }
                        }
                    }
                    return data;
                } else {
                    AppUtils.dismissProgress();
                    AppUtils.showToast("Google Key Error", context);
                }
            } catch (JSONException | IOException e) {
                ErrorLogger.logException("ParseContent", e);
            }
        }
        return null;
    }

    /**
     * Copies each app-wide flag and limit from the settings response into UserSession. Returns
     * true only when both the HTTP status and the body's success flag are good; a body-level
     * failure goes to handleErrorCode with the server's code and phrase.
     */
    public boolean saveAppSettings(Response<AppSettingDetailResponse> response) {
        if (isSuccessful(response)) {
            if (response.body().isSuccess()) {
                settings.setShowOptionalField(response.body().isShowOptionalField());
                settings.setEmailVerification(response.body().isVerifyEmail());
                settings.setPhoneVerification(response.body().isVerifyPhone());
                settings.setProfilePictureRequired(response.body().isProfilePictureRequired());
                settings.setDocumentsMandatory(response.body().isUploadDocumentsMandatory());
                settings.setGoogleKey(response.body().getGoogleKey());
                settings.setLoginByEmail(response.body().isLoginByEmail());
                settings.setLoginByPhone(response.body().isLoginByPhone());
                settings.setAdminContactEmail(response.body().getAdminContactEmail());
                settings.setReferralEnabled(response.body().isUseReferral());
                settings.setLoginBySocial(response.body().isLoginBySocial());
                settings.setAdminContactPhone(response.body().getAdminContactPhoneNumber());
                settings.setMinPhoneNumberLength(response.body().getMinimumPhoneNumberLength());
                settings.setMaxPhoneNumberLength(response.body().getMaximumPhoneNumberLength());
                // The base URL is joined directly to the relative legal paths, so it has to end
                // with a slash for the result to be well formed; a null or empty base falls back
                // to the LegalUrls constants.
                if (response.body().getUserBaseUrl() != null && !response.body().getUserBaseUrl().isEmpty()) {
                    settings.setPrivacyPolicyUrl(response.body().getUserBaseUrl().concat("legal/user-privacy-policy"));
                    settings.setTermsUrl(response.body().getUserBaseUrl().concat("legal/user-terms-conditions"));
                } else {
                    settings.setPrivacyPolicyUrl(LegalUrls.privacyPolicyUrl);
                    settings.setTermsUrl(LegalUrls.termsUrl);
                }
                settings.setBringChangeAllowed(response.body().isAllowBringChangeOption());
                settings.setTwilioCallMaskingEnabled(response.body().isEnableTwilioCallMasking());
                settings.setMaxCourierStopLimit(response.body().getMaxCourierStopLimit());

                return true;
            } else {
                AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), context);
            }
        }
        return false;
    }

    /**
     * Rebuilds the booking's cart from the server cart: clears it, restores the schedule, copies
     * tax mode, city, currency and addresses, then, for every product and item, matches the chosen
     * option groups against the product's full option list, prices them, computes taxes and adds
     * each line to the cart totals. A body-level failure only zeroes the table-booking fields; an
     * HTTP failure changes nothing.
     */
    public void saveCart(Response<CartResponse> response) {
        if (isSuccessful(response)) {
            CurrentBooking booking = CurrentBooking.getInstance();
            if (response.body().isSuccess()) {
                // The schedule is read before clearCart and put back after it, so the chosen
                // delivery time survives the rebuild whatever clearCart resets.
                DateTimePicker schedule = booking.getSchedule();
                booking.clearCart();
                booking.setSchedule(schedule);
                booking.setTaxIncluded(response.body().isTaxIncluded());
                booking.setUseItemTax(response.body().isUseItemTax());
                booking.setTaxesDetails(response.body().getTaxDetails());
                booking.setCartCityId(response.body().getCityId());
                booking.setStoreLangs(response.body().getLangs());
                booking.setCartId(response.body().getCartId());
                booking.setCartCurrency(response.body().getCurrency());
                // Only the first pickup and first destination address are used, and empty lists
                // throw. The delivery LatLng comes from location index 0 as latitude and index 1
                // as longitude, the same layout computeDistanceMeters reads.
                booking.setPickupAddresses(response.body().getPickupAddresses().get(0));
                booking.setDeliveryAddress(response.body().getDestinationAddresses().get(0).getAddress());
                booking.setDeliveryLatLng(new LatLng(response.body().getDestinationAddresses().get(0).getLocation().get(0), response.body().getDestinationAddresses().get(0).getLocation().get(1)));
                booking.setDestinationAddresses(response.body().getDestinationAddresses().get(0));


                // Each server product becomes a new CartProducts holding rebuilt items;
                // totalItemPrice sums the line totals of that product's items only.
                for (CartProducts cartProducts : response.body().getCart().getProducts()) {
                    CartProducts newCartProduct = new CartProducts();
                    newCartProduct.setProductName(cartProducts.getCartProductItemDetail().getName());
                    newCartProduct.setUniqueId(cartProducts.getCartProductItemDetail().getUniqueId());
                    newCartProduct.setProductId(cartProducts.getCartProductItemDetail().getId());

                    double itemPrice;
                    double totalPrice = 0.0;
                    double totalItemPrice = 0.0;

                    ArrayList<CartProductItems> cartProductItems = new ArrayList<>();
                    for (CartProductItems cartProductItem : cartProducts.getItems()) {
                        // The cart currency is stamped on the server's product item before that
                        // same object is added to the booking's list of product items.
                        cartProductItem.getProductItem().setCurrency(response.body().getCurrency());
                        booking.addCartProductItem(cartProductItem.getProductItem());
                        ArrayList<Specifications> newSpecificationsList = new ArrayList<>();
                        CartProductItems newCartProductItem = new CartProductItems();
                        newCartProductItem.setImageUrl(cartProductItem.getProductItem().getImageUrl());
                        newCartProductItem.setItemId(cartProductItem.getProductItem().getId());
                        newCartProductItem.setItemName(cartProductItem.getProductItem().getName());
                        newCartProductItem.setItemPrice(cartProductItem.getProductItem().getPrice());
                        newCartProductItem.setItemNote(cartProductItem.getItemNote());
                        newCartProductItem.setDetails(cartProductItem.getProductItem().getDetails());
                        newCartProductItem.setQuantity(cartProductItem.getQuantity());
                        newCartProductItem.setUniqueId(cartProductItem.getUniqueId());
                        newCartProductItem.setTaxesDetails(cartProductItem.getProductItem().getTaxesDetails());

                        itemPrice = cartProductItem.getProductItem().getPrice();
                        double quantity;
                        double totalSpecPrice = 0.0;

                        List<Specifications> cartProductSpecificationsList = cartProductItem.getSpecifications();
                        List<Specifications> allProductSpecificationsList = cartProductItem.getProductItem().getSpecifications();
                        // For each option group chosen in the cart, find the group with the same
                        // uniqueId among all of the product item's groups; within it, each chosen
                        // sub-item is matched to the catalogue sub-item with the same id. The
                        // catalogue sub-item objects themselves receive the cart quantity and name
                        // and are placed in the rebuilt group.
                        int length = cartProductSpecificationsList.size();


                        for (int i = 0; i < length; i++) {
                            int lengthSub = allProductSpecificationsList.size();

                            for (int j = 0; j < lengthSub; j++) {

                                if (cartProductSpecificationsList.get(i).getUniqueId() == allProductSpecificationsList.get(j).getUniqueId()) {

                                    ArrayList<SpecificationSubItem> newSubItemList = new ArrayList<>();
                                    Specifications specifications = null;
                                    double subItemPrice = 0.0;

                                    List<SpecificationSubItem> cartSpecificationSubItems = cartProductSpecificationsList.get(i).getList();
                                    List<SpecificationSubItem> allSpecificationSubItem = allProductSpecificationsList.get(j).getList();
                                    int cartSubItemCount = cartSpecificationSubItems.size();
                                    int allSubItemCount = allProductSpecificationsList.get(j).getList().size();

                                    for (int k = 0; k < cartSubItemCount; k++) {
                                        for (int l = 0; l < allSubItemCount; l++) {

                                            if (cartSpecificationSubItems.get(k).getUniqueId() == allSpecificationSubItem.get(l).getUniqueId()) {
                                                // Scans every chosen group of this cart item for a
                                                // sub-item with the same id and copies its quantity
                                                // onto the catalogue sub-item; if several match, the
                                                // last one's quantity is kept.
                                                for (Specifications cartSpecification : cartProductItem.getSpecifications()) {

                                                    for (SpecificationSubItem subItem : cartSpecification.getList()) {

                                                        if (cartSpecificationSubItems.get(k).getUniqueId() == subItem.getUniqueId()) {

                                                            allSpecificationSubItem.get(l).setQuantity(subItem.getQuantity());

                                                        }
                                                    }
                                                }

                                                // subItemPrice sums unit prices and becomes the
                                                // group's displayed price, while totalSpecPrice sums
                                                // price times quantity over all groups of the item:
                                                // sub-items at 2.00 x1 and 1.50 x2 add 3.50 to the
                                                // group price and 5.00 to totalSpecPrice.
                                                subItemPrice += allSpecificationSubItem.get(l).getPrice();
                                                totalSpecPrice += (allSpecificationSubItem.get(l).getPrice() * allSpecificationSubItem.get(l).getQuantity());
                                                allSpecificationSubItem.get(l).setName(cartSpecificationSubItems.get(k).getName());
                                                newSubItemList.add(allSpecificationSubItem.get(l));
                                                // Stops at the first catalogue sub-item that
                                                // matches, so each chosen sub-item is added once.
                                                break;
                                            }
                                        }
                                    }

                                    // A group in which no chosen sub-item matched the catalogue is
                                    // left out of the rebuilt item.
                                    if (!newSubItemList.isEmpty()) {

                                        specifications = new Specifications();
                                        specifications.setList(newSubItemList);
                                        specifications.setName(cartProductSpecificationsList.get(i).getName());
                                        specifications.setPrice(subItemPrice);
                                        specifications.setType(allProductSpecificationsList.get(j).getType());
                                        specifications.setUniqueId(allProductSpecificationsList.get(j).getUniqueId());
                                    }

                                    if (specifications != null) {
                                        newSpecificationsList.add(specifications);
                                    }
                                    // Stops after the first catalogue group with the matching id,
                                    // so each chosen group yields at most one rebuilt group.
                                    break;
                                }

                            }
                        }

                        newCartProductItem.setSpecifications(newSpecificationsList);
                        newCartProductItem.setTotalSpecificationPrice(totalSpecPrice);
                        quantity = cartProductItem.getQuantity();
                        // Line total is unit price plus option total, times quantity: price 10,
                        // options 5, quantity 2 gives 30, while the per-unit total set two lines
                        // below is 15.
                        totalPrice = (itemPrice + totalSpecPrice) * quantity;
                        newCartProductItem.setTotalItemAndSpecificationPrice(totalPrice);

                        newCartProductItem.setTotalPrice(newCartProductItem.getItemPrice() + newCartProductItem.getTotalSpecificationPrice());

                        // The stored rate is the item's own tax when item tax is in use, otherwise
                        // the cart-wide total tax from the response.
                        newCartProductItem.setTax(response.body().isUseItemTax() ? cartProductItem.getTax() : response.body().getTotalTaxes());
                        // Item tax and option tax are computed with computeTax from the server
                        // cart item's own price, option total and rate, in the cart's included or
                        // excluded mode; their sum is the per-unit tax, and totalItemTax
                        // multiplies it by quantity, e.g. 0.91 per unit at quantity 3 gives 2.73.
                        newCartProductItem.setItemTax(computeTax(cartProductItem.getItemPrice(), cartProductItem.getTax(), response.body().isTaxIncluded()));
                        newCartProductItem.setTotalSpecificationTax(computeTax(cartProductItem.getTotalSpecificationPrice(), cartProductItem.getTax(),
                                response.body().isTaxIncluded()));
                        newCartProductItem.setTotalTax(newCartProductItem.getItemTax() + newCartProductItem.getTotalSpecificationTax());
                        newCartProductItem.setTotalItemTax(newCartProductItem.getTotalTax() * cartProductItem.getQuantity());

                        cartProductItems.add(newCartProductItem);
                        totalItemPrice = totalItemPrice + totalPrice;

                        // Both booking totals grow by the line total, added to whatever the
                        // booking holds after clearCart; with tax included, totalItemTax is then
                        // taken off totalCartAmount only, so a 30.00 line with 2.73 tax adds 27.27
                        // to totalCartAmount and 30.00 to totalCartAmountWithoutTax.
                        booking.setTotalCartAmount(booking.getTotalCartAmount() + newCartProductItem.getTotalItemAndSpecificationPrice());
                        booking.setTotalCartAmountWithoutTax(booking.getTotalCartAmountWithoutTax() + newCartProductItem.getTotalItemAndSpecificationPrice());
                        if (booking.isTaxIncluded()) {
                            booking.setTotalCartAmount(booking.getTotalCartAmount() - newCartProductItem.getTotalItemTax());

                        }

                    }
                    newCartProduct.setItems(cartProductItems);
                    newCartProduct.setTotalProductItemPrice(totalItemPrice);

                    // Set once per product from the same response values, so after the loop the
                    // selected store is the last product's store; with an empty product list none
                    // of these fields are set.
                    booking.setSelectedStoreId(cartProducts.getCartProductItemDetail().getStoreId());
                    booking.addCartProduct(newCartProduct);
                    booking.setTableBookingType(response.body().getBookingType());
                    booking.setBookingFee(response.body().getBookingFee());
                    booking.setNumberOfPerson(response.body().getNoOfPersons());
                    booking.setTableNumber(response.body().getTableNo());
                }
            } else {
                // A body-level failure leaves the rebuilt cart state untouched and only resets the
                // table-booking fields to zero.
                booking.setTableBookingType(0);
                booking.setBookingFee(0);
                booking.setNumberOfPerson(0);
                booking.setTableNumber(0);
            }
        }
    }

    /**
     * Loads the city and its delivery stores into CurrentBooking: payment modes, currency, city
     * and country names and codes, payment coordinates, time zone, server time and ads. Returns
     * true only on HTTP and body success. A body-level failure clears the booked city id, the
     * store list and the ads before handling the error code. The progress dialog is dismissed on
     * every path.
     */
    public boolean saveDeliveryStores(Response<DeliveryStoreResponse> response) {
        if (isSuccessful(response)) {
            if (response.body().isSuccess()) {

                CurrentBooking booking = CurrentBooking.getInstance();
                // The existing store list is emptied before the new one is set, so a stale list is
                // never left in place.
                booking.getDeliveryStoreList().clear();
                City city = response.body().getCity();
                booking.setBookCityId(city.getId());
                booking.setBookCountryId(city.getCountryId());
                booking.setCashPaymentMode(city.isIsCashPaymentMode());
                booking.setOtherPaymentMode(city.isIsOtherPaymentMode());
                booking.setCurrentCity(city.getCityName());
                booking.setDeliveryStoreList((ArrayList) response.body().getDeliveries());
                booking.setCurrency(response.body().getCurrencySign());
                booking.setCity1(response.body().getCityData().getCity1());
                booking.setCity2(response.body().getCityData().getCity2());
                booking.setCity3(response.body().getCityData().getCity3());
                booking.setCityCode(response.body().getCityData().getCityCode());
                booking.setCountry(response.body().getCityData().getCountry());
                booking.setCountryCode(response.body().getCityData().getCountryCode());
                booking.setCountryCode2(response.body().getCityData().getCountryCode2());
                booking.setPaymentLongitude(response.body().getCityData().getLongitude());
                booking.setPaymentLatitude(response.body().getCityData().getLatitude());
                booking.setTimeZone(response.body().getCity().getTimezone());
                booking.setServerTime(response.body().getServerTime());
                booking.setAllowContactLessDelivery(response.body().isAllowContactLessDelivery());
                // Ads are cleared first and replaced only when the response has some, so a null
                // ads field leaves an empty list rather than old ads.
                booking.getAds().clear();
                if (response.body().getAds() != null) {
                    booking.setAds(response.body().getAds());
                }
                AppUtils.dismissProgress();
                return true;
            } else {
                CurrentBooking.getInstance().setBookCityId("");
                CurrentBooking.getInstance().getDeliveryStoreList().clear();
                CurrentBooking.getInstance().getAds().clear();
                AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), context);
                AppUtils.dismissProgress();
            }
        }
        AppUtils.dismissProgress();
        return false;

    }

    /**
     * Records the payment id on the booking and returns invoice rows in a fixed display order,
     * each row added only when its amount is above zero. The distance unit label is miles or
     * kilometres per the payment's flag, and the courier delivery type switches which order and
     * service rows appear.
     */
    public ArrayList<Invoice> buildInvoiceList(OrderPayment paymentInformation, String currency,  boolean addPromoToTotal) {
        CurrentBooking booking = CurrentBooking.getInstance();
        booking.setOrderPaymentId(paymentInformation.getId());
        String unit = paymentInformation.isDistanceUnitMile()
                ? context.getResources().getString(R.string.unit_mile)
                : context.getResources().getString(R.string.unit_km);
        ArrayList<Invoice> invoices = new ArrayList<>();
        // Base price subtitle shows the base price per covered distance: base price 10, distance
        // 2, unit "km" and currency "$" give "$10.00/2.00km", and a distance of 1 gives
        // "$10.00/km".
        if (paymentInformation.getTotalBasePrice() > 0) {
            invoices.add(createInvoice(
                    context.getResources().getString(R.string.text_base_price),
                    paymentInformation.getTotalBasePrice(), currency,
                    paymentInformation.getBasePrice(), currency,
                    paymentInformation.getBasePriceDistance(), unit));
        }
        // Quantity 0 drops the middle number, so the subtitle reads as a rate, e.g. "$1.20/km".
        if (paymentInformation.getDistancePrice() > 0) {
            invoices.add(createInvoice(
                    context.getResources().getString(R.string.text_distance_price),
                    paymentInformation.getDistancePrice(), currency,
                    paymentInformation.getPricePerUnitDistance(), currency,
                    0, unit));
        }
        if (paymentInformation.getTotalTimePrice() > 0) {
            invoices.add(createInvoice(
                    context.getResources().getString(R.string.text_time_price),
                    paymentInformation.getTotalTimePrice(), currency,
                    paymentInformation.getPricePerUnitTime(), currency,
                    0, context.getResources().getString(R.string.unit_mins)));
        }
        if (paymentInformation.getTotalServicePrice() > 0) {
            invoices.add(createInvoice(
                    context.getResources().getString(R.string.text_service_price),
                    paymentInformation.getTotalServicePrice(), currency,
                    0, "", 0, ""));
        }
        if (paymentInformation.getAdditionalStopPrice() > 0) {
            invoices.add(createInvoice(
                    context.getResources().getString(R.string.text_additional_stop_price),
                    paymentInformation.getAdditionalStopPrice(), currency,
                    0, "", 0, ""));
        }
        // The charge percentage is passed as the subtitle prefix with a zero value and no unit, so
        // the subtitle is only that label, e.g. "25%".
        if (paymentInformation.getTotalRoundTripCharge() > 0) {
            invoices.add(createInvoice(
                    context.getResources().getString(R.string.text_round_trip_charge),
                    paymentInformation.getTotalRoundTripCharge(), currency,
                    0, paymentInformation.getRoundTripCharge() + "%",
                    0, ""));
        }
        // A courier delivery shows the order price here as an additional service price. It skips the
        // service cost, item price and total item cost rows further down.
        if (booking.getDeliveryType() == CreateCourierOrderActivity.DELIVERY_TYPE_COURIER) {
            if (paymentInformation.getTotalOrderPrice() > 0) {
                invoices.add(createInvoice(
                        context.getResources().getString(R.string.text_additional_service_price),
                        paymentInformation.getTotalOrderPrice(), currency,
                        0, "", 0, ""));
            }
        }
        // The waiting time is cast to int before display, so 12.8 minutes shows as "(12 min)" next
        // to the full charge.
        if (paymentInformation.getTotalWaitingTimePrice() > 0) {
            invoices.add(createInvoice(
                    context.getResources().getString(R.string.text_waiting_time_charge),
                    paymentInformation.getTotalWaitingTimePrice(), currency,
                    0, "(" + (int) paymentInformation.getTotalWaitingTime() + " "
                            + context.getResources().getString(R.string.unit_min) + ")",
                    0, ""));
        }
        if (paymentInformation.getTotalAdminTaxPrice() > 0) {
            invoices.add(createInvoice(
                    context.getResources().getString(R.string.text_service_tax),
                    paymentInformation.getTotalAdminTaxPrice(), currency,
                    0, paymentInformation.getServiceTax() + "%",
                    0, ""));
        }
        // The multiplier is the subtitle value with "x" as its prefix, so a multiplier of 1.5
        // reads "x1.50".
        if (paymentInformation.getTotalSurgePrice() > 0) {
            invoices.add(createInvoice(
                    context.getResources().getString(R.string.text_surge_price),
                    paymentInformation.getTotalSurgePrice(), currency,
                    paymentInformation.getSurgeMultiplier(), "x",
                    0, ""));
        }
        // Service cost and item price rows appear only for non-courier orders; the item row's
        // subtitle is the item count with its label, e.g. "3 items".
        if (booking.getDeliveryType() != CreateCourierOrderActivity.DELIVERY_TYPE_COURIER) {
            if (paymentInformation.getTotalDeliveryPrice() > 0) {
                invoices.add(createInvoice(
                        context.getResources().getString(R.string.text_total_service_cost),
                        paymentInformation.getTotalDeliveryPrice(), currency,
                        0, "", 0, ""));
            }
            if (paymentInformation.getTotalCartPrice() > 0) {
                invoices.add(createInvoice(
                        context.getResources().getString(R.string.text_item_price),
                        paymentInformation.getTotalCartPrice(), currency,
                        0, paymentInformation.getTotalItem() + " "
                                + context.getResources().getString(R.string.text_items),
                        0, ""));
            }
        }
        if (paymentInformation.getBookingFees() > 0) {
            invoices.add(createInvoice(
                    context.getResources().getString(R.string.text_booking_fees),
                    paymentInformation.getBookingFees(), currency,
                    0, "", 0, ""));
        }
        // Each tax is shown by its name for the user's language index plus its rate, all joined by
        // commas with an inclusive or exclusive marker, e.g. "(VAT 5%,Service 2%) Inc".
        if (paymentInformation.getTotalStoreTaxPrice() > 0) {
            ArrayList<String> taxes = new ArrayList<>();
            for (TaxesDetail taxesDetail : paymentInformation.getTaxes()) {
                String str = AppUtils.getStringAt(taxesDetail.getTaxName(),
                        UserSession.getInstance(context).getLanguageIndex())
                        + " " + taxesDetail.getTax() + "%";
                taxes.add(str);
            }
            invoices.add(createInvoice(
                    context.getResources().getString(R.string.text_tax),
                    paymentInformation.getTotalStoreTaxPrice(), currency,
                    0, "(" + TextUtils.join(",", taxes) + ") "
                            + (paymentInformation.isTaxIncluded() ? "Inc" : "Exc"),
                    0, ""));
        }
        // For non-courier orders the order price is the total item cost row, placed after taxes;
        // courier orders showed it earlier as an additional service price.
        if (booking.getDeliveryType() != CreateCourierOrderActivity.DELIVERY_TYPE_COURIER) {
            if (paymentInformation.getTotalOrderPrice() > 0) {
                invoices.add(createInvoice(
                        context.getResources().getString(R.string.text_total_item_cost),
                        paymentInformation.getTotalOrderPrice(), currency,
                        0, "", 0, ""));
            }
        }
        if (paymentInformation.getTipAmount() > 0) {
            invoices.add(createInvoice(
                    context.getResources().getString(R.string.text_tip_amount),
                    paymentInformation.getTipAmount(), currency,
                    0, "", 0, ""));
        }
        // The promo row is added only when the caller asks for it, even if a promo amount exists.
        if (paymentInformation.getPromoPayment() > 0 && addPromoToTotal) {
            invoices.add(createInvoice(
                    context.getResources().getString(R.string.text_promo),
                    paymentInformation.getPromoPayment(), currency,
                    0, "", 0, ""));
        }
        return invoices;
    }

    /**
     * Copies the returned user into UserSession and CurrentBooking, hands the id and server token
     * to ApiClient.setSession, subscribes to a messaging topic and stores the country ISO code.
     * The progress dialog is dismissed as soon as the HTTP status is good, before the body flag is
     * checked. Returns true only when the body reports success; otherwise the error code is
     * handled.
     */
    public boolean saveUserData(Response<UserDataResponse> response) {
        if (isSuccessful(response)) {
            AppUtils.dismissProgress();
            if (response.body().isSuccess()) {
                User user = response.body().getUser();
                settings.setUserId(user.getId());
                settings.setServerToken(user.getServerToken());
                ApiClient.setSession(user.getId(), user.getServerToken());
                settings.setFirstName(user.getFirstName());
                settings.setLastName(user.getLastName());
                settings.setAddress(user.getAddress());
                settings.setZipCode(user.getZipcode());
                settings.setPhoneNumber(user.getPhone());
                settings.setCountryPhoneCode(user.getCountryPhoneCode());
                settings.setEmail(user.getEmail());
                settings.setProfilePicUrl(user.getImageUrl());
                settings.setReferralCode(user.getReferralCode());
                settings.setPhoneNumberVerified(user.isIsPhoneNumberVerified());
                settings.setEmailVerified(user.isIsEmailVerified());
                settings.setDocumentUploaded(user.isIsDocumentUploaded());
                settings.setApproved(user.isIsApproved());
                settings.setPhoneNumberVerified(user.isIsPhoneNumberVerified());
                settings.setEmailVerified(user.isIsEmailVerified());
                settings.setCountryId(user.getCountryId());
                settings.setWalletAmount((float) user.getWallet());
                settings.setCountryCode(user.getCountryCode());
                settings.setFirebaseToken(response.body().getFirebaseToken());
                // Only the first social id is kept; a null or empty list stores an empty string.
                if (user.getSocialId() != null && !user.getSocialId().isEmpty()) {
                    settings.setSocialId(user.getSocialId().get(0));
                } else {
                    settings.setSocialId("");
                }
                // A null order list counts the same as an empty one, so haveOrders is false in
                // both cases.
                if (user.getOrders() != null) {
                    CurrentBooking.getInstance().setHaveOrders(!user.getOrders().isEmpty());
                } else {
                    CurrentBooking.getInstance().setHaveOrders(false);
                }
                // Favourites are emptied before the user's favourite stores are set, so stores
                // from an earlier session do not remain.
                CurrentBooking.getInstance().getFavourite().clear();
                CurrentBooking.getInstance().setFavourite(user.getFavouriteStores());

                // Reads the token stored a few lines above, so the topic subscription must stay
                // after setFirebaseToken.
                FirebaseMessaging.getInstance().subscribeToTopic(settings.getFirebaseToken());
                // Looks up the ISO country code from the phone code stored above in this method;
                // an unknown calling code stores an empty string.
                settings.setCountryIsoCode(getCountryCodeByCallingCode(settings.getCountryPhoneCode()));
                return true;
            } else {
                AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), context);
            }
        }
        return false;
    }

    /**
     * Must run before any method that uses resources, toasts, error handling or the session; it
     * replaces the Context and UserSession used by the singleton.
     */
    public void init(Context context) {
        this.settings = UserSession.getInstance(context);
        this.context = context;
    }
}
