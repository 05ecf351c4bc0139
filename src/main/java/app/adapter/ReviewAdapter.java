/*
 * Shows one row per remaining review, each with an order number, a rating bar and a text field
 * whose end icon submits. A submission goes to the subclass through onReviewSubmitted with the row
 * position, the star count and the text. The fragment supplies only resources and context for
 * labels and toasts. A zero rating blocks the submission and shows a prompt instead.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.StoreReviewFragment;

import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.RemainingReview;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.textfield.TextInputLayout;

import app.common.AppUtils;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Adapter for handling reviews submission in RecyclerView.
 */
public abstract class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {

  private final List<RemainingReview> reviews;
  private final StoreReviewFragment fragment;

  public ReviewAdapter(List<RemainingReview> remainingReviews, StoreReviewFragment reviewFragment) {
    this.reviews = remainingReviews;
    this.fragment = reviewFragment;
  }

  /**
   * Handles a click on the review field's end icon.
   */
  private void onSubmitClick(ReviewViewHolder holder, int position, View view) {
    // RatingBar returns 0 when nothing is chosen, so any positive value, even a partial star,
    // counts as a rating.
    if (holder.ratingBar.getRating() > 0) {
      float stars = holder.ratingBar.getRating();
      // requireNonNull throws if the field has no Editable, so a null message is never sent.
      String reviewText = Objects.requireNonNull(holder.reviewEditText.getText()).toString();
      onReviewSubmitted(position, stars, reviewText);
    } else {
      AppUtils.showToast(fragment.requireContext().getResources().getString(R.string.msg_plz_give_rating), fragment.getContext());
    }
  }

  @Override
  public int getItemCount() {
    return reviews.size();
  }

  @Override
  public void onBindViewHolder(ReviewViewHolder holder, int position) {
    // The %d conversion needs an integral order id, and the label prefix comes from the fragment's
    // resources.
    holder.orderIdText.setText(String.format(Locale.getDefault(), "%s #%d", fragment.getResources().getString(R.string.text_order_number), reviews.get(position).getOrderUniqueId()));
    // A recycled holder starts empty, not with the rating and text given to another order.
    holder.ratingBar.setRating(0);
    holder.reviewEditText.setText("");
    // The listener is replaced on every bind and keeps the position given to that bind.
    holder.reviewInputLayout.setEndIconOnClickListener(v -> onSubmitClick(holder, position, v));
  }

  @Override
  public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_review_1, parent, false);
    return new ReviewViewHolder(itemView);
  }

  public abstract void onReviewSubmitted(int position, float stars, String message);

  protected static class ReviewViewHolder extends RecyclerView.ViewHolder {
    RatingBar ratingBar;
    CustomFontTextView orderIdText;
    CustomFontEditTextView reviewEditText;
    TextInputLayout reviewInputLayout;

    public ReviewViewHolder(View view) {
      super(view);
      ratingBar = view.findViewById(R.id.ratingBarReview);
      orderIdText = view.findViewById(R.id.tvOrderId);
      reviewInputLayout = view.findViewById(R.id.tilReview);
      reviewEditText = view.findViewById(R.id.etReview);
    }
  }
}
