/*
 * Keeps a list of image paths and shows each path as a row with an image and a delete button, plus
 * an add button on the last row while fewer than three paths are held. Paths come in through
 * addImage and are removed by the delete button, and each change redraws the whole list. The
 * subclass supplies onAddImageRequested, which the add button calls, and reads the paths back
 * through getImagePaths. An empty list still shows one row so that the add button stays reachable.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elluminatiinc.veldedor.R;

import app.common.AppUtils;

import java.util.ArrayList;

/**
 * Adapter for the images attached to a courier order.
 */
public abstract class CourierImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * getImagePaths returns this same list, and its size sets the item count and whether the add
   * button shows.
   */
  private final ArrayList<String> imagePaths = new ArrayList<>();
  /**
   * Set in onCreateViewHolder before any holder is built, because both the holder constructor and
   * Glide read it.
   */
  private Context context;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ImageViewHolder imgHolder = (ImageViewHolder) holder;
    if (!imagePaths.isEmpty()) {
      Glide.with(context).load(imagePaths.get(position)).into(imgHolder.productImage);
    }

    // Only the last row, or the single placeholder row when the list is empty, can show the add
    // button. With two paths, row 0 hides add and row 1 shows image, delete and add. With three
    // paths, row 2 hides add.
    if ((imagePaths.size() - 1 == position) || imagePaths.size() == 0) {
      if (imagePaths.size() == 0) {
        imgHolder.productImage.setVisibility(View.GONE);
        imgHolder.deleteButton.setVisibility(View.GONE);
      } else {
        imgHolder.productImage.setVisibility(View.VISIBLE);
        imgHolder.deleteButton.setVisibility(View.VISIBLE);
      }
      if (imagePaths.size() < 3) {
        imgHolder.addButton.setVisibility(View.VISIBLE);
      } else {
        imgHolder.addButton.setVisibility(View.GONE);
      }
    } else {
      imgHolder.addButton.setVisibility(View.GONE);
    }

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Assigned before the holder is constructed, since ImageViewHolder reads context to build its
    // delete icon.
    context = parent.getContext();
    return new ImageViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_courier_image, parent, false));
  }

  @SuppressLint("NotifyDataSetChanged")
  public void addImage(String mPath) {
    imagePaths.add(mPath);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    // An empty list reports one row so onBindViewHolder can show the lone add button. That row's
    // position 0 is never used to index the list.
    return imagePaths.isEmpty() ? 1 : imagePaths.size();
  }

  public abstract void onAddImageRequested();

  public ArrayList<String> getImagePaths() {
    return imagePaths;
  }

  /**
   * Holds one image item with its delete and add buttons.
   */
  protected class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView productImage;
    ImageView deleteButton;
    ImageView addButton;

    public ImageViewHolder(View view) {
      super(view);
      productImage = view.findViewById(R.id.ivProduct);
      deleteButton = view.findViewById(R.id.itemImageDelete);
      deleteButton.setImageDrawable(AppUtils.createIconWithBadge(context, R.drawable.ic_cross_small));
      addButton = view.findViewById(R.id.ivAddImage);
      deleteButton.setOnClickListener(this);
      addButton.setOnClickListener(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onClick(View view) {
      if (view.getId() == R.id.itemImageDelete) {
        // A tap before the list is laid out again after a change has no row, and is ignored.
        if (getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) {
          return;
        }
        // removing image from list. and updating adapter.
        imagePaths.remove(getAbsoluteAdapterPosition());
        notifyDataSetChanged();
      } else if (view.getId() == R.id.ivAddImage) {
        onAddImageRequested();
      }
    }
  }
}
