/*
 * Retrofit turns these annotated methods into HTTP calls at run time. Each returns a Call that
 * sends nothing until the caller runs execute() or enqueue(), and a Call runs only once, so a
 * retry needs clone(). Map bodies go through the converter the Retrofit client was built with.
 * Multipart methods make one part per map entry, named by its key, and add image parts beside
 * them. createOrder takes a list of image parts, each sent as its own part, so an order may carry
 * none or several.
 */
package com.veldedor.parser;

import com.veldedor.models.datamodels.FavoriteAddressResponse;
import com.veldedor.models.responsemodels.ActiveOrderResponse;
import com.veldedor.models.responsemodels.AddCartResponse;
import com.veldedor.models.responsemodels.AllDocumentsResponse;
import com.veldedor.models.responsemodels.AppSettingDetailResponse;
import com.veldedor.models.responsemodels.CardsResponse;
import com.veldedor.models.responsemodels.CartResponse;
import com.veldedor.models.responsemodels.DeliveryOffersResponse;
import com.veldedor.models.responsemodels.DeliveryStoreResponse;
import com.veldedor.models.responsemodels.DocumentResponse;
import com.veldedor.models.responsemodels.ForgotPasswordOTPVerificationResponse;
import com.veldedor.models.responsemodels.InvoiceResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.OrderHistoryDetailResponse;
import com.veldedor.models.responsemodels.OrderHistoryResponse;
import com.veldedor.models.responsemodels.OrdersResponse;
import com.veldedor.models.responsemodels.OtpResponse;
import com.veldedor.models.responsemodels.PaymentGatewayResponse;
import com.veldedor.models.responsemodels.PaymentResponse;
import com.veldedor.models.responsemodels.ProviderLocationResponse;
import com.veldedor.models.responsemodels.ReviewResponse;
import com.veldedor.models.responsemodels.SpecificationsResponse;
import com.veldedor.models.responsemodels.StoreOffersResponse;
import com.veldedor.models.responsemodels.StoreProductResponse;
import com.veldedor.models.responsemodels.StoreResponse;
import com.veldedor.models.responsemodels.TableBookingSettingsResponse;
import com.veldedor.models.responsemodels.UserDataResponse;
import com.veldedor.models.responsemodels.VehiclesResponse;
import com.veldedor.models.responsemodels.WalletHistoryResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * The server's endpoints. Every path is "api/user/" followed by the method name. JSON requests
 * carry the caller's map as the body; multipart requests carry text parts and an optional file.
 */
public interface ApiInterface {

    // ---- app settings ----

    @POST("api/user/getAppSettingDetail")
    Call<AppSettingDetailResponse> getAppSettingDetail(@Body Map<String, Object> map);

    // ---- account ----

    @POST("api/user/login")
    Call<UserDataResponse> login(@Body Map<String, Object> map);

    /**
     * Retrofit leaves out a null image part, so registering without a picture passes null here and
     * still sends the text parts. The reply is the same UserDataResponse that login returns, so
     * one parser reads both.
     */
    @Multipart
    @POST("api/user/register")
    Call<UserDataResponse> register(@Part MultipartBody.Part image, @PartMap Map<String, RequestBody> map);

    @POST("api/user/logout")
    Call<IsSuccessResponse> logout(@Body Map<String, Object> map);

    @POST("api/user/forgotPassword")
    Call<IsSuccessResponse> forgotPassword(@Body Map<String, Object> map);

    /**
     * This is the only reset call that answers with ForgotPasswordOTPVerificationResponse.
     * forgotPassword and resetPassword answer with the plain IsSuccessResponse.
     */
    @POST("api/user/verifyForgotPasswordOTP")
    Call<ForgotPasswordOTPVerificationResponse> verifyForgotPasswordOTP(@Body Map<String, Object> map);

    @POST("api/user/resetPassword")
    Call<IsSuccessResponse> resetPassword(@Body Map<String, Object> map);

    @POST("api/user/getOtpVerify")
    Call<OtpResponse> getOtpVerify(@Body Map<String, Object> map);

    @POST("api/user/getCheckReferral")
    Call<IsSuccessResponse> getCheckReferral(@Body Map<String, Object> map);

