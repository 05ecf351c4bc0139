/*
 * Shows a bottom sheet with a search box and a list of the given products, and reports the trimmed
 * search text to a listener when the user applies it. Views are looked up in onCreate rather than
 * in the constructor, so searchField is null until the dialog is first created.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.models.datamodels.Product;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import app.adapter.ProductFilterAdapter;

public final class ProductFilterDialog extends BottomSheetDialog {
    private final ArrayList<Product> products;
    private final String initialQuery;
    private final SearchListener listener;
    private EditText searchField;

    public ProductFilterDialog(Context context,
                               ArrayList<Product> products,
                               String query, SearchListener listener) {
        super(context);
        this.products = products;
        this.listener = listener;
        this.initialQuery = query;
    }

    private void onCancel(View view) {
        dismiss();
    }

    private void onApply(View view) {
        // Applying does not dismiss the dialog; only the cancel button does here. An empty box
        // passes an empty string.
        listener.onSearch(searchField.getText().toString().trim());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_product_filter);
        searchField = findViewById(R.id.etProductSearch);
        // A null or empty starting query leaves the box as the layout sets it.
        if (!TextUtils.isEmpty(initialQuery)) searchField.setText(initialQuery);
        findViewById(R.id.btnDialogAlertLeft)
                .setOnClickListener(this::onCancel);
        findViewById(R.id.btnApplyProductFilter)
                .setOnClickListener(this::onApply);
        RecyclerView recyclerView = findViewById(R.id.rcvFilterList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the same list instance passed to the constructor; this class makes
        // no copy.
        recyclerView.setAdapter(new ProductFilterAdapter(products));
        getWindow().getAttributes().width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Opens the sheet fully expanded instead of at its peek height.
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Callback through which onApply delivers the query.
     */
    public interface SearchListener {
        void onSearch(String query);
    }
}
