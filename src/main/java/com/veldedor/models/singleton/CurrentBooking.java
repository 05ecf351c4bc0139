/*
 * Keeps one shared, in-memory booking state, built eagerly when the class loads and reached only
 * through getInstance. Callers write the cart and its totals, the table booking, the schedule and
 * the city data through setters and read them back through getters. Setters keep the object they
 * are given rather than a copy, except the two address setters, which put the address into a list
 * owned here. Two resets nest: clearCart empties the cart part, and clearCurrentBookingModel calls
 * it and then resets the city, payment and order fields. The constructor runs the full reset, so
 * every list starts out non-null.
 */
package com.veldedor.models.singleton;

import com.google.android.gms.maps.model.LatLng;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.datamodels.Ads;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.Deliveries;
import com.veldedor.models.datamodels.ProductItem;
import com.veldedor.models.datamodels.TaxesDetail;

import java.util.ArrayList;
import java.util.List;

import app.common.DateTimePicker;

/**
 * The booking being put together, shared by every screen: the city and its stores, the cart with
 * its addresses and taxes, the table booking and the schedule.
 */
public class CurrentBooking {

    /**
     * Created once when the class is first loaded; the private constructor stops any other
     * instance from being made.
     */
    private static final CurrentBooking instance = new CurrentBooking();

    /**
     * The four cart lists are final and never replaced: the resets clear them in place, so a
     * reference a caller got from a getter keeps seeing the current contents.
     */
    private final ArrayList<CartProducts> cartProductWithSelectedSpecificationList = new ArrayList<>();
    private final ArrayList<ProductItem> cartProductItemWithAllSpecificationList = new ArrayList<>();
    private final ArrayList<Addresses> pickupAddresses = new ArrayList<>();
    private final ArrayList<Addresses> destinationAddresses = new ArrayList<>();
    /**
     * Only this initializer gives langs a starting value, because neither reset method touches it;
     * setLangs can still replace it, even with null.
     */
    private List<String> langs = new ArrayList<>();
    /**
     * A non-null schedule is required for isFutureOrder to return true; both resets set it back to
     * null.
     */
    private DateTimePicker schedule;
    private String timeZone;
    private LatLng deliveryLatLng;
    private String deliveryAddress;
    /**
     * currentLatLng and currentAddress have no reset line, so they start null and change only
     * through their setters.
     */
    private LatLng currentLatLng;
    private String currentAddress;
    private boolean taxIncluded;
    private boolean useItemTax;
    /**
     * clearCart replaces this with a fresh empty list instead of clearing it, so a reference taken
     * before the clear still holds the old taxes.
     */
    private List<TaxesDetail> taxesDetails;
    /**
     * cartCityId is cleared with the cart, while bookCityId and bookCountryId wait for the full
     * reset.
     */
    private String cartCityId;
    private String cartId;
    private String cartCurrency;
    private List<String> storeLangs;
    /**
     * Both cart totals are stored as given; nothing here sums the cart items to check them.
     */
    private double totalCartAmount;
    private double totalCartAmountWithoutTax;
    private String selectedStoreId;
    /**
     * 0 means no table booking; isTableBooking shows how the value is read.
     */
    private int tableBookingType;
    private double bookingFee;
    private int numberOfPerson;
    private int tableNumber;
    private String tableId;
    /**
     * deliveryStoreList, ads, favourite and courierItems are replaced by new empty lists in the
     * full reset, not cleared in place.
     */
    private ArrayList<Deliveries> deliveryStoreList;
    private String bookCityId;
    private String bookCountryId;
    /**
     * Both payment-mode flags start false and change only through their setters.
     */
    private boolean cashPaymentMode;
    private boolean otherPaymentMode;
    /**
     * These city fields share their names with the CityData of the delivery-store reply, but
     * nothing here copies them over; they change only through their setters.
     */
    private String currentCity;
    private String currency;
    private String currencyCode;
    private String city1;
    private String city2;
    private String city3;
    private String cityCode;
    private String country;
    private String countryCode;
    private String countryCode2;
    /**
     * The payment coordinates reset to 0, which can't be told apart from a real zero coordinate.
     */
    private double paymentLatitude;
    private double paymentLongitude;
    private String serverTime;
    private boolean allowContactLessDelivery;
    private List<Ads> ads;
    /**
     * orderPaymentId, deliveryType and haveOrders belong to the full reset, so a plain cart clear
     * keeps them.
     */
    private String orderPaymentId;
    private int deliveryType;
    private boolean haveOrders;
    private List<String> favourite;
    private boolean bookTableForFuture;
    private boolean languageChanged;
    private String vehicleId;
    private ArrayList<String> courierItems;
    private String selectedDeliveryId;
    private double totalInvoiceAmount;