    /**
     * Uses the same multipart shape as register, and a null image is skipped in the same way. It
     * also answers with UserDataResponse, so the edited profile comes back in the type login and
     * register return.
     */
    @Multipart
    @POST("api/user/updateProfile")
    Call<UserDataResponse> updateProfile(@Part MultipartBody.Part image, @PartMap Map<String, RequestBody> map);

    @POST("api/user/deleteAccount")
    Call<IsSuccessResponse> deleteAccount(@Body Map<String, Object> map);

    // ---- documents ----

    @Multipart
    @POST("api/user/uploadDocument")
    Call<DocumentResponse> uploadDocument(@Part MultipartBody.Part image, @PartMap Map<String, RequestBody> map);

    /**
     * Reads the whole list as AllDocumentsResponse, while uploadDocument answers each upload with
     * a single DocumentResponse.
     */
    @POST("api/user/getAllDocument")
    Call<AllDocumentsResponse> getAllDocument(@Body Map<String, Object> map);

    // ---- favourite addresses ----

    @POST("api/user/getFavAddressList")
    Call<FavoriteAddressResponse> getFavAddressList(@Body Map<String, Object> map);

    @POST("api/user/deleteFavAddress")
    Call<IsSuccessResponse> deleteFavAddress(@Body Map<String, Object> map);

    @POST("api/user/addFavAddress")
    Call<IsSuccessResponse> addFavAddress(@Body Map<String, Object> map);

    @POST("api/user/updateFavAddress")
    Call<IsSuccessResponse> updateFavAddress(@Body Map<String, Object> map);

    // ---- wallet ----

    @POST("api/user/getWalletHistory")
    Call<WalletHistoryResponse> getWalletHistory(@Body Map<String, Object> map);

    @POST("api/user/toggleWalletUse")
    Call<IsSuccessResponse> toggleWalletUse(@Body Map<String, Object> map);

    /**
     * Answers with PaymentResponse, the type six calls here share: this one,
     * getStripPaymentIntentWallet, getStripSetupIntent, getStripPaymentIntent, payOrderPayment and
     * sendPayStackRequiredDetails.
     */
    @POST("api/user/getAddWalletAmount")
    Call<PaymentResponse> getAddWalletAmount(@Body Map<String, Object> map);

    @POST("api/user/getStripPaymentIntentWallet")
    Call<PaymentResponse> getStripPaymentIntentWallet(@Body Map<String, Object> map);

    // ---- cards and payment ----

    @POST("api/user/getAllCreditCards")
    Call<CardsResponse> getAllCreditCards(@Body Map<String, Object> map);

    /**
     * Adding and selecting a card both answer with CardsResponse, the type getAllCreditCards
     * returns, so one parser reads all three. deleteCreditCard answers only with
     * IsSuccessResponse.
     */
    @POST("api/user/getAddCreditCard")
    Call<CardsResponse> getAddCreditCard(@Body Map<String, Object> map);

    @POST("api/user/selectCreditCard")
    Call<CardsResponse> selectCreditCard(@Body Map<String, Object> map);

    @POST("api/user/deleteCreditCard")
    Call<IsSuccessResponse> deleteCreditCard(@Body Map<String, Object> map);

    @POST("api/user/getStripSetupIntent")
    Call<PaymentResponse> getStripSetupIntent(@Body Map<String, Object> map);

    @POST("api/user/getPaymentGateway")
    Call<PaymentGatewayResponse> getPaymentGateway(@Body Map<String, Object> map);

    @POST("api/user/getStripPaymentIntent")
    Call<PaymentResponse> getStripPaymentIntent(@Body Map<String, Object> map);

    @POST("api/user/payOrderPayment")
    Call<PaymentResponse> payOrderPayment(@Body Map<String, Object> map);

    @POST("api/user/sendPayStackRequiredDetails")
    Call<PaymentResponse> sendPayStackRequiredDetails(@Body Map<String, Object> map);

    // ---- home: deliveries, ads and stores near the user ----

    @POST("api/user/getDeliveryStoreList")
    Call<DeliveryStoreResponse> getDeliveryStoreList(@Body Map<String, Object> map);

    @POST("api/user/getStoreList")
    Call<StoreResponse> getStoreList(@Body Map<String, Object> map);

    // ---- store, products, cart ----

    @POST("api/user/getStoreProductList")
    Call<StoreProductResponse> getStoreProductList(@Body Map<String, Object> map);

    @POST("api/user/getItemSpecificationList")
    Call<SpecificationsResponse> getItemSpecificationList(@Body Map<String, Object> map);

