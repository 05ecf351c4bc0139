/*
 * Shows a store's reviews as a single section: a header row holding a horizontal, snapping list of
 * orders the user has yet to review, followed by one row per StoreReview. Subclasses decide what
 * happens on a submitted rating and on like or dislike changes; this class only flips the review's
 * flags and reports the position. The header's inner ReviewAdapter shares the remainingReviews
 * list, and removeReview drops an entry from that shared list and refreshes both adapters. Each
 * review row shows the author's photo, name, rating, date, comment and vote counts, with the
 * current user's own vote highlighted.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import com.bumptech.glide.Glide;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.api.response.ApiResponseHandler;
import app.common.AppConfig;
import app.common.ErrorLogger;
import app.common.SectionedAdapter;
import app.common.UserSession;
import app.ui.StoreReviewFragment;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.RemainingReview;
import com.veldedor.models.datamodels.StoreReview;
import com.elluminatiinc.veldedor.R;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public abstract class StoreReviewAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {
    private final List<RemainingReview> remainingReviews;
    private final List<StoreReview> storeReviews;
    private final StoreReviewFragment fragment;
    /**
     * Created anew on each header bind; stays null until the header has been bound with at least
     * one remaining review, and removeReview does nothing while it is null.
     */
    private ReviewAdapter innerAdapter;

    public StoreReviewAdapter(List<RemainingReview> remainingReviews, List<StoreReview> storeReviews, StoreReviewFragment fragment) {
        this.storeReviews = storeReviews;
        this.fragment = fragment;
        this.remainingReviews = remainingReviews;
    }

    /**
     * Called with the order id of the remaining review at reviewPosition in the inner list, plus
     * the chosen rating and comment.
     */
    public abstract void onRatingSubmitted(String orderId, int reviewPosition, float ratingFloat, String comment);

    public abstract void onLikeChanged(int reviewPosition);

    public abstract void onDislikeChanged(int reviewPosition);

    /**
     * Like and dislike are exclusive: the like flag is cleared first, then dislike toggles, so
     * tapping dislike twice leaves both false.
     */
    private void onDislikeClicked(StoreReview review, int adapterPosition, View view) {
        review.setLike(false);
        review.setDislike(!review.isDislike());
        onDislikeChanged(adapterPosition);
    }

    private void onLikeClicked(StoreReview storeReview, int position, View view) {
        storeReview.setDislike(false);
        storeReview.setLike(!storeReview.isLike());
        onLikeChanged(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeReview(int position){
        if(innerAdapter != null){
            this.remainingReviews.remove(position);
            innerAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getSectionItemCount(int section) {
        // With one section, the review rows are the whole storeReviews list.
        return storeReviews.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // -1: review row, anything else: header with the reviews still to be given
        switch (viewType) {
            case -1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_2, parent, false);
                return new ReviewViewHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_2_header, parent, false);
                return new ReviewHeaderViewHolder(view);
        }
    }

    @Override
    public int getSectionCount() {
        // One section only: its group row is the header and its children are the reviews.
        return 1;
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        final ReviewHeaderViewHolder viewHolder = (ReviewHeaderViewHolder) holder;
        if(remainingReviews.isEmpty()){
            // Height is set to 0 as well as GONE so the header takes no space when no reviews
            // remain; the else branch restores WRAP_CONTENT for a reused row.
            viewHolder.itemView.setVisibility(View.GONE);
            viewHolder.itemView.getLayoutParams().height = 0;
        }
        else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.reviewsRecycler.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The override maps the inner list position to an order id by reading the same shared
            // list, so the index must still be valid in remainingReviews when the callback fires.
            innerAdapter = new ReviewAdapter(remainingReviews, fragment) {
                @Override
                public void onReviewSubmitted(int position, float rating, String comment) {
                    StoreReviewAdapter.this.onRatingSubmitted(
                            StoreReviewAdapter.this.remainingReviews.get(position).getOrderId(), position, rating, comment
                    );
                }
            };
            viewHolder.reviewsRecycler.setAdapter(innerAdapter);
        }
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int adapterPosition) {
        final ReviewViewHolder viewHolder = (ReviewViewHolder) holder;
        // childPosition indexes storeReviews directly because there is only one section.
        final StoreReview review = storeReviews.get(childPosition);
        Glide.with(fragment.requireContext())
                .load(AppConfig.baseUrl + review.getUserDetail().getImageUrl())
                .dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(fragment.requireContext().getResources(), R.drawable.placeholder, null))
                .error(ResourcesCompat.getDrawable(fragment.requireContext().getResources(), R.drawable.placeholder, null))
                .into(viewHolder.userImage);

        viewHolder.userNameText.setText(String.format("%s %s", review.getUserDetail().getFirstName(), review.getUserDetail().getLastName()));
        viewHolder.ratingText.setText(String.valueOf(review.getUserRatingToStore()));

        // With no comment text the like and dislike controls are hidden, though their counts below
        // are still set.
        if (TextUtils.isEmpty(review.getUserReviewToStore())) {
            viewHolder.likeLayout.setVisibility(View.GONE);
            viewHolder.commentText.setVisibility(View.GONE);
        } else {
            viewHolder.commentText.setText(review.getUserReviewToStore());
            viewHolder.commentText.setVisibility(View.VISIBLE);
            viewHolder.likeLayout.setVisibility(View.VISIBLE);
            // Both icons start unselected so a recycled row does not keep another review's
            // highlight.
            viewHolder.likeText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    AppCompatResources.getDrawable(fragment.requireContext(),R.drawable.ic_thumbs_up_01_unselect), null, null, null
            );
            viewHolder.dislikeText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    AppCompatResources.getDrawable(fragment.requireContext(),R.drawable.ic_thumbs_down_01_unselect), null, null, null
            );
            viewHolder.likeText.setOnClickListener(v -> onLikeClicked(review, childPosition, v));
            viewHolder.dislikeText.setOnClickListener(v -> onDislikeClicked(review, childPosition, v));
            // Local flags are rebuilt from the id lists on every bind; a like is checked first, so
            // a user found in both lists shows only as liking.
            review.setDislike(false);
            review.setLike(false);
            if (review.getIdOfUsersLikeStoreComment().contains(UserSession.getInstance(fragment.requireContext()).getUserId())) {
                viewHolder.likeText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        AppCompatResources.getDrawable(fragment.requireContext(),R.drawable.ic_thumbs_up_01), null, null, null
                );
                review.setLike(true);
            } else if (review.getIdOfUsersDislikeStoreComment().contains(UserSession.getInstance(fragment.requireContext()).getUserId())) {
                viewHolder.dislikeText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        AppCompatResources.getDrawable(fragment.requireContext(),R.drawable.ic_thumbs_down_01), null, null, null
                );
                review.setDislike(true);
            }
        }

        // Counts come from the id lists, so they change only when those lists change, not when the
        // local flags are toggled.
        viewHolder.likeText.setText(String.valueOf(review.getIdOfUsersLikeStoreComment().size()));
        viewHolder.dislikeText.setText(String.valueOf(review.getIdOfUsersDislikeStoreComment().size()));
        try {
            // The ISO timestamp is parsed and shown in the short format; a parse failure is logged
            // and the date text is left as it was.
            Date date = ApiResponseHandler.getInstance().isoDateFormat.parse(review.getCreatedAt());
            if (date != null) {
                viewHolder.dateText.setText(ApiResponseHandler.getInstance().shortDateFormat.format(date));
            }
        } catch (ParseException e) {
            ErrorLogger.logException(StoreReviewAdapter.class.getName(), e);
        }
    }

    protected static class ReviewViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle userNameText;
        CustomFontTextView ratingText, dateText, commentText, likeText, dislikeText;
        ImageView userImage;
        LinearLayout likeLayout;

        public ReviewViewHolder(@NonNull View itemView) {
            super(itemView);
            userNameText = itemView.findViewById(R.id.tvUserName);
            ratingText = itemView.findViewById(R.id.tvRate);
            dateText = itemView.findViewById(R.id.tvDate);
            commentText = itemView.findViewById(R.id.tvUserComment);
            likeText = itemView.findViewById(R.id.tvLike);
            dislikeText = itemView.findViewById(R.id.tvDisLike);
            userImage = itemView.findViewById(R.id.ivUserImage);
            likeLayout = itemView.findViewById(R.id.llLike);
        }
    }

    protected static class ReviewHeaderViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView reviewsRecycler;

        public ReviewHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            reviewsRecycler = itemView.findViewById(R.id.rcvOrderReview);
            // Snaps the horizontal list so it settles on one pending review at a time.
            new PagerSnapHelper().attachToRecyclerView(reviewsRecycler);
        }
    }
}