    /**
     * Running the full reset here gives every list field an empty list, and every other reset
     * field its default, before first use.
     */
    private CurrentBooking() {
        clearCurrentBookingModel();
    }

    /**
     * Returns the same object on every call; its state stays until a setter or one of the clear
     * methods changes it.
     */
    public static CurrentBooking getInstance() {
        return instance;
    }

    /**
     * Empties the cart and everything that belongs to it: items, addresses, taxes, totals, the
     * table booking and the schedule.
     */
    public void clearCart() {
        cartProductWithSelectedSpecificationList.clear();
        cartProductItemWithAllSpecificationList.clear();
        pickupAddresses.clear();
        destinationAddresses.clear();
        // Dropping the schedule makes isFutureOrder false until a new schedule is set.
        schedule = null;
        // Setting the type to 0 makes isTableBooking false, and the fee, party size, table number
        // and table id are reset along with it.
        tableBookingType = 0;
        bookingFee = 0;
        numberOfPerson = 0;
        tableNumber = 0;
        tableId = null;
        taxIncluded = false;
        useItemTax = false;
        taxesDetails = new ArrayList<>();
        cartCityId = null;
        cartId = null;
        cartCurrency = null;
        // storeLangs gets a fresh empty list, unlike the app-wide langs, which this method leaves
        // alone.
        storeLangs = new ArrayList<>();
        totalCartAmount = 0;
        totalCartAmountWithoutTax = 0;
        // selectedStoreId goes with the cart, while selectedDeliveryId is only reset by
        // clearCurrentBookingModel.
        selectedStoreId = null;
    }

    /**
     * Forgets the booking of the user who leaves: the cart and the city data. The app's languages
     * and the device's current place stay.
     */
    public void clearCurrentBookingModel() {
        // clearCart runs first, so both reset paths clear the cart fields through the same code
        // and the lines after touch only non-cart state.
        clearCart();
        timeZone = null;
        deliveryLatLng = null;
        deliveryAddress = null;
        deliveryStoreList = new ArrayList<>();
        bookCityId = null;
        bookCountryId = null;
        cashPaymentMode = false;
        otherPaymentMode = false;
        currentCity = null;
        currency = null;
        currencyCode = null;
        city1 = null;
        city2 = null;
        city3 = null;
        cityCode = null;
        country = null;
        countryCode = null;
        countryCode2 = null;
        paymentLatitude = 0;
        paymentLongitude = 0;
        serverTime = null;
        allowContactLessDelivery = false;
        ads = new ArrayList<>();
        orderPaymentId = null;
        deliveryType = 0;
        haveOrders = false;
        favourite = new ArrayList<>();
        bookTableForFuture = false;
        // The language-changed flag is reset even though the language list itself is kept.
        languageChanged = false;
        vehicleId = null;
        courierItems = new ArrayList<>();
        selectedDeliveryId = null;
        // The invoice total is reset here and not in clearCart, so it outlives a plain cart clear.
        totalInvoiceAmount = 0;
    }

    /** A table is booked (type 1 at the restaurant, 2 with an order). */
    public boolean isTableBooking() {
        // Any positive type counts: 0 or a negative value gives false, while 1, 2 or any larger
        // value gives true.
        return tableBookingType > 0;
    }

    /**
     * An order for later: a schedule was chosen, and for a table booking it is not the
     * book-now kind.
     */
    public boolean isFutureOrder() {
        // Worked cases: a null schedule gives false whatever else is set; a schedule with type 0
        // gives true; a schedule with type 2 gives true only when bookTableForFuture is true.
        return schedule != null && (!isTableBooking() || bookTableForFuture);
    }

    /**
     * Returns the live list, not a copy, so a caller that adds or removes entries changes the
     * shared cart directly.
     */
    public ArrayList<CartProducts> getCartProductWithSelectedSpecificationList() {
        return cartProductWithSelectedSpecificationList;
    }

    /** Adds one product group to the cart. */
    public void addCartProduct(CartProducts cartProducts) {
        // Appends without a duplicate check, so adding the same group twice lists it twice;
        // ArrayList also accepts null here.
        cartProductWithSelectedSpecificationList.add(cartProducts);
    }

