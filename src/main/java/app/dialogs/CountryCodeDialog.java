/*
 * Bottom sheet that lists countries in a RecyclerView, with a search box that narrows the list as
 * the user types. Each text change passes the current text to the adapter's filter. A row tap is
 * handled by a touch listener attached in onCreate: it hides the keyboard and hands the country at
 * that position in the adapter's filtered list to the abstract onCountrySelected hook. The close
 * button only dismisses. Selecting a country does not dismiss the sheet, so a subclass decides
 * whether to close it.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.models.datamodels.Country;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.adapter.CountryCodeAdapter;
import app.listeners.ItemClickCallback;
import app.listeners.RecyclerItemTouchListener;

import java.util.ArrayList;

public abstract class CountryCodeDialog extends BottomSheetDialog {

    private final CountryCodeAdapter countryAdapter;
    private final Context context;
    private final RecyclerView recyclerView;
    private final EditText searchInput;

    public CountryCodeDialog(Context context, ArrayList<Country> countryArrayList) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_country_code);
        this.context = context;
        // find list view
        recyclerView = findViewById(R.id.rcvCountryCode);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        countryAdapter = new CountryCodeAdapter(countryArrayList);
        recyclerView.setAdapter(countryAdapter);
        // dialog dismiss or cancel when click at cancel button

        searchInput = findViewById(R.id.etSearchCountry);
        findViewById(R.id.btnDialogAlertLeft).setOnClickListener(this::onCloseClick);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters on every change so the rows shown follow the current query. Later row
                // taps index into this filtered list, not the list passed to the constructor.
                countryAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Sets the width to match the parent and writes the attributes back to the window.
        final WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        this.getWindow().setAttributes(layoutParams);
    }

    private void onCloseClick(View view) {
        dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);


        // The row listener is attached when the dialog is created for showing, not in the
        // constructor.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
               // Hides the keyboard only when some view, such as the search box, has focus; this
               // avoids calling getWindowToken on null.
               if(getCurrentFocus()!=null){
                   InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                   imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
               }

                // The position refers to the filtered list. For example, after a query that leaves
                // three matches, position 0 is the first match, not the first country passed in.
                onCountrySelected(countryAdapter.getFilteredCountries().get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    public abstract void onCountrySelected(Country country);
}
