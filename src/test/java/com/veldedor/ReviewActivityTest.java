/*
 * Opens the store's review screen from the store screen's info button and checks its two tabs
 * against the seeded server data. The overview tab shows the store's hours. The reviews tab shows
 * the average, the star counts, the review rows with their likes and dislikes, and the user's
 * delivered orders still to rate. The reviews tab loads only when selected, so each test selects
 * it and settles before reading anything. Row 0 of the reviews list holds the orders to rate, and
 * reviews start at row 1.
 */
package com.veldedor;

import static com.veldedor.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elluminatiinc.veldedor.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veldedor.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The store's reviews screen (overview and reviews tabs) and the reviews with likes and feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ReviewActivityTest {

    @Before
    public void setUp() {
        logIn();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private static ReviewActivity openReviews() throws Exception {
        StoreProductActivity store = openStore(PIZZA);
        store.findViewById(R.id.btnStoreInfo).performClick();
        // The store screen only records the intent; the test opens it as the review activity.
        Intent intent = shadowOf(store).getNextStartedActivity();
        return open(ReviewActivity.class, intent);
    }

    private static View reviewRow(ReviewActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rcvPublicReview);
        // Laid out at 1080 by 3000 pixels so the rows have view holders; otherwise the lookup
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsTheOverviewWithHoursAndTheReviewsTab() throws Exception {
        ReviewActivity activity = openReviews();
        TabLayout tabs = activity.findViewById(R.id.reviewTabsLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Overview", tabs.getTabAt(0).getText().toString());
        assertEquals("Pizza Corner", text(activity.getWindow().getDecorView(), R.id.tvStoreName));
        RecyclerView hours = activity.findViewById(R.id.rcvStoreTime);
        // Seven days, each a hidden header and one "open 24 hours" row.
        assertEquals(14, hours.getAdapter().getItemCount());

        ((ViewPager) activity.findViewById(R.id.reviewViewpager)).setCurrentItem(1);
        // The reviews tab fetches its data when shown; settle lets the reply arrive.
        settle();
        // Reviews newest first: 4 (no text), 3, 5; the average 4.
        assertEquals("4.0", text(activity.getWindow().getDecorView(), R.id.tvReviewAverage));
        // Only one of the three reviews has five stars.
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tv5StarCount));
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.ratingBar)).getRating(), 0.01);
        // Row 2 is the second newest review, the 3-star one, since row 0 holds the orders to rate.
        assertEquals("Good, but slow delivery", ((TextView) reviewRow(activity, 2).findViewById(R.id.tvUserComment)).getText().toString());
    }

    @Test
    public void likingAndThenDislikingAReviewMovesTheUser() throws Exception {
        ReviewActivity activity = openReviews();
        ((ViewPager) activity.findViewById(R.id.reviewViewpager)).setCurrentItem(1);
        settle();
        // This is the object the server holds, so the later asserts see the server's changes
        // directly.
        JsonObject review = ApiServer.current().store.findById("store_reviews", "6c0600000000000000000001");

        // Row 3 is the oldest review, which already has one like, so the user's like makes 2.
        reviewRow(activity, 3).findViewById(R.id.tvLike).performClick();
        settle();
        assertEquals(2, review.getAsJsonArray("id_of_users_like_store_comment").size());
        assertEquals("2", ((TextView) reviewRow(activity, 3).findViewById(R.id.tvLike)).getText().toString());

        // A dislike from the same user takes the like back out before adding the dislike, so the
        // user sits in only one of the two lists.
        reviewRow(activity, 3).findViewById(R.id.tvDisLike).performClick();
        settle();
        JsonArray likes = review.getAsJsonArray("id_of_users_like_store_comment");
        assertEquals(1, likes.size());
        assertEquals(USER_ID, review.getAsJsonArray("id_of_users_dislike_store_comment").get(0).getAsString());
        // The row's count is rebound from the server's reply.
        assertEquals("1", ((TextView) reviewRow(activity, 3).findViewById(R.id.tvDisLike)).getText().toString());
    }

    @Test
    public void aDeliveredOrderOfTheStoreIsRatedIntoItsReviews() throws Exception {
        // Dana's order 1003 at Pizza Corner is delivered and not rated (seed-orders.json).
        JsonObject order = ApiServer.current().store.findById("orders", "6d0200000000000000000003");
        ReviewActivity activity = openReviews();
        ((ViewPager) activity.findViewById(R.id.reviewViewpager)).setCurrentItem(1);
        settle();
        RecyclerView toRate = reviewRow(activity, 0).findViewById(R.id.rcvOrderReview);
        // Unspecified measure specs let the nested list size itself; the layout at 600 pixels high
        // then binds its card.
        toRate.measure(0, 0);
        toRate.layout(0, 0, 1080, 600);
        // Only the one delivered, unrated order of this store is offered.
        assertEquals(1, toRate.getAdapter().getItemCount());
        View card = toRate.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Order #1003", ((TextView) card.findViewById(R.id.tvOrderId)).getText().toString());
        ((RatingBar) card.findViewById(R.id.ratingBarReview)).setRating(5);
        ((TextView) card.findViewById(R.id.etReview)).setText("Hot and fast");
        // The end icon of the text field sends the rating and the text together.
        card.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        settle();
        assertEquals(5, order.get("user_rating_to_store").getAsInt());
        // The new review joins the three seeded ones.
        assertEquals(4, ApiServer.current().store.list("store_reviews").size());
        // The rated order leaves the list of orders to rate.
        assertEquals(0, toRate.getAdapter().getItemCount());
    }

    @Test
    public void aRecycledOrderCardStartsWithoutTheRatingOfAnother() throws Exception {
        // Order 1004 delivered too: two of the store's orders wait for a rating.
        ApiServer.current().store.findById("orders", "6d0200000000000000000004").addProperty("order_status", 25);
        ReviewActivity activity = openReviews();
        ((ViewPager) activity.findViewById(R.id.reviewViewpager)).setCurrentItem(1);
        settle();
        RecyclerView toRate = OrdersActivityTest.list(reviewRow(activity, 0), R.id.rcvOrderReview);
        RecyclerView.ViewHolder card = toRate.findViewHolderForAdapterPosition(0);
        ((RatingBar) card.itemView.findViewById(R.id.ratingBarReview)).setRating(5);
        ((TextView) card.itemView.findViewById(R.id.etReview)).setText("Hot and fast");
        // Binds the same holder to position 1, as a scrolling list reuses a card for another
        // order.
        OrderDetailActivityTest.rebind(toRate, card, 1);
        assertEquals("Order #1004", text(card.itemView, R.id.tvOrderId));
        // The stars and text typed for the first order must not stay on the card: binding has to
        // reset them.
        assertEquals(0f, ((RatingBar) card.itemView.findViewById(R.id.ratingBarReview)).getRating(), 0.01);
        assertEquals("", text(card.itemView, R.id.etReview));
    }
}