    public ArrayList<ProductItem> getCartProductItemWithAllSpecificationList() {
        return cartProductItemWithAllSpecificationList;
    }

    /** Adds one catalogue item, with all its specifications, to the items the cart came from. */
    public void addCartProductItem(ProductItem productItem) {
        // Appended as given, like addCartProduct, with no duplicate check.
        cartProductItemWithAllSpecificationList.add(productItem);
    }

    public ArrayList<Addresses> getPickupAddresses() {
        return pickupAddresses;
    }

    /** The cart has one pickup address: this one replaces any before it. */
    public void setPickupAddresses(Addresses address) {
        // Clearing first keeps the list at exactly one entry; a null argument leaves a single null
        // entry, not an empty list.
        pickupAddresses.clear();
        pickupAddresses.add(address);
    }

    public ArrayList<Addresses> getDestinationAddresses() {
        return destinationAddresses;
    }

    /** The cart has one destination address: this one replaces any before it. */
    public void setDestinationAddresses(Addresses address) {
        // Follows the same single-entry rule as the pickup list, including the null case.
        destinationAddresses.clear();
        destinationAddresses.add(address);
    }

    public List<String> getLangs() {
        return langs;
    }

    /**
     * Keeps the given list itself; a null stays until the next setLangs, because no reset restores
     * langs.
     */
    public void setLangs(List<String> langs) {
        this.langs = langs;
    }

    public DateTimePicker getSchedule() {
        return schedule;
    }

