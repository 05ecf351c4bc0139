/*
 * Lists the items of an order as sections, one section per CartProductItems. Each header row shows
 * the item's name, total price, an optional image and a quantity line. Each section's single child
 * row shows a nested list of specification groups and the item note. Image size is fixed once in
 * the constructor from the screen width. setDisplayMode changes how header rows bind from then on,
 * and mode 2 collapses every header row.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.response.ApiResponseHandler;
import app.common.ImageFileHelper;
import app.common.SectionedAdapter;
import app.common.UserSession;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.CartProductItems;
import com.elluminatiinc.veldedor.R;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class OrderDetailAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {

    List<CartProductItems> items;
    private final boolean showImages;
    private final Context context;
    /**
     * Used only to turn an item's first image URL into one sized for the target view.
     */
    private final ImageFileHelper imageLoader;

    private final String currency;
    private final int imageHeight;
    private int imageWidth;
    /**
     * Defaults to 0, and only the value 2 changes binding. A new value affects only rows bound
     * after it is set.
     */
    private int displayMode;


    public OrderDetailAdapter(Context context, List<CartProductItems> items, String currency, boolean showImages) {
        this.context = context;
        this.items = items;
        this.currency = currency;
        this.showImages = showImages;
        imageLoader = new ImageFileHelper(context);
        int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_padding);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenWidth = screenWidth - (horizontalPadding * 5);
        // The width left after five horizontal paddings is split into four. For example, a 1080 px
        // screen with 16 px padding leaves 1000 px, so images are 250 px wide and 250 / 1.25 = 200
        // px high.
        imageWidth = screenWidth / 4;
        /*Picture type is 5:4*/
        imageHeight = (int) (imageWidth / 1.25);
    }

    @Override
    public int getSectionItemCount(int section) {
        // Each item has exactly one child row, which holds the specifications and the note.
        return 1;
    }

    /**
     * Creating a ViewHolder for each item in the list
     *
     * @param parent   ViewGroup.
     * @param viewType integer.
     * @return creates a Viewholder and returns its reference.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Here -2 builds the item row holder and -1 the specification and note holder, while any
        // other type yields null.
        switch (viewType) {
            case -2: // section header
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oreder_detail_section, parent, false);
                return new ItemViewHolder(view);
            case -1: // section item
                return new NoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail_items, parent, false));
        }

        return null;
    }

    @Override
    public int getSectionCount() {
        return items.size();
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int section) {
        ItemViewHolder mHolder = (ItemViewHolder) holder;

        // set item name
        CartProductItems item = items.get(section);
        // Display mode 2 hides the item row and also zeroes its layout width and height; any other
        // mode gives the row back the layout's size.
        if (displayMode == 2) {
            mHolder.itemView.setVisibility(View.GONE);
            mHolder.itemView.getLayoutParams().width = 0;
            mHolder.itemView.getLayoutParams().height = 0;

        } else {
            // This branch restores visibility and both sizes, because a recycled row may have been
            // collapsed by an earlier bind in mode 2.
            mHolder.itemView.setVisibility(View.VISIBLE);
            mHolder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mHolder.itemNameView.setText(item.getItemName());

        // set item cost
        if (item.getTotalItemAndSpecificationPrice() > 0) {
            // Shows the total for the item and its specifications, with the currency directly in
            // front and no space.
            mHolder.itemPriceView.setText(String.format("%s%s",
                    currency, ApiResponseHandler.getInstance().priceFormat.format(item.getTotalItemAndSpecificationPrice())));

        } else {
            // A recycled row does not keep the price of the item it showed before.
            mHolder.itemPriceView.setText("");
        }

        // The image shows only if the item has at least one URL, this adapter was built with
        // showImages, and the session has product images enabled. Otherwise it is hidden, so a
        // recycled row loses its old image.
        if (!(item.getImageUrl().isEmpty()) && showImages && UserSession.getInstance(context).isProductImageEnabled()) {
            mHolder.itemImage.getLayoutParams().height = imageHeight;
            mHolder.itemImage.getLayoutParams().width = imageWidth;
            String imgUrl = imageLoader.getSizedImageUrl(item.getImageUrl().get(0), mHolder.itemImage);
            // The same placeholder shows both while loading and when loading fails.
            Glide.with(context).load(imgUrl)
                    .dontAnimate().placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null))
                    .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null)).into(mHolder.itemImage);
            mHolder.itemImage.setVisibility(View.VISIBLE);
        } else {
            mHolder.itemImage.setVisibility(View.GONE);
        }

        // item count number & price
        String orderSummaryItemCount;
        // This is the unit price, item price plus specifications, not multiplied by quantity.
        double itemCost = item.getItemPrice() + item.getTotalSpecificationPrice();

        if (itemCost > 0) {

            // With a unit price, the line is the label, a space, then the quantity, " X ", the
            // currency and the formatted unit price. For example, quantity 2 and currency "$" give
            // the label followed by " 2 X $" and the price.
            orderSummaryItemCount = String.format("%s %s",
                    context.getResources().getString(R.string.text_qty), item.getQuantity() + " X " + currency + ApiResponseHandler.getInstance().priceFormat.format(item.getItemPrice() + item.getTotalSpecificationPrice()));
        } else {
            // Without a price, the quantity follows the label with no space between them.
            orderSummaryItemCount = String.format("%s%s",
                    context.getResources().getString(R.string.text_qty), item.getQuantity());
        }

        mHolder.itemCountView.setText(orderSummaryItemCount);

    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int section, int position, int relativePosition) {
        final NoteViewHolder mHolder = (NoteViewHolder) holder;
        // A fresh layout manager and specification adapter are set on every bind, so a recycled
        // child row always shows this section's groups.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        SpecificationAdapter specificationAdapter = new SpecificationAdapter(items.get(section).getSpecifications(), currency);
        mHolder.specsList.setLayoutManager(layoutManager);
        mHolder.specsList.setAdapter(specificationAdapter);
        String itemNote = items.get(section).getItemNote();

        // The note and its heading are hidden together when the note is null or empty, and shown
        // together otherwise.
        if (TextUtils.isEmpty(itemNote)) {
            mHolder.noteView.setVisibility(View.GONE);
            mHolder.noteHeadingView.setVisibility(View.GONE);
        } else {
            mHolder.noteView.setVisibility(View.VISIBLE);
            mHolder.noteHeadingView.setVisibility(View.VISIBLE);

            mHolder.noteView.setText(itemNote);
        }

    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    protected static class ItemViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView itemImage;
        CustomFontTextViewTitle itemNameView, itemPriceView;
        CustomFontTextView itemCountView;


        public ItemViewHolder(View v) {
            super(v);
            itemImage = v.findViewById(R.id.ivItems);
            itemNameView = v.findViewById(R.id.tvItemName);
            itemCountView = v.findViewById(R.id.tvItemCounts);
            itemPriceView = v.findViewById(R.id.tvItemsPrice);

        }
    }

    /**
     * Non-static so it can read the adapter's context to create its layout manager.
     */
    protected class NoteViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView noteView;
        CustomFontTextViewTitle noteHeadingView;
        RecyclerView specsList;

        public NoteViewHolder(View v) {
            super(v);

            specsList = v.findViewById(R.id.root_recycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            specsList.setLayoutManager(layoutManager);
            noteView = v.findViewById(R.id.tvItemNote);
            noteHeadingView = v.findViewById(R.id.tvItemNoteHeading);
        }
    }

}
