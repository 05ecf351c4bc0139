/*
 * Lists countries with their calling codes and narrows them by name through Android's Filter.
 * allCountries keeps the full list. filteredCountries is the list that counts and positions read.
 * It starts as the same list object and is replaced in publishResults after each filtering pass,
 * followed by a full redraw.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Country;
import com.elluminatiinc.veldedor.R;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryViewHolder> implements Filterable {

    private final ArrayList<Country> allCountries;
    /**
     * Not final, because each filter pass swaps it for its result. The constructor sets it to the
     * very same list object as allCountries.
     */
    private List<Country> filteredCountries;

    public CountryCodeAdapter(ArrayList<Country> countries) {
        this.allCountries = countries;
        this.filteredCountries = countries;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full list. Otherwise it keeps countries whose name
                // contains the query, compared in lower case. This runs on a worker thread, so the
                // shown list is left alone until publishResults.
                List<Country> result;
                if (charString.isEmpty()) {
                    result = allCountries;
                } else {
                    List<Country> filteredList = new ArrayList<>();
                    for (Country country : allCountries) {
                        // Both sides are lowered with the default locale, so matching ignores
                        // case. For example, "an" matches both "Canada" and "France".
                        if (country.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(country);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The unchecked cast holds because both branches of performFiltering store a
                // List<Country>.
                filteredCountries = (List<Country>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredCountries.size();
    }

    /**
     * Gives callers the list that adapter positions currently index. After a filter, position 0 is
     * the first match, not the first country.
     */
    public List<Country> getFilteredCountries() {
        return filteredCountries;
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        // Both texts come from the filtered list, so bound rows follow the latest published
        // filter.
        holder.nameView.setText(filteredCountries.get(position).getName());
        holder.codeView.setText(filteredCountries.get(position).getCallingCode());


    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_code, parent, false);
        return new CountryViewHolder(view);
    }

    protected static class CountryViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView nameView;
        CustomFontTextView codeView;
        public CountryViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.tvItemCountryName);
            codeView = v.findViewById(R.id.tvItemCountryCode);
        }
    }
}