    /**
     * Passing null makes isFutureOrder return false, turning the booking back into one for now.
     */
    public void setSchedule(DateTimePicker schedule) {
        this.schedule = schedule;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public LatLng getDeliveryLatLng() {
        return deliveryLatLng;
    }

    public void setDeliveryLatLng(LatLng deliveryLatLng) {
        this.deliveryLatLng = deliveryLatLng;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public LatLng getCurrentLatLng() {
        return currentLatLng;
    }

    public void setCurrentLatLng(LatLng currentLatLng) {
        this.currentLatLng = currentLatLng;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public boolean isTaxIncluded() {
        return taxIncluded;
    }

    public void setTaxIncluded(boolean taxIncluded) {
        this.taxIncluded = taxIncluded;
    }

    public boolean isUseItemTax() {
        return useItemTax;
    }

    public void setUseItemTax(boolean useItemTax) {
        this.useItemTax = useItemTax;
    }

    public List<TaxesDetail> getTaxesDetails() {
        return taxesDetails;
    }

    /**
     * Stores the caller's list; a later clearCart swaps in a new empty list instead of emptying
     * this one.
     */
    public void setTaxesDetails(List<TaxesDetail> taxesDetails) {
        this.taxesDetails = taxesDetails;
    }

    public String getCartCityId() {
        return cartCityId;
    }

    public void setCartCityId(String cartCityId) {
        this.cartCityId = cartCityId;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getCartCurrency() {
        return cartCurrency;
    }

    public void setCartCurrency(String cartCurrency) {
        this.cartCurrency = cartCurrency;
    }

    public List<String> getStoreLangs() {
        return storeLangs;
    }

    public void setStoreLangs(List<String> storeLangs) {
        this.storeLangs = storeLangs;
    }

    public double getTotalCartAmount() {
        return totalCartAmount;
    }

    public void setTotalCartAmount(double totalCartAmount) {
        this.totalCartAmount = totalCartAmount;
    }

    public double getTotalCartAmountWithoutTax() {
        return totalCartAmountWithoutTax;
    }

    public void setTotalCartAmountWithoutTax(double totalCartAmountWithoutTax) {
        this.totalCartAmountWithoutTax = totalCartAmountWithoutTax;
    }

    public String getSelectedStoreId() {
        return selectedStoreId;
    }

    public void setSelectedStoreId(String selectedStoreId) {
        this.selectedStoreId = selectedStoreId;
    }

    public int getTableBookingType() {
        return tableBookingType;
    }

    /**
     * There is no range check: any int is kept, and isTableBooking treats only values above 0 as a
     * booking.
     */
    public void setTableBookingType(int tableBookingType) {
        this.tableBookingType = tableBookingType;
    }

    public double getBookingFee() {
        return bookingFee;
    }

    public void setBookingFee(double bookingFee) {
        this.bookingFee = bookingFee;
    }

    public int getNumberOfPerson() {
        return numberOfPerson;
    }

    public void setNumberOfPerson(int numberOfPerson) {
        this.numberOfPerson = numberOfPerson;
    }

    public int getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(int tableNumber) {
        this.tableNumber = tableNumber;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    /**
     * Returns the stored list itself, so changes made through it show up for every caller.
     */
    public ArrayList<Deliveries> getDeliveryStoreList() {
        return deliveryStoreList;
    }

    /**
     * Stored by reference; a null is kept until the next full reset swaps in an empty list.
     */
    public void setDeliveryStoreList(ArrayList<Deliveries> deliveryStoreList) {
        this.deliveryStoreList = deliveryStoreList;
    }

    public String getBookCityId() {
        return bookCityId;
    }

    public void setBookCityId(String bookCityId) {
        this.bookCityId = bookCityId;
    }

    public String getBookCountryId() {
        return bookCountryId;
    }

    public void setBookCountryId(String bookCountryId) {
        this.bookCountryId = bookCountryId;
    }

    public boolean isCashPaymentMode() {
        return cashPaymentMode;
    }

    public void setCashPaymentMode(boolean cashPaymentMode) {
        this.cashPaymentMode = cashPaymentMode;
    }

    public boolean isOtherPaymentMode() {
        return otherPaymentMode;
    }

    public void setOtherPaymentMode(boolean otherPaymentMode) {
        this.otherPaymentMode = otherPaymentMode;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCity1() {
        return city1;
    }

    public void setCity1(String city1) {
        this.city1 = city1;
    }

    public String getCity2() {
        return city2;
    }

    public void setCity2(String city2) {
        this.city2 = city2;
    }

    public String getCity3() {
        return city3;
    }

    public void setCity3(String city3) {
        this.city3 = city3;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode2() {
        return countryCode2;
    }

    public void setCountryCode2(String countryCode2) {
        this.countryCode2 = countryCode2;
    }

    public double getPaymentLatitude() {
        return paymentLatitude;
    }

    public void setPaymentLatitude(double paymentLatitude) {
        this.paymentLatitude = paymentLatitude;
    }

    public double getPaymentLongitude() {
        return paymentLongitude;
    }

    public void setPaymentLongitude(double paymentLongitude) {
        this.paymentLongitude = paymentLongitude;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public boolean isAllowContactLessDelivery() {
        return allowContactLessDelivery;
    }

    public void setAllowContactLessDelivery(boolean allowContactLessDelivery) {
        this.allowContactLessDelivery = allowContactLessDelivery;
    }

    public List<Ads> getAds() {
        return ads;
    }

    public void setAds(List<Ads> ads) {
        this.ads = ads;
    }

    public String getOrderPaymentId() {
        return orderPaymentId;
    }

    public void setOrderPaymentId(String orderPaymentId) {
        this.orderPaymentId = orderPaymentId;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public boolean isHaveOrders() {
        return haveOrders;
    }

    public void setHaveOrders(boolean haveOrders) {
        this.haveOrders = haveOrders;
    }

    public List<String> getFavourite() {
        return favourite;
    }

    /**
     * Kept as given; the full reset replaces it with a new empty list.
     */
    public void setFavourite(List<String> favourite) {
        this.favourite = favourite;
    }

    public boolean isBookTableForFuture() {
        return bookTableForFuture;
    }

    /**
     * Only matters for a table booking that has a schedule: isFutureOrder reads it in that case
     * and ignores it otherwise.
     */
    public void setBookTableForFuture(boolean bookTableForFuture) {
        this.bookTableForFuture = bookTableForFuture;
    }

    public boolean isLanguageChanged() {
        return languageChanged;
    }

    public void setLanguageChanged(boolean languageChanged) {
        this.languageChanged = languageChanged;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public ArrayList<String> getCourierItems() {
        return courierItems;
    }

    /**
     * Keeps the caller's list; the full reset, not clearCart, replaces it with an empty one.
     */
    public void setCourierItems(ArrayList<String> courierItems) {
        this.courierItems = courierItems;
    }

    public String getSelectedDeliveryId() {
        return selectedDeliveryId;
    }

    /**
     * Survives clearCart, because only clearCurrentBookingModel resets it to null.
     */
    public void setSelectedDeliveryId(String selectedDeliveryId) {
        this.selectedDeliveryId = selectedDeliveryId;
    }

    public double getTotalInvoiceAmount() {
        return totalInvoiceAmount;
    }

    /**
     * Stored exactly as given, with no rounding and no check against the cart totals.
     */
    public void setTotalInvoiceAmount(double totalInvoiceAmount) {
        this.totalInvoiceAmount = totalInvoiceAmount;
    }
}
