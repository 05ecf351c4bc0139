/*
 * Bottom sheet that offers camera and gallery choices under a title, forwarding each choice to an
 * abstract hook while the negative button only dismisses. Both constructors build the same layout.
 * The first keeps the layout's default option labels and icons; the second replaces both labels
 * with the given text and removes the icons. Unlike the other sheets alongside it, this one stays
 * cancelable by back press and outside taps.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public abstract class PicturePickerDialog extends BottomSheetDialog implements View.OnClickListener {

    private final TextView cameraView;
    private final TextView galleryView;
    private final TextView titleView;

    /**
     * Uses the option texts and icons defined in the layout; only the title is set.
     */
    public PicturePickerDialog(Context context, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_picture);
        titleView = findViewById(R.id.tvPhotoDialogTitle);
        titleView.setText(title);
        cameraView = findViewById(R.id.tvCamera);
        galleryView = findViewById(R.id.tvGallery);

        galleryView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        findViewById(R.id.btnNegative).setOnClickListener(this::onCancelClick);

        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Passing null for all four sides strips the left, top, right and bottom icons from each
     * option, so they show text only.
     */
    public PicturePickerDialog(Context context, String title, String camera, String gallery) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_picture);
        titleView = findViewById(R.id.tvPhotoDialogTitle);
        titleView.setText(title);
        cameraView = findViewById(R.id.tvCamera);
        galleryView = findViewById(R.id.tvGallery);

        cameraView.setText(camera);
        galleryView.setText(gallery);

        cameraView.setCompoundDrawables(null, null, null, null);
        galleryView.setCompoundDrawables(null, null, null, null);

        galleryView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        findViewById(R.id.btnNegative).setOnClickListener(this::onNegativeClick);

        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Both negative-button handlers only dismiss; neither the camera hook nor the gallery hook
     * runs.
     */
    private void onCancelClick(View view) {
        dismiss();
    }
    private void onNegativeClick(View view) {
        dismiss();
    }

    @Override
    public void onClick(View v) {

        // Camera and gallery clicks do not dismiss the sheet; the hooks must close it if needed.
        if (v.getId() == R.id.tvCamera) {
            onCameraClick();
        } else if (v.getId() == R.id.tvGallery) {
            onGalleryClick();
        }

    }


    public abstract void onCameraClick();

    public abstract void onGalleryClick();

}
