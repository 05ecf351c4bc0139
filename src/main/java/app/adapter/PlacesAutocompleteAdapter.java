/*
 * Supplies place suggestions from the Google Places autocomplete service to a filterable list view
 * such as an AutoCompleteTextView. Typing drives performFiltering in getFilter, which sends an
 * asynchronous request built from the query plus the optional location bias and country. When the
 * request succeeds, onPredictionsFound replaces the shared predictions list and notifies the view.
 * getCount, getItem and getView all read that same list, and one session token is shared by every
 * request this adapter makes.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.elluminatiinc.veldedor.R;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import app.common.ErrorLogger;
import app.common.UserSession;

import java.util.ArrayList;

public class PlacesAutocompleteAdapter extends BaseAdapter implements Filterable {
    private final LayoutInflater inflater;
    /**
     * Created once per adapter, so all queries made through one adapter belong to the same
     * autocomplete session.
     */
    private final AutocompleteSessionToken sessionToken;
    private final ArrayList<AutocompletePrediction> predictions;
    /**
     * One span instance is reused for every row when bolding matched text.
     */
    private final CharacterStyle boldStyle = new StyleSpan(Typeface.BOLD);
    PlacesClient placesClient;
    /**
     * Null until setLocationBias or setCountry is called; the values present when a request is
     * built are the ones sent.
     */
    private RectangularBounds locationBias;

    private String country;

    public PlacesAutocompleteAdapter(Context context) {
        // The key saved in the user session wins; the bundled resource key is used only when that
        // one is null or empty.
        String apiKey = TextUtils.isEmpty(UserSession.getInstance(context).getGoogleKey()) ? context.getResources().getString(R.string.GOOGLE_ANDROID_API_KEY) : UserSession.getInstance(context).getGoogleKey();
        // Places has to be initialized with the key before createClient is called.
        Places.initialize(context, apiKey);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placesClient = Places.createClient(context);
        // initialize instance variables
        sessionToken = AutocompleteSessionToken.newInstance();
        predictions = new ArrayList<>();
    }

    private void fetchPredictions(CharSequence constraint) {
        FindAutocompletePredictionsRequest request =
                FindAutocompletePredictionsRequest.builder()
                        .setLocationBias(locationBias)
                        .setCountry(country)
                        .setSessionToken(sessionToken)
                        .setQuery(constraint.toString())
                        .build();
        placesClient.findAutocompletePredictions(request)
                .addOnSuccessListener(this::onPredictionsFound)
                .addOnFailureListener(PlacesAutocompleteAdapter::onPredictionError);
    }

    /**
     * Task listeners added without an executor run on the main thread, so the list is replaced and
     * the view notified there.
     */
    private void onPredictionsFound(FindAutocompletePredictionsResponse response) {
        predictions.clear();
        predictions.addAll(response.getAutocompletePredictions());
        notifyDataSetChanged();
    }

    /**
     * Failures are only logged; the previous predictions stay in the list.
     */
    private static void onPredictionError(Exception exception) {
        ErrorLogger.logException("AutoComplete", exception);
    }

    public RectangularBounds getLocationBias() {
        return locationBias;
    }


    @Override
    public AutocompletePrediction getItem(int position) {
        return predictions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id; rows are told apart only by position.
        return 0;
    }

    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // A picked suggestion is turned into its full text with no styling (the null
                // span); any other value falls back to the default conversion.
                return resultValue instanceof AutocompletePrediction
                        ? ((AutocompletePrediction) resultValue).getFullText(null)
                        : super.convertResultToString(resultValue);
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults results = new FilterResults();
                // A null constraint sends no request and returns empty results. The request is
                // asynchronous, so the values reported here are the list as it stands before the
                // new response arrives; the view is refreshed again when onPredictionsFound runs.
                if (constraint != null) {
                    fetchPredictions(constraint);
                    results.values = predictions;
                    results.count = predictions.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Zero results are reported as an invalidated data set rather than a changed one.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        PlaceViewHolder holder;
        // Rows are inflated once and their text views cached in the view's tag, so a recycled
        // convertView reuses that holder.
        if (view == null) {
            view = inflater.inflate(R.layout.item_autocomplete_list, parent, false);
            holder = new PlaceViewHolder();
            holder.primaryTextView = view.findViewById(R.id.tvPlaceName);
            holder.secondaryTextView = view.findViewById(R.id.tvPlaceAddress);
            view.setTag(holder);
        } else {
            holder = (PlaceViewHolder) view.getTag();
        }
        final AutocompletePrediction prediction = getItem(position);
        // Parts of each text that match the query are rendered with boldStyle.
        holder.primaryTextView.setText(prediction.getPrimaryText(boldStyle));
        holder.secondaryTextView.setText(prediction.getSecondaryText(boldStyle));
        return view;
    }

    public void setLocationBias(RectangularBounds locationBias) {
        this.locationBias = locationBias;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    private static class PlaceViewHolder {
        TextView primaryTextView;
        TextView secondaryTextView;
    }
}
