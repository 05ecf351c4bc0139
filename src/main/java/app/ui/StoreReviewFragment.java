/*
 * Loads a store's reviews from the server into two lists, shows them through an adapter and
 * summarises the ratings. It also sends like/dislike reactions and new store feedback back to the
 * server. onCreate fixes the host and the store and creates the lists, and onActivityCreated then
 * builds the adapter on those lists and starts the first load. Every later load clears and refills
 * the same list objects in place.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.BaseActivity;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.RemainingReview;
import com.veldedor.models.datamodels.StoreReview;
import com.veldedor.models.datamodels.Store;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.ReviewResponse;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.adapter.StoreReviewAdapter;
import app.api.response.ApiClient;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.common.ThemeUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bottom sheet listing a store's reviews with a star-count summary, an average and like/dislike
 * reactions. The host's session and response checker are used throughout; the store is the one
 * the host was opened with (its "selected_store" extra), so the store screen and the review
 * screen can both host it.
 */
public class StoreReviewFragment extends BottomSheetDialogFragment {
    /**
     * The host must be a BaseActivity; its session, login state and responseHandler are used by
     * every request here.
     */
    private BaseActivity storeActivity;
    private Store store;
    /**
     * Both lists are created once in onCreate and handed to the adapter, and loads refill them
     * instead of replacing them.
     */
    private List<RemainingReview> remainingReviewList;
    private List<StoreReview> storeReviewList;
    private CustomFontTextView tv5StarCount, tv4StarCount, tv3StarCount, tv2StarCount, tv1StarCount, tvReviewAverage;
    private ProgressBar bar5Star, bar4Star, bar3Star, bar2Star, bar1Star;
    private RatingBar ratingBar;
    private RecyclerView rycPublicReview;
    private StoreReviewAdapter storeReviewAdapter;

    private void initializeViews(View view) {
        rycPublicReview = view.findViewById(R.id.rcvPublicReview);
        tvReviewAverage = view.findViewById(R.id.tvReviewAverage);
        tv5StarCount = view.findViewById(R.id.tv5StarCount);
        tv4StarCount = view.findViewById(R.id.tv4StarCount);
        tv3StarCount = view.findViewById(R.id.tv3StarCount);
        tv2StarCount = view.findViewById(R.id.tv2StarCount);
        tv1StarCount = view.findViewById(R.id.tv1StarCount);
        ratingBar = view.findViewById(R.id.ratingBar);
        bar5Star = view.findViewById(R.id.bar5Star);
        bar4Star = view.findViewById(R.id.bar4Star);
        bar3Star = view.findViewById(R.id.bar3Star);
        bar2Star = view.findViewById(R.id.bar2Star);
        bar1Star = view.findViewById(R.id.bar1Star);
        // The left dialog button acts as the close action and dismisses the sheet.
        view.findViewById(R.id.btnDialogAlertLeft).setOnClickListener(this::onCloseClicked);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storeActivity = (BaseActivity) getActivity();
        // The store comes from the host's intent, and its id drives every load, including reloads
        // after an activity result.
        store = storeActivity.getIntent().getParcelableExtra("selected_store");
        storeReviewList = new ArrayList<StoreReview>();
        remainingReviewList = new ArrayList<RemainingReview>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View bottomSheetView = inflater.inflate(R.layout.fragment_review, container, false);
        initializeViews(bottomSheetView);
        return bottomSheetView;
    }