    /**
     * Unlike the map calls, this takes a ready RequestBody, which Retrofit sends as it is without
     * the converter. The caller therefore serializes the cart itself and sets the media type on
     * the body.
     */
    @POST("api/user/addItemInCart")
    Call<AddCartResponse> addItemInCart(@Body RequestBody cart);

    @POST("api/user/getCart")
    Call<CartResponse> getCart(@Body Map<String, Object> map);

    @POST("api/user/clearCart")
    Call<IsSuccessResponse> clearCart(@Body Map<String, Object> map);

    @POST("api/user/getStoreReview")
    Call<ReviewResponse> getStoreReview(@Body Map<String, Object> map);

    @POST("api/user/setUserReviewLikeAndDislike")
    Call<IsSuccessResponse> setUserReviewLikeAndDislike(@Body Map<String, Object> map);

    @POST("api/user/tableBookingSettings")
    Call<TableBookingSettingsResponse> tableBookingSettings(@Body Map<String, Object> map);

    @POST("api/user/getPromoDetail")
    Call<DeliveryOffersResponse> getPromoDetail(@Body Map<String, Object> map);

    @POST("api/user/getStoreOffers")
    Call<StoreOffersResponse> getStoreOffers(@Body Map<String, Object> map);

    // ---- checkout ----

    @POST("api/user/getCartInvoice")
    Call<InvoiceResponse> getCartInvoice(@Body Map<String, Object> map);

    /**
     * Answers with InvoiceResponse, the type of getCartInvoice, getInvoice and
     * getCourierOrderInvoice, so one parser reads the invoice before and after a code is applied.
     */
    @POST("api/user/applyPromoCode")
    Call<InvoiceResponse> applyPromoCode(@Body Map<String, Object> map);

    // ---- orders ----

    @Multipart
    @POST("api/user/createOrder")
    Call<IsSuccessResponse> createOrder(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> images);

    /**
     * getOrders and getOrdersHistory answer with different types, OrdersResponse and
     * OrderHistoryResponse, so the two lists are parsed apart. getOrderDetail returns a third
     * type, OrderHistoryDetailResponse.
     */
    @POST("api/user/getOrders")
    Call<OrdersResponse> getOrders(@Body Map<String, Object> map);

    @POST("api/user/getOrdersHistory")
    Call<OrderHistoryResponse> getOrdersHistory(@Body Map<String, Object> map);

    @POST("api/user/getInvoice")
    Call<InvoiceResponse> getInvoice(@Body Map<String, Object> map);

    @POST("api/user/setShowInvoice")
    Call<IsSuccessResponse> setShowInvoice(@Body Map<String, Object> map);

    @POST("api/user/getProviderLocation")
    Call<ProviderLocationResponse> getProviderLocation(@Body Map<String, Object> map);

    @POST("api/user/setFeedbackProvider")
    Call<IsSuccessResponse> setFeedbackProvider(@Body Map<String, Object> map);

    @POST("api/user/setFeedbackStore")
    Call<IsSuccessResponse> setFeedbackStore(@Body Map<String, Object> map);

    @POST("api/user/twilioVoiceCallFromUser")
    Call<IsSuccessResponse> twilioVoiceCallFromUser(@Body Map<String, Object> map);

    // ---- courier order ----

    @POST("api/user/getVehicleList")
    Call<VehiclesResponse> getVehicleList(@Body Map<String, Object> map);

    @POST("api/user/getCourierOrderInvoice")
    Call<InvoiceResponse> getCourierOrderInvoice(@Body Map<String, Object> map);

    @POST("api/user/getOrderDetail")
    Call<OrderHistoryDetailResponse> getOrderDetail(@Body Map<String, Object> map);

    /**
     * Answers with ActiveOrderResponse, a type no other call here returns.
     */
    @POST("api/user/getOrderStatus")
    Call<ActiveOrderResponse> getOrderStatus(@Body Map<String, Object> map);

    @POST("api/user/cancelOrder")
    Call<IsSuccessResponse> cancelOrder(@Body Map<String, Object> map);

    /**
     * Like cancelOrder, it sends its whole request as the map body and answers with
     * IsSuccessResponse.
     */
    @POST("api/user/changeOrder")
    Call<IsSuccessResponse> changeOrder(@Body Map<String, Object> map);
}
