/*
 * Shows one product item with its image pager, specification groups, quantity stepper and running
 * price, then places the configured item in the shared cart or in an order being edited. After the
 * views are bound and the intent extras read, the item's specifications are fetched from the
 * server, merged with the item's earlier selections, and filtered down to the visible groups. The
 * add button is live only while every visible required group has a valid selection count. Pressing
 * it builds a CartProductItems with per-unit and per-quantity prices and taxes, then replaces an
 * existing entry, merges into a matching product group, or starts a new group. The cart path then
 * posts the whole cart to the server; the order-edit path only updates the OrderEdit singleton.
 */
package com.veldedor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ProductImagePagerAdapter;
import app.adapter.SpecificationAdapter2;
import app.api.response.ApiClient;
import app.dialogs.CustomAlertDialog;
import app.listeners.OnSingleClickListener;
import app.common.AppUtils;
import app.common.ErrorLogger;
import app.common.ThemeUtils;

import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.datamodels.CartOrder;
import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.CartUserDetail;
import com.veldedor.models.datamodels.ProductDetail;
import com.veldedor.models.datamodels.ProductItem;
import com.veldedor.models.datamodels.SpecificationSubItem;
import com.veldedor.models.datamodels.Specifications;
import com.veldedor.models.datamodels.Store;
import com.veldedor.models.responsemodels.AddCartResponse;
import com.veldedor.models.responsemodels.CartResponse;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.models.responsemodels.SpecificationsResponse;
import com.veldedor.models.singleton.OrderEdit;
import com.veldedor.parser.ApiInterface;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Relies on BaseActivity for the toolbar views, cartIconView, currentBooking, userSession,
 * responseHandler, isLoggedIn and getCommonParams. The inherited onClick override is the single
 * dispatcher for the stepper buttons and the add button.
 */
public class ProductSpecificationActivity extends BaseActivity {

    private CollapsingToolbarLayout collapsingToolbar;
    private CustomFontEditTextView noteInput;
    private TextView productNameView, productDescriptionView, decreaseButton, increaseButton,
            quantityView, amountView;
    private LinearLayout addToCartLayout;
    private RecyclerView specificationList;
    private SpecificationAdapter2 specificationAdapter;
    /**
     * Read from the extras and used only when a new product group is created, which takes its name
     * and unique id from it.
     */
    private ProductDetail productDetail;
    private ViewPager imageViewPager, dialogImageViewPager;
    private LinearLayout dotsLayout, dialogDotsLayout;
    private NestedScrollView scrollView;
    /**
     * Guards startSlideshow and stopSlideshow so that repeated calls from onResume, onPause or the
     * handler neither create a second executor nor shut one down twice.
     */
    private boolean autoScrolling;
    /**
     * A new single-thread executor is created on every start, because an executor that has been
     * shut down cannot be scheduled again.
     */
    private ScheduledExecutorService slideshowExecutor;
    /**
     * Created on the looper of the thread running onCreate, so its page changes run on the UI
     * thread even though the executor ticks on a background thread.
     */
    private Handler slideshowHandler;
    /**
     * May be null. When it is, tax falls back to the item's own rate and is treated as added on
     * top of the price, and no pickup address is built.
     */
    private Store store;
    private int storeIndex;
    /**
     * Must be present in the extras; almost every setup step in onCreate dereferences it.
     */
    public ProductItem productItem;
    /**
     * When true, the add button writes into OrderEdit instead of the cart and makes no network
     * call.
     */
    private boolean isOrderChange;
    private TextView addToCartButton;

    /**
     * Number of required groups in the visible list. It is recomputed by
     * updateSpecificationSelections and compared by recalculatePrice against the number of
     * satisfied required groups.
     */
    private int requiredCount = 0;

    /**
     * Starts at 1. It is replaced by the item's quantity in update mode, then by the cart quantity
     * when that is non-zero. decreaseQuantity never lets it go below 1.
     */
    private int quantity = 1;
    /**
     * Normally the unit price including selected options, multiplied by quantity. The merge
     * methods overwrite it with the whole product group's total before the cart is posted.
     */
    private double totalPrice = 0;
    /**
     * Total of item entries across all cart groups. Zero lets addToCart skip the other-store
     * check.
     */
    private int cartItemCount = 0;
    /**
     * Visible groups only: non-associated groups plus associated groups unlocked by a selection.
     * The adapter is given this same list instance, so it has to be refilled in place rather than
     * replaced.
     */
    private final List<Specifications> specifications = new ArrayList<>();
    /**
     * Every group of the item, associated or not; filterSpecifications rebuilds the visible list
     * from it.
     */
    private final List<Specifications> allSpecifications = new ArrayList<>();
    /**
     * Positions of the entry being edited in the cart or OrderEdit group list. -1 means a new item
     * is being added.
     */
    private int updateItemIndex = -1, updateSectionIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Several later steps depend on this order. The transition must be requested before
        // setContentView, the views must be bound before the extras are read because the note
        // field is filled there, and productItem must be read before the pager and title use it.
        super.onCreate(savedInstanceState);

