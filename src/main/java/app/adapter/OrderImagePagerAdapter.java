/*
 * Pages through order image URLs in a ViewPager, inflating one item layout per page and loading
 * the image into it with Glide when the user session has product images enabled. The page view
 * itself is the key object: instantiateItem adds and returns it, isViewFromObject compares by
 * identity, and destroyItem removes it from the container.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.veldedor.OrderDetailActivity;
import com.elluminatiinc.veldedor.R;

import app.common.ImageFileHelper;
import app.common.UserSession;

import java.util.ArrayList;
import java.util.List;

public class OrderImagePagerAdapter extends PagerAdapter {
    private final List<String> imageUrls;
    private final OrderDetailActivity activity;
    private final int itemLayoutId;
    /**
     * Builds the sized image URL and the thumbnail request for each page's view.
     */
    private final ImageFileHelper imageLoader;

    public OrderImagePagerAdapter(OrderDetailActivity activity, ArrayList<String> imageUrls , int itemLayoutId) {
        this.imageUrls = imageUrls;
        this.activity = activity;
        this.itemLayoutId = itemLayoutId;
        imageLoader = new ImageFileHelper(activity);

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The layout's root must be an ImageView, since it is cast to one for loading.
        View view = LayoutInflater.from(container.getContext()).inflate(itemLayoutId, container, false);

        // With product images disabled the page is still added, just with no image loaded into it.
        if (UserSession.getInstance(activity).isProductImageEnabled()) {
            Glide.with(activity)
                    .load(imageLoader.getSizedImageUrl(imageUrls.get(position),(ImageView)view))
                    .thumbnail(imageLoader.getThumbnailRequest((ImageView)view, imageUrls.get(position)))
                    .dontAnimate()
                    .placeholder(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.placeholder, null))
                    .error(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.placeholder, null))
                    .into((ImageView) view);
        }

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
