/*
 * Requests a server-placed voice call for an order: it shows the shared progress spinner and posts
 * the order id, user id, server token and target user type through ApiInterface. Any response
 * dismisses the spinner, shows an alert when the body reports success, and disables the given view
 * for five seconds; a failure only dismisses and logs.
 */
package app.common;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;

import app.api.response.ApiClient;
import app.dialogs.CustomAlertDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

public class VoiceCallHelper {
    private static final String logTag = "VoiceCallHelper";

    /**
     * activity must be an AppCompatActivity, since AppUtils.showProgress casts it.
     */
    public static void makeVoiceCall(final Activity activity, View view, String orderId, String callToUserType) {
        AppUtils.showProgress(activity,false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("order_id", orderId);
        map.put("user_id", UserSession.getInstance(activity).getUserId());
        map.put("server_token", UserSession.getInstance(activity).getServerToken());

        map.put("call_to_usertype", callToUserType);

        ApiClient.getClient().create(ApiInterface.class).twilioVoiceCallFromUser(map).enqueue(new Callback<IsSuccessResponse>() {


            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                AppUtils.dismissProgress();
                if (response.body() != null && response.body().isSuccess()) {
                    // show alert for call
                    showCallAlert(activity);
                }
                view.setEnabled(false);
                // The view is disabled on every response, successful or not. A Handler on the
                // calling thread's looper re-enables it 5000 ms later.
                new Handler().postDelayed(() -> enableView(view), 5000);

            }

            private static void enableView(View view){
                view.setEnabled(true);
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppUtils.dismissProgress();
                ErrorLogger.logThrowable(logTag, t);
            }

        });
    }

    /**
     * Skips the alert when the activity is finishing; both buttons only dismiss it.
     */
    private static void showCallAlert(Activity activity){
        if(!activity.isFinishing()) {
            CustomAlertDialog alertDialog = new CustomAlertDialog(activity, activity.getString(R.string.text_alert), activity.getString(R.string.text_call_message), activity.getString(R.string.text_ok)) {
                @Override
                public void onLeftClick() {
                    dismiss();
                }

                @Override
                public void onRightClick() {
                    dismiss();
                }
            };
            alertDialog.show();
        }
    }
}
