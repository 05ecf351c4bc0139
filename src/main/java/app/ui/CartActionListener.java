package app.ui;

import android.content.Context;

import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.models.datamodels.ProductDetail;

/**
 * What the item rows of an order being changed (CartProductAdapter2) and the photo strip of a
 * courier order (CourierAdapter) ask of the screen that shows them.
 */
public interface CartActionListener {
    void increaseQuantity(CartProductItems item);

    void decreaseQuantity(CartProductItems item);

    void removeItem(int section, int position);

    void openProductItem(int section, int position, CartProductItems item, ProductDetail productDetail);

    void showCourierImage(int position);

    /**
     * Null once the screen is gone.
     */
    Context getContext();
}
