/*
 * Loads the signed-in user's wallet history once, when the screen is created, and lists it sorted
 * by date. fetchWalletHistory sends the session token and user id and refills walletItems in
 * place. It then sorts the list with compareDates, notifies the adapter and switches between the
 * list and the empty view. setupRecyclerView must run before the fetch because the response
 * callback writes to walletItems and historyAdapter, which it creates. Tapping a row opens the
 * detail screen for the entry at that position.
 */
package com.veldedor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.WalletHistoryAdapter;
import app.api.response.ApiClient;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.listeners.ItemClickCallback;
import app.listeners.RecyclerItemTouchListener;

import com.veldedor.models.datamodels.WalletHistory;
import com.veldedor.models.responsemodels.WalletHistoryResponse;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The type Wallet history activity.
 */
public class WalletHistoryActivity extends BaseActivity {

    private LinearLayout emptyView;

    /**
     * The list.
     */
    private RecyclerView historyList;
    /**
     * The adapter.
     */
    private WalletHistoryAdapter historyAdapter;
    /**
     * Created once in setupRecyclerView and afterwards only cleared and refilled, so the reference
     * given to the adapter and read by the click handler stays the same.
     */
    private ArrayList<WalletHistory> walletItems;
    /**
     * The Tag.
     */
    public final String tag = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_history);
        setupToolbar();
        setToolbarTitle(getResources().getString(R.string.text_wallet_history));
        bindViews();
        setupViews();
        setupRecyclerView();
        fetchWalletHistory();
    }

    protected void bindViews() {
        historyList = findViewById(R.id.rcvWalletData);
        emptyView = findViewById(R.id.ivEmpty);

    }

    protected void setupViews() {

    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Setup recycler view with adapter
     */
    private void setupRecyclerView() {
        walletItems = new ArrayList<>();
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new WalletHistoryAdapter(this, walletItems);
        historyList.setAdapter(historyAdapter);
        historyList.addOnItemTouchListener(new RecyclerItemTouchListener(this, historyList, new
                ItemClickCallback() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position indexes walletItems directly, so it refers to the sorted
                        // order from the last accepted response.
                        openWalletDetail(walletItems.get(position));
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
    }

    /**
     * Compares two dates by their formatted text, so that later dates sort first.
     *
     * @param dateOne the date one
     * @param dateTwo the date two
     * @return the comparison of the formatted date two with the formatted date one, or 0 if a
     * date cannot be parsed
     */
    private int compareDates(String dateOne, String dateTwo) {
        try {
            // Each date is parsed with the ISO format and rendered again with the display format.
            // The ordering then comes from a character-by-character comparison of the rendered
            // strings, and a parse failure is logged before 0 is returned.
            Date parsedOne = responseHandler.isoDateFormat.parse(dateOne);
            String formattedOne = responseHandler.dateTimeFormat.format(parsedOne);
            Date parsedTwo = responseHandler.isoDateFormat.parse(dateTwo);
            String formattedTwo = responseHandler.dateTimeFormat.format(parsedTwo);

            return formattedTwo.compareTo(formattedOne);

        } catch (ParseException e) {
            ErrorLogger.logException(WalletHistoryResponse.class.getName(), e);
        }
        return 0;
    }

    /**
     * Fetch wallet history.
     */
    private void fetchWalletHistory() {
        // The progress shown here is dismissed in both callbacks, so neither outcome leaves it on
        // screen.
        AppUtils.showProgress(this, false);
        HashMap<String, Object> request = new HashMap<>();
        request.put("server_token", userSession.getServerToken());
        request.put("id", userSession.getUserId());
        request.put("type", 7);
        ApiClient.getClient().create(ApiInterface.class).
                getWalletHistory(request).enqueue(new Callback<WalletHistoryResponse>() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onResponse(Call<WalletHistoryResponse> call,
                          Response<WalletHistoryResponse> result) {
                AppUtils.dismissProgress();
                // When isSuccessful rejects the response, neither the list nor the visibility
                // changes.
                if (responseHandler.isSuccessful(result)) {
                    // A response whose success flag is false keeps the previous items. The
                    // visibility check below still runs on them, so on the first load the empty
                    // view appears.
                    if (result.body().isSuccess()) {
                        walletItems.clear();
                        walletItems.addAll(result.body().getWalletHistory());
                        // Sorting happens before the adapter is notified, so the redraw shows the
                        // sorted rows.
                        Collections.sort(walletItems, (lhs, rhs) -> compareDates(lhs.getCreatedAt(), rhs.getCreatedAt()));
                        historyAdapter.notifyDataSetChanged();
                    }
                    if (walletItems.isEmpty()) {
                        historyList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        historyList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<WalletHistoryResponse> call, Throwable t) {
                // A network failure only logs and hides the progress. The list and empty view keep
                // their previous state, and nothing retries.
                ErrorLogger.logThrowable(tag, t);
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Opens the detail screen for a wallet history entry.
     *
     * @param walletHistory the wallet history entry to show
     */
    private void openWalletDetail(WalletHistory walletHistory) {
        Intent intent = new Intent(this, WalletDetailActivity.class);
        // The whole entry is sent under the key "bundle", so WalletHistory must be a Parcelable or
        // Serializable type for putExtra to accept it.
        intent.putExtra("bundle", walletHistory);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
