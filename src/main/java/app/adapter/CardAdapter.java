/*
 * Shows saved cards as a masked number with a card icon, using the theme's primary colour for the
 * default card and theme icon and text colours for the rest. A tap on a row or on its delete icon
 * goes to the owning fragment, whose concrete type decides which method gets the adapter position.
 * The context is captured when a holder is created, then used by binding and by click handling.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;
import app.common.ThemeUtils;
import app.ui.AppBaseFragment;
import app.ui.StripeCardsFragment;
import app.ui.StripeCardsFragment2;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Card;
import com.elluminatiinc.veldedor.R;

import java.util.ArrayList;
import java.util.Objects;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    /**
     * Held by reference as passed in, so changes the owner makes show up after it notifies the
     * adapter.
     */
    private final ArrayList<Card> cards;
    /**
     * Typed as the base fragment; onClick checks it against StripeCardsFragment2 and
     * StripeCardsFragment and shows a toast for any other type.
     */
    private final AppBaseFragment cardListener;
    /**
     * Set in onCreateViewHolder from the parent, so binding and clicks run only after at least one
     * holder has been created.
     */
    private Context context;

    public CardAdapter(AppBaseFragment cardListener, ArrayList<Card> cards) {
        this.cards = cards;
        this.cardListener = cardListener;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(CardAdapter.CardViewHolder holder, int i) {

        Card card = cards.get(i);
        // Only the last four digits are shown, e.g. "4242" becomes "**** 4242".
        holder.cardNumberText.setText("**** " + card.getLastFour());

        if (card.isDefault()) {
            final Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_credit_card_big);
            // mutate() gives this drawable its own state, so the tint does not carry over to other
            // drawables loaded from the same resource that share its constant state.
            final Drawable tintedDrawable = Objects.requireNonNull(drawable)
                    .mutate();
            tintedDrawable.setTint(ThemeUtils.primaryColor);
            holder.cardIcon.setImageDrawable(tintedDrawable);
            holder.cardNumberText.setTextColor(ThemeUtils.primaryColor);
        } else {
            final Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_credit_card_big);
            final Drawable tintedDrawable = Objects.requireNonNull(drawable)
                    .mutate();
            // A non-default card is tinted with the dark or light app icon colour, following the
            // current theme, and its number uses the theme text colour.
            tintedDrawable.setTint(ResourcesCompat.getColor(context.getResources(), ThemeUtils.isDarkTheme(context) ? R.color.color_app_icon_dark : R.color.color_app_icon_light, null));

            holder.cardIcon.setImageDrawable(tintedDrawable);
            holder.cardNumberText.setTextColor(ThemeUtils.getTextColor(context));
        }


    }

    @Override
    public CardAdapter.CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card, parent, false);
        return new CardViewHolder(itemView);
    }

    /**
     * Not static, so the click handler can reach the card list, the listener fragment and the
     * captured context.
     */
    protected class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final CustomFontTextView cardNumberText;
        private final ImageView deleteIcon;
        private final LinearLayout cardLayout;
        private final AppCompatImageView cardIcon;


        public CardViewHolder(View itemView) {
            super(itemView);

            cardNumberText = itemView.findViewById(R.id.tvCardNumber);
            deleteIcon = itemView.findViewById(R.id.ivDeleteCard);
            cardLayout = itemView.findViewById(R.id.llCard);
            // The row and the delete icon share this holder as their listener; onClick tells them
            // apart by view id.
            cardLayout.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
            cardIcon = itemView.findViewById(R.id.ivCard);
        }

        @Override
        public void onClick(View view) {

            int viewId = view.getId();
            if (viewId == R.id.llCard) { // select card
                // Tapping the card that is already the default does nothing.
                if (cards.get(getAbsoluteAdapterPosition()).isDefault()) {
                    return;
                }
                if (cardListener instanceof StripeCardsFragment2) {
                    ((StripeCardsFragment2) cardListener).selectCard(getAbsoluteAdapterPosition());

                } else if (cardListener instanceof StripeCardsFragment) {
                    ((StripeCardsFragment) cardListener).selectCard(getAbsoluteAdapterPosition());
                } else {
                    AppUtils.showToast(context.getString(R.string.something_went_wrong), context);
                }

            } else if (viewId == R.id.ivDeleteCard) { // delete card
                // Deletion goes through confirmDeleteCard, again chosen by the fragment's concrete
                // type, with the same toast for any other type.
                if (cardListener instanceof StripeCardsFragment2) {
                    ((StripeCardsFragment2) cardListener).confirmDeleteCard(getAbsoluteAdapterPosition());
                } else if (cardListener instanceof StripeCardsFragment) {
                    ((StripeCardsFragment) cardListener).confirmDeleteCard(getAbsoluteAdapterPosition());
                } else {
                    AppUtils.showToast(context.getString(R.string.something_went_wrong), context);
                }
            }
        }
    }
}