    private void setupRecyclerView() {
        rycPublicReview.setLayoutManager(new LinearLayoutManager(storeActivity));
        // The callbacks turn list positions into requests. A like change sends the review's
        // current like flag with dislike false, a dislike change sends the current dislike flag
        // with like false, and a submitted rating posts feedback for that order.
        storeReviewAdapter = new StoreReviewAdapter(remainingReviewList, storeReviewList, this) {
            @Override
            public void onLikeChanged(int position) {
                submitReviewReaction(position, storeReviewList.get(position).isLike(), false);
            }

            @Override
            public void onDislikeChanged(int position) {
                submitReviewReaction(position, false, storeReviewList.get(position).isDislike());
            }

            @Override
            public void onRatingSubmitted(String orderId, int position, float rate, String review) {
                submitFeedback(orderId, position, rate, review);
            }
        };
        storeReviewAdapter.setKeepEmptySections(true);
        rycPublicReview.setAdapter(storeReviewAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(storeActivity, DividerItemDecoration.VERTICAL);
        // The divider drawable is tinted only if it exists: the light tag color on a dark theme,
        // the dark one otherwise.
        if (dividerItemDecoration.getDrawable() != null) {
            dividerItemDecoration.getDrawable().setTint(ResourcesCompat.getColor(getResources(), ThemeUtils.isDarkTheme(storeActivity) ? R.color.color_app_tag_light : R.color.color_app_tag_dark, null));
        }
        rycPublicReview.addItemDecoration(dividerItemDecoration);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void loadStoreReviews(String storeId) {
        // Progress is shown here and dismissed in both callbacks.
        AppUtils.showProgress(storeActivity, false);
        HashMap<String, Object> map = new HashMap<>();
        // User id and token are added only for a logged-in user; guests still get the list by
        // store_id alone.
        if (storeActivity.isLoggedIn()) {
            map.put("user_id", storeActivity.userSession.getUserId());
            map.put("server_token", storeActivity.userSession.getServerToken());
        }
        map.put("store_id", storeId);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        apiService.getStoreReview(map).enqueue(new Callback<ReviewResponse>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(Call<ReviewResponse> call, Response<ReviewResponse> response) {
                AppUtils.dismissProgress();
                // Only a successful response whose body reports success replaces the lists. On a
                // server error or a network failure, the reviews already shown stay.
                if (storeActivity.responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        remainingReviewList.clear();
                        storeReviewList.clear();
                        remainingReviewList.addAll(response.body().getRemainingReviewList());
                        storeReviewList.addAll(response.body().getStoreReviewList());
                        // The adapter is notified first, and the summary is then recomputed from
                        // the refilled storeReviewList.
                        storeReviewAdapter.notifyDataSetChanged();
                        updateRatingSummary(storeReviewList);
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), storeActivity);
                    }
                }
            }

            @Override
            public void onFailure(Call<ReviewResponse> call, Throwable t) {
                ErrorLogger.logThrowable("STORES_ACTIVITY", t);
                AppUtils.dismissProgress();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 18 reloads the reviews; any other result is just
        // passed to the superclass.
        if (resultCode == Activity.RESULT_OK && 18 == requestCode) {
            loadStoreReviews(store.getId());
        }
    }

    private void submitFeedback(String orderId, int position, float rating, String review) {
        AppUtils.showProgress(storeActivity, false);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, Object> map = new HashMap<>();
        // Unlike loading, feedback always sends the session's user id and token.
        map.put("server_token", storeActivity.userSession.getServerToken());
        map.put("user_id", storeActivity.userSession.getUserId());
        map.put("order_id", orderId);
        map.put("user_rating_to_store", rating);
        map.put("user_review_to_store", review);
        apiService.setFeedbackStore(map).enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                AppUtils.dismissProgress();
                if (storeActivity.responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        AppUtils.showMessage(response.body().getStatusPhrase(), storeActivity);
                        // On success the status phrase is shown and the entry at that position is
                        // removed through the adapter, without reloading the store's reviews.
                        if (storeReviewAdapter != null) {
                            storeReviewAdapter.removeReview(position);
                        }
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), storeActivity);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                ErrorLogger.logThrowable(StoreReviewFragment.class.getName(), t);
                AppUtils.dismissProgress();
            }
        });
    }

    private void updateRatingSummary(List<StoreReview> reviews) {
        int one = 0, two = 0, three = 0, four = 0, five = 0;
        float totalRating = 0.0f;
        for (StoreReview review : reviews) {
            // Each rating is rounded to the nearest whole star for the counts, while the raw value
            // goes into the sum. Ratings that round outside 1–5 add to the sum and the divisor but
            // to no bar. For example, 4.4, 4.6 and 2 count once each under 4, 5 and 2 stars.
            int rating = (int) Math.round(review.getUserRatingToStore());
            totalRating += review.getUserRatingToStore();
            switch (rating) {
                case 1:
                    one++;
                    break;
                case 2:
                    two++;
                    break;
                case 3:
                    three++;
                    break;
                case 4:
                    four++;
                    break;
                case 5:
                    five++;
                    break;
            }
        }
        tv1StarCount.setText(String.valueOf(one));
        tv2StarCount.setText(String.valueOf(two));
        tv3StarCount.setText(String.valueOf(three));
        tv4StarCount.setText(String.valueOf(four));
        tv5StarCount.setText(String.valueOf(five));
        int totalReviews = reviews.size();
        // With no reviews, the bars keep their previous progress and the average shown is 0.0.
        if (totalReviews > 0) {
            // Integer division truncates: one of three reviews gives 33, so the bars may total
            // less than 100.
            int percentageOne = (one * 100) / totalReviews;
            int percentageTwo = (two * 100) / totalReviews;
            int percentageThree = (three * 100) / totalReviews;
            int percentageFour = (four * 100) / totalReviews;
            int percentageFive = (five * 100) / totalReviews;
            bar1Star.setProgress(percentageOne);
            bar2Star.setProgress(percentageTwo);
            bar3Star.setProgress(percentageThree);
            bar4Star.setProgress(percentageFour);
            bar5Star.setProgress(percentageFive);
            // Continuing the example, (4.4 + 4.6 + 2) / 3 gives about 3.67.
            totalRating = totalRating / totalReviews;
        }
        // The average is rounded to a whole number before display, so 3.67 shows as "4.0" and the
        // rating bar is set to 4.
        tvReviewAverage.setText(String.valueOf((float) Math.round(totalRating)));
        ratingBar.setRating((Math.round(totalRating)));
    }

    private void submitReviewReaction(final int position, boolean isLike, boolean isDisLike) {
        // A guest's reaction is dropped with no request and no message.
        if (storeActivity.isLoggedIn()) {
            AppUtils.showProgress(storeActivity, false);
            HashMap<String, Object> map = new HashMap<>();
            map.put("user_id", storeActivity.userSession.getUserId());
            map.put("server_token", storeActivity.userSession.getServerToken());
            map.put("is_user_clicked_like_store_review", isLike);
            map.put("is_user_clicked_dislike_store_review", isDisLike);
            // The review id is looked up by position in storeReviewList, whose order must match
            // the adapter's positions.
            map.put("review_id", storeReviewList.get(position).getId());
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            apiService.setUserReviewLikeAndDislike(map).enqueue(new Callback<IsSuccessResponse>() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    if (storeActivity.responseHandler.isSuccessful(response)) {
                        if (response.body().isSuccess()) {
                            // After the server accepts, the local id lists are made to match the
                            // flags already set on the review. A like moves the user id from the
                            // dislike list to the like list, a dislike does the reverse, and
                            // neither flag removes it from both lists.
                            if (storeReviewList.get(position).isLike()) {
                                storeReviewList.get(position).getIdOfUsersDislikeStoreComment().remove(storeActivity.userSession.getUserId());
                                storeReviewList.get(position).getIdOfUsersLikeStoreComment().add(storeActivity.userSession.getUserId());
                            } else if (storeReviewList.get(position).isDislike()) {
                                storeReviewList.get(position).getIdOfUsersLikeStoreComment().remove(storeActivity.userSession.getUserId());
                                storeReviewList.get(position).getIdOfUsersDislikeStoreComment().add(storeActivity.userSession.getUserId());
                            } else {
                                storeReviewList.get(position).getIdOfUsersLikeStoreComment().remove(storeActivity.userSession.getUserId());
                                storeReviewList.get(position).getIdOfUsersDislikeStoreComment().remove(storeActivity.userSession.getUserId());
                            }
                            storeReviewAdapter.notifyDataSetChanged();
                        } else {
                            AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), storeActivity);
                        }
                    }
                    // Progress is dismissed after the local update, whether or not the response
                    // succeeded.
                    AppUtils.dismissProgress();
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    ErrorLogger.logThrowable("STORES_ACTIVITY", t);
                    AppUtils.dismissProgress();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before loadStoreReviews runs, because the load's response
        // notifies it.
        setupRecyclerView();
        loadStoreReviews(store.getId());
    }
}
