/*
 * Adapts a list of strings for a Spinner. The closed spinner and its dropdown each use their own
 * row layout, with the text placed in the TextView at android.R.id.text1. Both paths inflate a
 * fresh row on every call and do not reuse convertView.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elluminatiinc.veldedor.R;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {
    private final List<String> items;
    private final LayoutInflater inflater;

    public SpinnerAdapter(@NonNull Context context, List<String> items) {
        // Resource 0 is passed because both view methods are overridden, so ArrayAdapter's own row
        // inflation is never used.
        super(context, 0, items);
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomDropDownView(position, parent);
    }

    @Override
    public View getView(int position, View convertView,@NonNull ViewGroup parent) {
        return getCustomView(position, parent);
    }

    private View getCustomView(int position, ViewGroup parent) {
        View row = inflater.inflate(R.layout.item_spinner, parent, false);
        // Reads from the same list handed to super, so positions line up with ArrayAdapter's
        // getCount.
        String item = items.get(position);
        TextView textView = row.findViewById(android.R.id.text1);
        textView.setText(item);
        return row;
    }

    private View getCustomDropDownView(int position, ViewGroup parent) {
        // Only the layout differs from getCustomView, so the dropdown rows can be styled apart
        // from the closed spinner.
        View row = inflater.inflate(R.layout.item_spinner_dropdown, parent, false);
        String item = items.get(position);
        TextView textView = row.findViewById(android.R.id.text1);
        textView.setText(item);
        return row;
    }
}
