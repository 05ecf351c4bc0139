/*
 * Holds both a list of Card entries and a single Card on top of IsSuccessResponse; each is null
 * unless its key is in the JSON.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Card;
import java.util.List;

public class CardsResponse extends IsSuccessResponse {

    @SerializedName("cards")
    private List<Card> cards;
    @SerializedName("card")
    private Card card;

    public List<Card> getCards() {
        return cards;
    }

    public Card getCard() {
        return card;
    }
}