        // Window features must be requested before content is set, otherwise the framework throws.
        setupSharedElementTransition();
        setContentView(R.layout.activity_product_specification);
        setupToolbar();
        // The toolbar starts transparent with an invisible title over the expanded image; the app
        // bar listener swaps these styles on collapse.
        toolbar.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.toolbar_transparent_2, getTheme()));
        toolbarBackIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left_arrow, getTheme()));
        toolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(),android.R.color.transparent,getTheme()));

        bindViews();
        setClickListeners();
        readIntentExtras();
        setupImagePager();
        setupAppBarListener();
        setupCollapsingToolbar();
        // A non-zero cart quantity on the item wins over both the default of 1 and the quantity
        // taken from the extras in update mode.
        quantity = productItem.getCartItemQuantity() != 0 ? productItem.getCartItemQuantity() : quantity;
        displayQuantity(quantity);
        setToolbarTitle(productItem.getName());
        // Only creates the handler; ticking begins in onResume through startSlideshow, which runs
        // after onCreate.
        setupImageSlideshow();
        // Asynchronous. The price label, specification list and add button state are only filled
        // once the response arrives, in bindProductData.
        loadSpecifications();
        updateAddToCartLabel();
    }

    private void setupSharedElementTransition() {
        // Needed so that the shared-element enter transition set next is applied to this window.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.slide_and_changebounds);
        getWindow().setSharedElementEnterTransition(transition);
    }

    /**
     * Besides looking up views, gives the two stepper buttons their edge backgrounds.
     */
    protected void bindViews() {
        collapsingToolbar = findViewById(R.id.specificationCollapsingToolBar);
        productDescriptionView = findViewById(R.id.tvCollapsingProductDescription);
        productNameView = findViewById(R.id.tvCollapsingProductName);
        specificationList = findViewById(R.id.rcvSpecificationItem);
        increaseButton = findViewById(R.id.btnIncrease);
        decreaseButton = findViewById(R.id.btnDecrease);
        quantityView = findViewById(R.id.tvItemQuantity);
        addToCartLayout = findViewById(R.id.llAddToCart);
        amountView = findViewById(R.id.tvItemAmount);
        imageViewPager = findViewById(R.id.imageViewPager);
        dotsLayout = findViewById(R.id.llDots);
        scrollView = findViewById(R.id.scrollView);
        noteInput = findViewById(R.id.etAddNote);
        addToCartButton = findViewById(R.id.tvAddToCart);
        AppUtils.setLeftBackground(this, increaseButton);
        AppUtils.setRightBackground(this, decreaseButton);
    }

    /**
     * Turns app bar offsets into two toolbar styles. Messages go through a handler so the style
     * changes run on the looper that created it.
     */
    private void setupAppBarListener() {
        // 1: app bar fully collapsed, 2: app bar expanded again
        Handler toolbarHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: {
                            // The collapsed style uses the theme text color and a solid background
                            // that follows the dark or light theme.
                            toolbarTitle.setTextColor(ThemeUtils.getTextColor(ProductSpecificationActivity.this));
                            toolbarBackIcon.setImageDrawable(AppCompatResources.getDrawable(ProductSpecificationActivity.this, R.drawable.ic_left_arrow));
                            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), ThemeUtils.isDarkTheme(ProductSpecificationActivity.this) ? R.color.color_app_bg_dark : R.color.color_app_bg_light, null));

                        break;
                    }
                    case 2: {
                        // The expanded style hides the title and restores the transparent toolbar
                        // drawable used at start.
                        toolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));
                        toolbarBackIcon.setImageDrawable(AppCompatResources.getDrawable(ProductSpecificationActivity.this, R.drawable.ic_left_arrow));
                        toolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(),android.R.color.transparent,null));
                        toolbar.setBackground(AppCompatResources.getDrawable(ProductSpecificationActivity.this, R.drawable.toolbar_transparent_2));
                        break;
                    }
                }
            }
        };
        ((AppBarLayout) findViewById(R.id.specificationAppBarLayout)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Keeps the collapsed state between callbacks so that the expanded style is applied
            // once per expand, not on every scroll step.
            boolean collapsed = false;
            // Cached on the first callback; -1 marks the value as not yet read.
            int totalScrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset is 0 when fully expanded and minus the scroll range when fully
                // collapsed. With a range of 300, an offset of -300 gives 0 and marks the bar
                // collapsed. Message 1 can be sent on every callback at full collapse, but message
                // 2 is sent only on the first callback after leaving it.
                if (totalScrollRange + offset == 0) {
                    toolbarHandler.sendEmptyMessage(1);
                    collapsed = true;
                } else if (collapsed) {
                    toolbarHandler.sendEmptyMessage(2);
                    collapsed = false;
                }
            }
        });
    }

    private void setupCollapsingToolbar() {
        // The built-in collapsing title is disabled; the toolbar title view is faded in and out by
        // the app bar listener instead.
        collapsingToolbar.setTitleEnabled(false);
        collapsingToolbar.setContentScrimColor(ResourcesCompat.getColor(getResources(),R.color.color_app_theme,null));
        collapsingToolbar.setStatusBarScrimColor(ResourcesCompat.getColor(getResources(),R.color.color_app_theme,null));
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
    }

    private void setupImageSlideshow() {
        // The anonymous handler keeps its own page counter. The first tick shows page 0, and each
        // later tick shows the page computed on the previous tick.
        slideshowHandler = new Handler(Looper.myLooper()) {

            int page = 0;

            @Override
            public void handleMessage(Message message) {
                // With fewer than two images, the slideshow stops itself from the handler.
                if (imageViewPager.getAdapter().getCount() > 1) {
                    // Animated scroll, so the pager's scroll listener also moves the highlighted
                    // dot.
                    imageViewPager.setCurrentItem(page, true);
                    // Wraps to 0 after the last image. With 3 images and current item 2, the
                    // next page is 0.
                    page = imageViewPager.getAdapter().getCount() == imageViewPager.getCurrentItem() + 1 ? 0 : imageViewPager.getCurrentItem() + 1;
                } else
                    stopSlideshow();
            }
        };
    }

    /**
     * The add button is not wired here; recalculatePrice attaches or removes its listener
     * depending on the required groups.
     */
    protected void setClickListeners() {
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
    }

    private void readIntentExtras() {
        // Extras are read into fields before any view setup that needs them.
        if (getIntent() != null) {
            Bundle args = getIntent().getExtras();
            // Bundle.getInt gives 0 for a missing key, and isUpdatingItem counts any index above
            // -1 as update mode, so only a negative value selects the add path.
            updateItemIndex = args.getInt("update_item_index");
            updateSectionIndex = args.getInt("update_item_index_section");
            productItem = args.getParcelable("product_item");
            productDetail = args.getParcelable("product_detail");
            store = args.getParcelable("selected_store");
            storeIndex = args.getInt("STORE_INDEX");
            // In update mode the quantity and note of the existing cart entry are restored, so the
            // user edits that entry instead of starting over.
            if(isUpdatingItem()) {
                if(productItem != null) {
                    quantity = productItem.getQuantity();
                    noteInput.setText(productItem.getInstruction());
                }
            }
            isOrderChange = args.getBoolean("is_order_change", false);
        }
    }

    private void setupImagePager() {
        // The placeholder image is shown only when the item has no image URLs at all.
        findViewById(R.id.ivDefaultItemImage).setVisibility(productItem.getImageUrl().isEmpty() ? View.VISIBLE : View.GONE);
        // Dots are built before the adapter is set. With one image or none, no dots are created.
        setupImageDots(0);
        ProductImagePagerAdapter adapter = new ProductImagePagerAdapter(this, productItem.getImageUrl(), R.layout.item_image, true);
        imageViewPager.setAdapter(adapter);
        imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            // Fires continuously while swiping and reports the leftmost visible page, so the
            // highlight follows the drag instead of waiting for the page to settle.
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                highlightDot(position);
            }

            public void onPageSelected(int position) {
            }
        });
    }

    /**
     * Called once the specifications have loaded and been merged into productItem. The same
     * objects go into both lists, so a selection made on a visible group is also seen through
     * allSpecifications.
     */
    private void bindProductData() {
        productNameView.setText(productItem.getName());
        productDescriptionView.setText(productItem.getDetails());
        specifications.addAll(productItem.getSpecifications());
        allSpecifications.addAll(productItem.getSpecifications());
        // Must run before recalculatePrice, because it sets requiredCount and each group's
        // selectedCount, which the price pass reads.
        filterSpecifications();
        recalculatePrice();
        // The cast holds because the field is created as an ArrayList.
        specificationAdapter = new SpecificationAdapter2(this, (ArrayList<Specifications>) specifications);
        specificationList.setLayoutManager(new LinearLayoutManager(this));
        specificationList.setNestedScrollingEnabled(false);
        specificationList.setAdapter(specificationAdapter);
        // Asks the parent to focus the scroll view, keeping focus away from the note field after
        // the list is filled.
        scrollView.getParent().requestChildFocus(scrollView, scrollView);
    }

    /**
     * Sums the base price and every selected option (option price times option quantity) over the
     * visible groups, counts satisfied required groups, then multiplies by quantity. For example,
     * base 5 with options 2×1 and 1.5×2 gives 10, and a quantity of 3 makes 30. It is public so
     * selection changes can trigger a fresh total.
     */
    public void recalculatePrice() {
        totalPrice = productItem.getPrice();
        int selectedCount = 0;
        for (Specifications specification : specifications) {
            for (SpecificationSubItem item : specification.getList())
                if(item.isIsDefaultSelected())
                    totalPrice += (item.getPrice() * item.getQuantity());

            if(specification.isRequired()){
                // A required group counts as satisfied when its count is at least range, at most
                // maxRange (0 meaning no upper limit), and not zero. With range 1 and maxRange 2,
                // counts 1 and 2 pass while 0 and 3 fail; a required group with range 0 still
                // needs one selection.
                if ((specification.getSelectedCount() >= specification.getRange() && (specification.getMaxRange() == 0 || specification.getSelectedCount() <=specification.getMaxRange())
                        && specification.getSelectedCount() != 0)) {
                    selectedCount++;
                }
            }
        }
        // Adding to the cart is only enabled once every required group is satisfied
        if (selectedCount == requiredCount) {
            // OnSingleClickListener wraps the click, which is then routed through onClick by the
            // view's id.
            addToCartLayout.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ProductSpecificationActivity.this.onClick(v);
                }
            });
            addToCartLayout.setAlpha(1.0f);
        } else {
            addToCartLayout.setOnClickListener(null);
            // With no listener, a tap on the dimmed button does nothing.
            addToCartLayout.setAlpha(0.5f);
        }
        // Applied after the loop, so option prices are also multiplied by quantity.
        totalPrice *= quantity;
        displayTotalAmount(totalPrice);
    }

    private void updateSpecificationSelections() {

        // Reset before counting because the visible list changes with every selection.
        requiredCount = 0;
        for (Specifications specification : specifications) {

            if (specification.isRequired()) {
                requiredCount = requiredCount + 1;
            }

            // The stored count is rebuilt from the selected flags of the sub-items rather than
            // carried over, so it always matches what is marked.
            specification.setSelectedCount(0);
            for (SpecificationSubItem item : specification.getList()) {
                if (item.isIsDefaultSelected()) {
                    specification.setSelectedCount(specification.getSelectedCount() + 1);
                }
            }
            // The hint is rebuilt with the group's current min and max every time the list is
            // filtered.
            specification.setChooseMessage(buildChooseMessage(specification.getRange(), specification.getMaxRange()));
        }
    }

    @SuppressLint("StringFormatInvalid")
    private String buildChooseMessage(int min, int max) {

        if (max == 0 && min > 0) {
            return getResources().getString(R.string.text_choose, min);
        } else if (min > 0 && max > 0) {
            return getResources().getString(R.string.text_choose_to, min, max);
        } else if (min == 0 && max > 0) {
            return getResources().getString(R.string.text_choose_up_to, max);
        } else {
            return "";
        }
    }

    @Override
    protected void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // If the super call throws, the stack trace is printed and the activity is finished
        // directly, so back always closes the screen.
        try {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * The lower limit is 1. A tap at 1 changes neither the label nor the price.
     */
    private void decreaseQuantity() {
        if (quantity > 1) {
            quantity = quantity - 1;
            displayQuantity(quantity);
            recalculatePrice();
        }
    }

    /**
     * No upper limit is enforced here; each step redraws the count and recomputes the total.
     */
    private void increaseQuantity() {
        quantity = quantity + 1;
        displayQuantity(quantity);
        recalculatePrice();
    }

    private void displayQuantity(int itemCount) {
        quantityView.setText(String.valueOf(itemCount));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectSpecificationItem(int specificationIndex, int specificationItemIndex) {
        Specifications item = specifications.get(specificationIndex);
        for(Specifications specification : allSpecifications) {
            if (specification.getId().equalsIgnoreCase(item.getId())) {
                // This count is recomputed right away by filterSpecifications from the selected
                // flags.
                specification.setSelectedCount(1);
                for (SpecificationSubItem subItem : specification.getList()) {
                    subItem.setIsDefaultSelected(subItem.getId().equalsIgnoreCase( item.getList().get(specificationItemIndex).getId()));
                }
            }
        }
        filterSpecifications();
        specificationAdapter.notifyDataSetChanged();
        recalculatePrice();
    }

    /**
     * Opens a full-screen dialog with its own pager and dots over the same image list, starting at
     * the given index. The dialog fields are overwritten each time the dialog is opened.
     */
    public void showImageDialog(int selectedImageIndex) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_item_image);
        dialogDotsLayout = dialog.findViewById(R.id.llDotsDialog);
        dialogImageViewPager = dialog.findViewById(R.id.dialogImageViewPager);
        // The close icon only dismisses; the page-scroll listener set below holds no other
        // references that need releasing.
        dialog.findViewById(R.id.ivClose).setOnClickListener(view -> dismissDialog(dialog, view));
        setupDialogImageDots(selectedImageIndex);
        ProductImagePagerAdapter adapter = new ProductImagePagerAdapter(this, productItem.getImageUrl(), R.layout.item_image_full, false);
        dialogImageViewPager.setAdapter(adapter);
        dialogImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                highlightDialogDot(position);
            }

            public void onPageSelected(int position) {
            }
        });
        // Set after the adapter, so the pager can move to the requested page.
        dialogImageViewPager.setCurrentItem(selectedImageIndex);
        // The window attributes are changed after setContentView so the dialog fills the screen in
        // both directions.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Rebuilds the dot row for the main pager only when there are two or more images.
     * selectedDotIndex has to lie between 0 and the image count minus 1, or the array access
     * throws. For 3 images and index 0 there are three dots, and the first gets the highlight
     * color.
     */
    private void setupImageDots(int selectedDotIndex) {
        if (productItem.getImageUrl().size() > 1) {
            int dotsCount = productItem.getImageUrl().size();
            TextView[] dots = new TextView[dotsCount];
            // Existing dots are removed first, so calling this again does not double the row.
            dotsLayout.removeAllViews();
            for (int i = 0; i < dotsCount; i++) {
                dots[i] = new TextView(this);
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(35);
                dots[i].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label_dark, null));
                dotsLayout.addView(dots[i]);
            }
            if (dotsCount > 0)
                dots[selectedDotIndex].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_tag_dark, null));
        }
    }

    /**
     * Posts a message to the handler right away and then 5 seconds after each run finishes. The
     * handler moves the pager, or stops the slideshow when there is only one image.
     */
    public void startSlideshow() {
        if (!autoScrolling) {
            slideshowExecutor = Executors.newSingleThreadScheduledExecutor();
            slideshowExecutor.scheduleWithFixedDelay(new Runnable() {
                public void run() {
                    // The executor thread only sends a message; the pager is touched on the
                    // handler's thread.
                    Message message = slideshowHandler.obtainMessage();
                    slideshowHandler.sendMessage(message);
                }
            }, 0, 5, TimeUnit.SECONDS);
            autoScrolling = true;
        }
    }

    /**
     * Shuts down gracefully and waits up to 60 seconds. If that is not enough, it forces shutdown
     * and waits again. On interruption it logs, forces shutdown and restores the thread's
     * interrupt flag. The flag is cleared in every case so a later start creates a fresh executor.
     */
    public void stopSlideshow() {
        if (autoScrolling) {
            slideshowExecutor.shutdown();
            try {
                if (!slideshowExecutor.awaitTermination(60, TimeUnit.SECONDS)) {
                    slideshowExecutor.shutdownNow();
                    slideshowExecutor.awaitTermination(60, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                ErrorLogger.logException(ProductSpecificationActivity.class.getName(), e);
                slideshowExecutor.shutdownNow();
                Thread.currentThread().interrupt();
            }
            autoScrolling = false;
        }
    }

    /**
     * Resets every dot to the plain color, then colors the one at position. When no dots exist
     * (fewer than two images), the guard makes it do nothing.
     */
    private void highlightDot(int position) {
        if (dotsLayout.getChildCount() > 0) {
            for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                ((TextView) dotsLayout.getChildAt(i)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label_dark, null));
            }
            ((TextView) dotsLayout.getChildAt(position)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_tag_dark, null));
        }
    }

    /**
     * Same as setupImageDots but fills the dialog's dot row; dialogDotsLayout must already be set
     * from the dialog before this is called.
     */
    private void setupDialogImageDots(int selectedDotIndex) {
        if (productItem.getImageUrl().size() > 1) {
            int dotsCount = productItem.getImageUrl().size();
            TextView[] dots = new TextView[dotsCount];
            dialogDotsLayout.removeAllViews();
            for (int i = 0; i < dotsCount; i++) {
                dots[i] = new TextView(this);
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(35);
                dots[i].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label_dark, null));
                dialogDotsLayout.addView(dots[i]);
            }
            if (dotsCount > 0) {
                dots[selectedDotIndex].setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_tag_dark, null));
            }
        }
    }

    /**
     * Dialog counterpart of highlightDot. It relies on the dialog's dot count matching its pager's
     * page count.
     */
    private void highlightDialogDot(int position) {
        if (dialogDotsLayout.getChildCount() > 0) {
            for (int i = 0; i < dialogDotsLayout.getChildCount(); i++) {
                ((TextView) dialogDotsLayout.getChildAt(i)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_label_dark, null));
            }
            ((TextView) dialogDotsLayout.getChildAt(position)).setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_tag_dark, null));
        }
    }

    /**
     * Fetches the item's full specification list by item id with the common request params. On
     * success it merges the earlier selections and binds the screen. A business error is passed to
     * the shared error handler, and a network failure is only logged, which leaves the list empty.
     */
    protected void loadSpecifications() {
        AppUtils.showProgress(ProductSpecificationActivity.this, false);

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, Object> map = getCommonParams();
        map.put("item_id", productItem.getId());
        apiInterface.getItemSpecificationList(map).enqueue(new Callback<SpecificationsResponse>() {
            @Override
            public void onResponse(Call<SpecificationsResponse> call, Response<SpecificationsResponse> response) {
                AppUtils.dismissProgress();
                if (responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        // Merging must come before binding, because bindProductData reads the
                        // specifications from productItem.
                        mergeSpecificationDefaults(response.body().getSpecifications());
                        bindProductData();
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), ProductSpecificationActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<SpecificationsResponse> call, Throwable t) {
                ErrorLogger.logThrowable("PRODUCT_SPE_ACTIVITY", t);
                AppUtils.dismissProgress();
            }
        });
    }

    // Carries the selections and quantities of the item's current specifications over to the loaded list
    private void mergeSpecificationDefaults(List<Specifications> selectedSpecifications) {
        // A loaded group matches an earlier group when the unique id, both association flags, the
        // modifier group id and the modifier id all agree; only the first match is used. Sub-items
        // are then paired by unique id, and each one copies the earlier selected flag and
        // quantity.
        for(Specifications specification : selectedSpecifications) {
            List<SpecificationSubItem> itemList = new ArrayList<>();
            for(Specifications prev : productItem.getSpecifications()) {
                if(specification.getUniqueId() == prev.getUniqueId()
                        && specification.isParentAssociate() == prev.isParentAssociate()
                        && specification.isAssociated() == prev.isAssociated()
                        && Objects.equals(specification.getModifierGroupId(), prev.getModifierGroupId())
                        && Objects.equals(specification.getModifierId(), prev.getModifierId())) {
                    itemList.addAll(prev.getList());
                    break;
                }
            }

            for(SpecificationSubItem item : specification.getList()) {
                for(SpecificationSubItem prev : itemList) {
                    if(item.getUniqueId() == prev.getUniqueId()) {
                        item.setIsDefaultSelected(prev.isIsDefaultSelected());
                        item.setQuantity(prev.getQuantity());
                    }
                }
            }
        }
        // From here on productItem holds the loaded groups with the restored selections.
        productItem.setSpecifications(selectedSpecifications);
    }

    /**
     * Order editing always says update and hides the cart icon. Otherwise the icon is shown and
     * the label depends on whether an existing cart entry is being edited.
     */
    private void updateAddToCartLabel() {
        if (isOrderChange) {
            addToCartButton.setText(getString(R.string.text_update_cart));
           cartIconView.setVisibility(View.GONE);
        } else {
            cartIconView.setVisibility(View.VISIBLE);
            addToCartButton.setText(getString(isUpdatingItem() ? R.string.text_update_cart : R.string.text_add_to_cart));
        }
    }

    @Override
    protected void onPause() {
        // Stopping before the super call ends the background ticks while the screen is not
        // visible; onResume starts them again.
        stopSlideshow();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounted on each resume, since the cart may have changed on another screen before the
        // store check in addToCart runs.
        recountCartItems();
        startSlideshow();
    }

    /**
     * Counts item entries, not quantities. Two groups holding 3 and 1 entries give 4, however many
     * units each entry has.
     */
    private void recountCartItems() {
        cartItemCount = 0;
        for (CartProducts cart : currentBooking.getCartProductWithSelectedSpecificationList()) {
            cartItemCount += cart.getItems().size();
        }
    }

    private void addToCart() {
        // Adding goes ahead when the cart is empty or belongs to this item's store.
        // TextUtils.equals treats two nulls as equal.
        if (cartItemCount == 0 || TextUtils.equals(currentBooking.getSelectedStoreId(), productItem.getStoreId())) {
            addItemToCart();
        } else {
            showOtherStoreDialog();
        }
    }

    /**
     * The right button clears the server cart. When that succeeds, clearCart adds this item
     * itself; the left button only closes the dialog.
     */
    private void showOtherStoreDialog() {
        new CustomAlertDialog(this, getResources().getString(R.string.text_attention),
                getResources().getString(R.string.msg_other_store_item_in_cart), getResources().getString(R.string.text_ok)) {
            @Override
            public void onLeftClick() {
                dismiss();
            }

            @Override
            public void onRightClick() {
                clearCart();
                dismiss();
            }
        }.show();
    }

    /**
     * Builds the cart entry from the current selections and then writes it in one of three ways.
     * An edited entry is replaced in place, an item of a product already in the cart is merged
     * into that group, and anything else starts a new group. Each path ends in submitCartOrder.
     */
    private void addItemToCart() {
        // The current location and address become the delivery target, which submitCartOrder
        // compares against the saved destination.
        currentBooking.setDeliveryLatLng(currentBooking.getCurrentLatLng());
        currentBooking.setDeliveryAddress(currentBooking.getCurrentAddress());
        ArrayList<Specifications> selectedSpecificationList = new ArrayList<>();
        double totalSpecificationPrice = 0;
        AppUtils.showProgress(this, false);
        // Each visible group with at least one selected option is copied into a new Specifications
        // that holds only the selected sub-items and their summed price. Groups with nothing
        // selected are left out of the entry.
        for (Specifications sp : specifications) {
            ArrayList<SpecificationSubItem> selectedSpecificationItemList = new ArrayList<>();
            double itemTotalPrice = 0;
            for (SpecificationSubItem spi : sp.getList()) {
                if (spi.isIsDefaultSelected()) {
                    itemTotalPrice += (spi.getPrice() * spi.getQuantity());
                    totalSpecificationPrice += (spi.getPrice() * spi.getQuantity());
                    selectedSpecificationItemList.add(spi);
                }
            }
            if (!selectedSpecificationItemList.isEmpty()) {
                Specifications selectedSpecification = new Specifications();
                selectedSpecification.setList(selectedSpecificationItemList);
                selectedSpecification.setName(sp.getName());
                selectedSpecification.setPrice(itemTotalPrice);
                selectedSpecification.setType(sp.getType());
                selectedSpecification.setUniqueId(sp.getUniqueId());
                selectedSpecificationList.add(selectedSpecification);
            }

        }
        CartProductItems cartProduct = new CartProductItems();
        cartProduct.setItemId(productItem.getId());
        cartProduct.setUniqueId(productItem.getUniqueId());
        cartProduct.setItemName(productItem.getName());
        cartProduct.setQuantity(quantity);
        cartProduct.setImageUrl(productItem.getImageUrl());
        cartProduct.setDetails(productItem.getDetails());
        cartProduct.setSpecifications(selectedSpecificationList);
        cartProduct.setTotalSpecificationPrice(totalSpecificationPrice);
        cartProduct.setItemPrice(productItem.getPrice());
        cartProduct.setItemNote(noteInput.getText().toString());
        // totalPrice already includes quantity, while the total price set just below is the price
        // of one unit.
        cartProduct.setTotalItemAndSpecificationPrice(totalPrice);
        // The store-wide rate is used only when a store is known and it does not use item tax;
        // otherwise the item's own rate applies.
        cartProduct.setTax(store == null || store.isUseItemTax() ? productItem.getTotalTax() : store.getTotalTaxes());
        cartProduct.setTotalPrice(cartProduct.getItemPrice() + cartProduct.getTotalSpecificationPrice());
        // Taxes are computed per unit and then multiplied by quantity. With price 10, options 2, a
        // 10 percent rate added on top and quantity 3, the unit tax is 1 + 0.2 = 1.2 and the total
        // item tax is 3.6.
        cartProduct.setItemTax(calculateTax(productItem.getPrice(), cartProduct.getTax()));
        cartProduct.setTotalSpecificationTax(calculateTax(totalSpecificationPrice, cartProduct.getTax()));
        cartProduct.setTotalTax(cartProduct.getItemTax() + cartProduct.getTotalSpecificationTax());
        cartProduct.setTotalItemTax(cartProduct.getTotalTax() * cartProduct.getQuantity());
        cartProduct.setTaxesDetails(productItem.getTaxesDetails());
        if (isUpdatingItem()) {
            // Replaces the entry at the indices from the extras, then refreshes that group's
            // totals before only that group is handed to submitCartOrder.
            currentBooking.getCartProductWithSelectedSpecificationList().get(updateSectionIndex).getItems().set(updateItemIndex, cartProduct);
            CartActivity.updateGroupTotals(currentBooking.getCartProductWithSelectedSpecificationList().get(updateSectionIndex));
            submitCartOrder(currentBooking.getCartProductWithSelectedSpecificationList().get(updateSectionIndex));
        } else {
            // Keeps the item with all its specifications in the booking's list once, using the
            // item's equals for the check.
            if (!currentBooking.getCartProductItemWithAllSpecificationList().contains(productItem)) {
                currentBooking.addCartProductItem(productItem);
            }
            if (!mergeIntoCart(cartProduct)) {
                ArrayList<CartProductItems> items = new ArrayList<>();
                items.add(cartProduct);
                CartProducts cartProducts = new CartProducts();
                cartProducts.setItems(items);
                cartProducts.setProductId(productItem.getProductId());
                cartProducts.setProductName(productDetail.getName());
                cartProducts.setUniqueId(productDetail.getUniqueId());
                cartProducts.setTotalProductItemPrice(totalPrice);
                cartProducts.setTotalItemTax(cartProduct.getTotalItemTax());
                currentBooking.addCartProduct(cartProducts);
                // The cart's store is recorded only when a new group is created, which is the path
                // taken for the first item in an empty cart.
                currentBooking.setSelectedStoreId(productItem.getStoreId());
                submitCartOrder(cartProducts);
            }
        }
    }

    // Shows the non-associated specifications plus the associated ones unlocked by a selected item
    private void filterSpecifications() {
        // Rebuilt in place from allSpecifications on every call, because the adapter holds this
        // exact list.
        specifications.clear();
        for (Specifications sp : allSpecifications) {
            if (!sp.isAssociated()) {
                specifications.add(sp);
            }
        }
        // Ids of the non-associated groups, used to tell whether an unlocked group replaces one
        // already listed or is appended.
        ArrayList<String> specificationIds = new ArrayList<>();
        for (Specifications spec : specifications) {
            specificationIds.add(spec.getId());
        }

        // Only selections inside non-associated groups are collected, so a selection inside an
        // associated group does not unlock further groups.
        ArrayList<SpecificationSubItem> defaultSelectedItems = new ArrayList<>();

        for (Specifications spec : specifications) {
            for (SpecificationSubItem specItem : spec.getList()) {
                if (specItem.isIsDefaultSelected()) {
                    defaultSelectedItems.add(specItem);
                }
            }
        }
        for (Specifications spec : allSpecifications) {
            for (SpecificationSubItem specItem : defaultSelectedItems) {
                // A group whose modifier id equals a selected item's id is unlocked. If its id is
                // not among the non-associated ids, it is appended after them in allSpecifications
                // order; if it is, it replaces the group with that id at the same position, so the
                // row keeps its place.
                if (specItem.getId().equalsIgnoreCase(spec.getModifierId()) && !specificationIds.contains(spec.getId())) {
                    specifications.add(spec);
                } else if (specItem.getId().equalsIgnoreCase(spec.getModifierId()) && specificationIds.contains(spec.getId())) {
                    int idx = -1;
                    for(int i = 0; i < specifications.size(); i++) {
                        if(specifications.get(i).getId().equalsIgnoreCase(spec.getId())) {
                            idx = i;
                            break;
                        }
                    }
                    if(idx >= 0) {
                        specifications.remove(idx);
                        specifications.add(idx, spec);
                    }
                }
            }
        }
        // Counts and hints are refreshed last so that they describe the final visible list.
        updateSpecificationSelections();
    }

    // Tax contained in an inclusive price, or tax added on top of the price
    private double calculateTax(double price, double tax) {
        // For an inclusive price the tax is the part above the net amount: 110 at 10 percent gives
        // 110 − 100·110/110 = 10. Otherwise the rate is applied on top: 100 at 10 percent gives
        // 10.
        if (store != null && store.isTaxIncluded()) {
            return price - ((100 * price) / (100 + tax));
        }
        return price * tax * 0.01;
    }

    /**
     * Clears the cart on the server by cart id. On success it empties the local booking, recounts
     * entries and adds this item, so it is used both from the other-store dialog and after a 968
     * reply from addItemInCart.
     */
    protected void clearCart() {
        AppUtils.showProgress(ProductSpecificationActivity.this, false);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, Object> map = getCommonParams();
        map.put("cart_id", currentBooking.getCartId());
        apiInterface.clearCart(map).enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                AppUtils.dismissProgress();
                if (responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        currentBooking.clearCart();
                        recountCartItems();
                        addItemToCart();
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), ProductSpecificationActivity.this);
                    }
                }

            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                ErrorLogger.logThrowable("PRODUCT_SPE_ACTIVITY", t);
                AppUtils.dismissProgress();

            }
        });
    }

    /**
     * Posts the whole local cart, not just the given group, together with addresses, booking
     * details and totals. The group is used only when a network failure removes it from the local
     * list. On success the returned cart id, city and currency are stored and the screen closes.
     */
    private void submitCartOrder(final CartProducts cartProducts) {
        AppUtils.showProgress(this, false);
        CartOrder cartOrder = new CartOrder();
        cartOrder.setUserType(7);
        cartOrder.setTaxIncluded(currentBooking.isTaxIncluded());
        cartOrder.setUseItemTax(currentBooking.isUseItemTax());
        cartOrder.setTaxesDetails(currentBooking.getTaxesDetails());
        // A logged-in user is identified by user id; otherwise the device token goes in the
        // Android id field, and the other field is sent empty.
        if (isLoggedIn()) {
            cartOrder.setUserId(userSession.getUserId());
            cartOrder.setAndroidId("");
        } else {
            cartOrder.setAndroidId(userSession.getDeviceToken());
            cartOrder.setUserId("");
        }
        cartOrder.setServerToken(userSession.getServerToken());
        cartOrder.setStoreId(currentBooking.getSelectedStoreId());
        cartOrder.setProducts(currentBooking.getCartProductWithSelectedSpecificationList());
        cartOrder.setTableNo(currentBooking.getTableNumber());
        cartOrder.setNoOfPersons(currentBooking.getNumberOfPerson());
        cartOrder.setBookingType(currentBooking.getTableBookingType());
        cartOrder.setDeliveryType(currentBooking.getDeliveryType());
        // A new destination is built when none exists or when the first saved address text differs
        // from the delivery address. Flat number, street and landmark are copied from the previous
        // first entry when there is one.
        if (currentBooking.getDestinationAddresses().isEmpty() || !TextUtils.equals(currentBooking.getDestinationAddresses().get(0).getAddress(), currentBooking.getDeliveryAddress())) {
            Addresses destinationAddress = new Addresses();
            destinationAddress.setAddress(currentBooking.getDeliveryAddress());
            destinationAddress.setCity(currentBooking.getCity1());
            destinationAddress.setAddressType("destination");
            destinationAddress.setNote("");
            destinationAddress.setUserType(7);
            // The list is built from the delivery position's latitude, then its longitude.
            ArrayList<Double> location = new ArrayList<>();
            location.add(currentBooking.getDeliveryLatLng().latitude);
            location.add(currentBooking.getDeliveryLatLng().longitude);
            destinationAddress.setLocation(location);
            CartUserDetail userDetails = new CartUserDetail();
            userDetails.setEmail(userSession.getEmail());
            userDetails.setCountryPhoneCode(userSession.getCountryPhoneCode());
            userDetails.setName(userSession.getFirstName() + " " + userSession.getLastName());
            userDetails.setPhone(userSession.getPhoneNumber());
            userDetails.setImageUrl(userSession.getProfilePicUrl());
            destinationAddress.setUserDetails(userDetails);
            if (!currentBooking.getDestinationAddresses().isEmpty()) {
                destinationAddress
                        .setFlatNo(currentBooking.getDestinationAddresses().get(0).getFlatNo());
                destinationAddress
                        .setStreet(currentBooking.getDestinationAddresses().get(0).getStreet());
                destinationAddress
                        .setLandmark(currentBooking.getDestinationAddresses().get(0).getLandmark());
            }
            currentBooking.setDestinationAddresses(destinationAddress);
        }
        // A pickup address is created from the store only once, when none exists and a store is
        // known; it takes the first two entries of the store's location list.
        if (currentBooking.getPickupAddresses().isEmpty() && store != null) {
            Addresses pickupAddress = new Addresses();
            pickupAddress.setAddress(store.getAddress());
            pickupAddress.setCity("");
            pickupAddress.setAddressType("pickup");
            pickupAddress.setNote("");
            pickupAddress.setUserType(2);
            ArrayList<Double> location = new ArrayList<>();
            location.add(store.getLocation().get(0));
            location.add(store.getLocation().get(1));
            pickupAddress.setLocation(location);
            CartUserDetail userDetails = new CartUserDetail();
            userDetails.setEmail(store.getEmail());
            userDetails.setCountryPhoneCode(store.getCountryPhoneCode());
            userDetails.setName(store.getName());
            userDetails.setPhone(store.getPhone());
            userDetails.setImageUrl(store.getImageUrl());
            pickupAddress.setUserDetails(userDetails);
            currentBooking.setPickupAddresses(pickupAddress);
        }
        cartOrder.setDestinationAddresses(currentBooking.getDestinationAddresses());
        cartOrder.setPickupAddresses(currentBooking.getPickupAddresses());
        double totalPrice = 0;
        double totalTaxPrice = 0;
        double totalPriceWithoutTax = 0;
        // Adds up the group prices and taxes. When the store's prices include tax, the order total
        // has the tax taken off, while the amount sent as without tax stays the raw sum. For
        // groups 110 and 55 with taxes 10 and 5 under inclusive pricing, that gives 150, 15 and
        // 165.
        for (CartProducts group : currentBooking.getCartProductWithSelectedSpecificationList()) {
            totalPrice += group.getTotalProductItemPrice();
            totalPriceWithoutTax += group.getTotalProductItemPrice();

            if (store != null && store.isTaxIncluded()) {
                totalPrice -= group.getTotalItemTax();
            }
            totalTaxPrice += group.getTotalItemTax();
        }
        cartOrder.setCartOrderTotalPrice(totalPrice);
        cartOrder.setCartOrderTotalTaxPrice(totalTaxPrice);
        cartOrder.setTotalCartAmountWithoutTax(totalPriceWithoutTax);
        // For table bookings the table fields are set again, and a schedule, when present, adds
        // start and end times and the table id.
        if (currentBooking.isTableBooking()) {
            cartOrder.setTableNo(currentBooking.getTableNumber());
            cartOrder.setNoOfPersons(currentBooking.getNumberOfPerson());
            cartOrder.setBookingType(currentBooking.getTableBookingType());
            cartOrder.setDeliveryType(currentBooking.getDeliveryType());
            
        }
        if (currentBooking.isTableBooking() && currentBooking.getSchedule() != null) {
            cartOrder.setOrderStartAt(currentBooking.getSchedule().getSelectedMillis());
            cartOrder.setOrderStartAt2(currentBooking.getSchedule().getEndMillis());
            cartOrder.setTableId(currentBooking.getTableId());
        }
        ApiClient.getClient().create(ApiInterface.class).addItemInCart(ApiClient.toRequestBody(cartOrder)).enqueue(new Callback<AddCartResponse>() {
            @Override
            public void onResponse(Call<AddCartResponse> call, Response<AddCartResponse> response) {
                AppUtils.dismissProgress();
                if (responseHandler.isSuccessful(response)) {
                    if (response.body().isSuccess()) {
                        currentBooking.setCartId(response.body().getCartId());
                        currentBooking.setCartCityId(response.body().getCityId());
                        currentBooking.setCartCurrency(productItem.getCurrency());
                        if(store != null) {
                            currentBooking.setStoreLangs(store.getLang());
                        }
                        AppUtils.showMessage(response.body().getStatusPhrase(), ProductSpecificationActivity.this);
                        onBackPressed();
                    } else {
                        AppUtils.handleErrorCode(response.body().getErrorCode(), response.body().getStatusPhrase(), ProductSpecificationActivity.this);
                        // Code 968 clears the server cart, and a successful clear adds this item
                        // again; any other error code reloads the server cart and leaves the
                        // screen.
                        if(response.body().getErrorCode() == 968)
                            clearCart();
                        else
                            refreshCart();
                    }
                }
            }

            @Override
            public void onFailure(Call<AddCartResponse> call, Throwable t) {
                // The group handed in is removed from the local cart list, so the failed addition
                // does not stay in the local cart.
                currentBooking.getCartProductWithSelectedSpecificationList().remove(cartProducts);
                ErrorLogger.logThrowable("PRODUCT_SPE_ACTIVITY", t);
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Reloads the cart from the server, lets responseHandler save it whatever the response, and
     * closes the screen. A network failure is only logged and the screen stays open.
     */
    private void refreshCart() {
        AppUtils.showProgress(ProductSpecificationActivity.this, false);
        ApiClient.getClient().create(ApiInterface.class).getCart(getCommonParams()).enqueue(new Callback<CartResponse>() {
            @Override
            public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {
                AppUtils.dismissProgress();
                responseHandler.saveCart(response);
                onBackPressed();
            }

            @Override
            public void onFailure(Call<CartResponse> call, Throwable t) {
                ErrorLogger.logThrowable("HOME_FRAGMENT",t);
                AppUtils.dismissProgress();
            }
        });
    }

    /**
     * Looks for the first cart group with this item's product id. An entry equal to the new one
     * has its quantity raised and its totals recomputed from the new entry's unit prices;
     * otherwise the new entry is appended. Existing quantity 2 plus new 3, with unit price 12,
     * gives quantity 5 and total 60. Returns false when no group matches.
     */
    private boolean mergeIntoCart(CartProductItems newItem) {
        for (CartProducts cart : currentBooking.getCartProductWithSelectedSpecificationList()) {
            if (TextUtils.equals(cart.getProductId(), productItem.getProductId())) {
                boolean itemFound = false;
                for (CartProductItems item : cart.getItems()) {
                    if (newItem.equals(item)) {
                        item.setQuantity(quantity + item.getQuantity());
                        item.setTotalItemAndSpecificationPrice((newItem.getTotalSpecificationPrice() + newItem.getItemPrice()) * item.getQuantity());
                        item.setTotalItemTax(newItem.getTotalTax() * item.getQuantity());
                        itemFound = true;
                        break;
                    }
                }
                if(!itemFound) {
                    cart.getItems().add(newItem);
                }
                // After adding this line's total to the group, totalPrice is set to the group
                // total.
                cart.setTotalProductItemPrice(cart.getTotalProductItemPrice() + totalPrice);
                totalPrice = cart.getTotalProductItemPrice();
                cart.setTotalItemTax(cart.getTotalItemTax() + newItem.getTotalItemTax());
                // Only the merged group is handed over; submitCartOrder still sends the whole
                // cart.
                submitCartOrder(cart);
                return true;
            }
        }
        return false;
    }
    /**
     * The currency string is put before the amount formatted by responseHandler's price format.
     */
    private void displayTotalAmount(Double amount) {
        String finalAmount = productItem.getCurrency() + responseHandler.priceFormat.format(amount);
        amountView.setText(finalAmount);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This id is reached only through the single-click listener that recalculatePrice attaches
        // while every required group is satisfied.
        if (id == R.id.llAddToCart) {
            if(isOrderChange) {
                saveOrderEdit();
            } else {
                addToCart();
            }
        } else if (id == R.id.btnIncrease) {
            increaseQuantity();
        } else if (id == R.id.btnDecrease) {
            decreaseQuantity();
        }

    }

    /**
     * Builds the same entry as addItemToCart but stores it in the OrderEdit singleton, with no
     * store check and no network call. It replaces the edited entry, merges into a matching
     * product group, or adds a new group, and then goes back.
     */
    private void saveOrderEdit() {
        ArrayList<Specifications> selectedSpecificationList = new ArrayList<>();
        double totalSpecificationPrice = 0;
        for (Specifications sp : specifications) {
            ArrayList<SpecificationSubItem> selectedSpecificationItemList = new ArrayList<>();
            double itemTotalPrice = 0;
            for (SpecificationSubItem spi : sp.getList()) {
                if (spi.isIsDefaultSelected()) {
                    itemTotalPrice += (spi.getPrice() * spi.getQuantity());
                    totalSpecificationPrice += (spi.getPrice() * spi.getQuantity());
                    selectedSpecificationItemList.add(spi);
                }
            }
            if (!selectedSpecificationItemList.isEmpty()) {
                Specifications selectedSpecification = new Specifications();
                selectedSpecification.setList(selectedSpecificationItemList);
                selectedSpecification.setName(sp.getName());
                selectedSpecification.setPrice(itemTotalPrice);
                selectedSpecification.setType(sp.getType());
                selectedSpecification.setUniqueId(sp.getUniqueId());
                selectedSpecificationList.add(selectedSpecification);
            }

        }
        CartProductItems cartProduct = new CartProductItems();
        cartProduct.setItemId(productItem.getId());
        cartProduct.setUniqueId(productItem.getUniqueId());
        cartProduct.setItemName(productItem.getName());
        cartProduct.setQuantity(quantity);
        cartProduct.setImageUrl(productItem.getImageUrl());
        cartProduct.setDetails(productItem.getDetails());
        cartProduct.setSpecifications(selectedSpecificationList);
        cartProduct.setTotalSpecificationPrice(totalSpecificationPrice);
        cartProduct.setItemPrice(productItem.getPrice());
        cartProduct.setItemNote(noteInput.getText().toString());
        cartProduct.setTotalItemAndSpecificationPrice(totalPrice);
        cartProduct.setTax(store == null || store.isUseItemTax() ? productItem.getTotalTax() : store.getTotalTaxes());
        cartProduct.setTotalPrice(cartProduct.getItemPrice() + cartProduct.getTotalSpecificationPrice());
        cartProduct.setItemTax(calculateTax(productItem.getPrice(), cartProduct.getTax()));
        cartProduct.setTotalSpecificationTax(calculateTax(totalSpecificationPrice, cartProduct.getTax()));
        cartProduct.setTotalTax(cartProduct.getItemTax() + cartProduct.getTotalSpecificationTax());
        cartProduct.setTotalItemTax(cartProduct.getTotalTax() * cartProduct.getQuantity());
        cartProduct.setTaxesDetails(productItem.getTaxesDetails());
        if (isUpdatingItem()) {
            OrderEdit.getInstance().getOrderEditedProductWithSelectedSpecificationList().
                    get(updateSectionIndex).getItems().set(updateItemIndex, cartProduct);
            // The group totals are refreshed after the replacement so the edited order shows the
            // new entry's prices.
            CartActivity.updateGroupTotals(OrderEdit.getInstance().getOrderEditedProductWithSelectedSpecificationList().get(updateSectionIndex));
        } else {
            if (!OrderEdit.getInstance().getOrderEditedProductItemWithAllSpecificationList().contains(productItem)) {
                OrderEdit.getInstance().addOrderEditedProductItem(productItem);
            }
            if (!mergeIntoOrderEdit(cartProduct)) {
                ArrayList<CartProductItems> items = new ArrayList<>();
                items.add(cartProduct);
                CartProducts cartProducts = new CartProducts();
                cartProducts.setItems(items);
                cartProducts.setProductId(productItem.getProductId());
                cartProducts.setProductName(productDetail.getName());
                cartProducts.setUniqueId(productDetail.getUniqueId());
                cartProducts.setTotalProductItemPrice(totalPrice);
                cartProducts.setTotalItemTax(cartProduct.getTotalItemTax());
                OrderEdit.getInstance().getOrderEditedProductWithSelectedSpecificationList()
                        .add(cartProducts);
            }
        }
        onBackNavigation();
    }

    /**
     * Same merge rules as mergeIntoCart, applied to the OrderEdit group list. It also sets
     * totalPrice to the group total, but nothing is submitted.
     */
    private boolean mergeIntoOrderEdit(CartProductItems newItem) {
        for (CartProducts cart : OrderEdit.getInstance().getOrderEditedProductWithSelectedSpecificationList()) {
            if (TextUtils.equals(cart.getProductId(), productItem.getProductId())) {
                boolean itemFound = false;
                for (CartProductItems item : cart.getItems()) {
                    if(newItem.equals(item)) {
                        item.setQuantity(quantity + item.getQuantity());
                        item.setTotalItemAndSpecificationPrice((newItem.getTotalSpecificationPrice() + newItem.getItemPrice()) * item.getQuantity());
                        item.setTotalItemTax(newItem.getTotalTax() * item.getQuantity());
                        itemFound = true;
                        break;
                    }
                }
                if(!itemFound) {
                    cart.getItems().add(newItem);
                }
                cart.setTotalProductItemPrice(cart.getTotalProductItemPrice() + totalPrice);
                totalPrice =  cart.getTotalProductItemPrice();
                cart.setTotalItemTax(cart.getTotalItemTax() + newItem.getTotalItemTax());
                return true;
            }
        }
        return false;
    }

    /**
     * Any index of 0 or more selects the paths that replace an existing entry instead of adding
     * one.
     */
    private boolean isUpdatingItem() {
        return updateItemIndex > -1;
    }

}
