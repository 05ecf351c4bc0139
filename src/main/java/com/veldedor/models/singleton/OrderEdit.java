package com.veldedor.models.singleton;

import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.ProductItem;

import java.util.ArrayList;

/**
 * The items of an order being changed after it was placed, kept app-wide while the user edits it.
 */
public class OrderEdit {

    private static final OrderEdit instance = new OrderEdit();

    private final ArrayList<CartProducts> orderEditedProductWithSelectedSpecificationList = new ArrayList<>();
    private final ArrayList<ProductItem> orderEditedProductItemWithAllSpecificationList = new ArrayList<>();
    private String orderCurrency;

    private OrderEdit() {
    }

    public static OrderEdit getInstance() {
        return instance;
    }

    public ArrayList<CartProducts> getOrderEditedProductWithSelectedSpecificationList() {
        return orderEditedProductWithSelectedSpecificationList;
    }

    public ArrayList<ProductItem> getOrderEditedProductItemWithAllSpecificationList() {
        return orderEditedProductItemWithAllSpecificationList;
    }

    /** Adds one catalogue item (with all its specifications) to the edited order's item list. */
    public void addOrderEditedProductItem(ProductItem productItem) {
        orderEditedProductItemWithAllSpecificationList.add(productItem);
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }

    public void setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
    }
}
