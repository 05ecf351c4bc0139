/*
 * Supplies a ViewPager with product image pages: one inflated page per URL, where the page view
 * itself is the ImageView. Whether images are shown is read from UserSession on every call. When
 * images are disabled the pager has a single page with no image loaded, and taps on it do nothing.
 * Pages are sized for two per screen width after four paddings. Pages built as clickable ask the
 * activity to open its image dialog at the page's position. Each page is added to the container in
 * instantiateItem and removed in destroyItem, and the view itself serves as the page key.
 */
package app.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.veldedor.ProductSpecificationActivity;
import com.elluminatiinc.veldedor.R;
import com.bumptech.glide.Glide;

import app.common.ImageFileHelper;
import app.common.UserSession;

import java.util.List;

public class ProductImagePagerAdapter extends PagerAdapter {
    private final ProductSpecificationActivity activity;
    private final List<String> imageUrls;
    private final ImageFileHelper imageLoader;
    private final boolean clickable;
    private final int layoutResId;
    private final int itemHeight;
    private int itemWidth;

    public ProductImagePagerAdapter(ProductSpecificationActivity activity, List<String> imageUrls,
                                    int layoutResId, boolean clickable) {
        this.imageUrls = imageUrls;
        this.activity = activity;
        this.layoutResId = layoutResId;
        this.clickable = clickable;
        this.imageLoader = new ImageFileHelper(activity);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_padding);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        itemWidth = displayMetrics.widthPixels;
        // For example, a 1080 pixel screen with 32 pixels of padding gives (1080 - 4 * 32) / 2 =
        // 476 wide. The height is 476 / 1.25 = 380.8, cast to 380.
        itemWidth = (itemWidth - (4 * padding)) / 2;
        itemHeight = (int) (itemWidth / 1.25);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // When images are disabled there is always one page, even if the list is empty. When they
        // are enabled, an empty list gives no pages.
        return UserSession.getInstance(activity).isProductImageEnabled() ? imageUrls.size() : 1;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // The layout's root view is cast to ImageView below, so layoutResId must inflate an
        // ImageView at its root.
        View view = LayoutInflater.from(container.getContext()).inflate(layoutResId, container, false);
        if (UserSession.getInstance(activity).isProductImageEnabled()) {
            view.getLayoutParams().height = itemHeight;
            view.getLayoutParams().width = itemWidth;
             Glide.with(activity)
                    .load(imageLoader.getSizedImageUrl(imageUrls.get(position), (ImageView) view))
                    .thumbnail(imageLoader.getThumbnailRequest((ImageView) view, imageUrls.get(position)))
                    .dontAnimate()
                    .placeholder(
                            ResourcesCompat.getDrawable(activity.getResources(), R.drawable.placeholder, null)
                    )
                    .error(
                            ResourcesCompat.getDrawable(activity.getResources(), R.drawable.placeholder, null)
                    ).into((ImageView) view);
        }
        if (clickable) {
            // The lambda captures this page's position, which is passed on to the image dialog.
            view.setOnClickListener(v -> onImageClicked(position, v));
        }
        // The page has to be added to the container here, because the pager shows only views its
        // adapter attaches.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the key, so an identity check is enough to
        // match them.
        return view == object;
    }

    private void onImageClicked(int position, View v) {
        // The setting is checked again at tap time, so a page built while images were enabled
        // opens no dialog once they are turned off.
        if (UserSession.getInstance(activity).isProductImageEnabled()) {
            activity.showImageDialog(position);
        }
    }
}
