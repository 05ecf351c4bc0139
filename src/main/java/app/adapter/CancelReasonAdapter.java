package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontEditTextView;
import com.elluminatiinc.veldedor.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;
import java.util.Objects;

/**
 * Subclasses implement onReasonSelected, which is called with the adapter position each time a
 * reason becomes checked.
 */
public abstract class CancelReasonAdapter extends RecyclerView.Adapter<CancelReasonAdapter.CancelReasonViewHolder> {

    private final List<String> reasons;

    public CancelReasonAdapter(List<String> reasons) {
        this.reasons = reasons;
    }

    private RadioButton selectedRadio = null;
    private int selectedPosition = -1;
    private CustomFontEditTextView otherReasonView;

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with a null list.
        return reasons == null ? 0 : reasons.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CancelReasonViewHolder holder, int position) {
        String reason = reasons.get(position);
        holder.radioButton.setText(reason);
        // A recycled holder shows this reason's own check and "other" box, not those of the reason
        // it showed before. The listener is dropped first so that this is no user's choice.
        holder.radioButton.setOnCheckedChangeListener(null);
        holder.radioButton.setChecked(position == selectedPosition);
        if (position == selectedPosition) {
            selectedRadio = holder.radioButton;
        }
        if (position == reasons.size() - 1 && position == selectedPosition) {
            // The typed text moves along to the box that now shows the "other" reason.
            holder.otherReasonInput.setText(getOtherReason());
            otherReasonView = holder.otherReasonInput;
            holder.otherReasonLayout.setVisibility(View.VISIBLE);
        } else {
            holder.otherReasonLayout.setVisibility(View.GONE);
        }
        holder.radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> onReasonCheckedChanged(holder, position, buttonView, isChecked));
    }

    private void onReasonCheckedChanged(CancelReasonViewHolder holder, int position, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            onReasonSelected(holder.getAbsoluteAdapterPosition());
        }
        // The first check only records this button. After that, each change unchecks the recorded
        // button, which fires that button's own listener with isChecked false; unless the recorded
        // button is this one, rebound to another reason since.
        if (selectedRadio == null && selectedPosition == -1) {
            selectedRadio = holder.radioButton;
            selectedPosition = holder.getAbsoluteAdapterPosition();
        } else if (selectedRadio != buttonView) {
            Objects.requireNonNull(selectedRadio);
            selectedRadio.setChecked(false);
        }
        // the last reason is "other" and shows a free text input
        if (position == reasons.size() - 1 && isChecked) {
            otherReasonView = holder.otherReasonInput;
            holder.otherReasonLayout.setVisibility(View.VISIBLE);
        } else {
            holder.otherReasonLayout.setVisibility(View.GONE);
        }
        // This is recorded after the uncheck above, so the next check clears this button.
        selectedPosition = holder.getAbsoluteAdapterPosition();
        selectedRadio = holder.radioButton;

    }

    @NonNull
    @Override
    public CancelReasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cancel_reason, parent, false);
        return new CancelReasonViewHolder(itemView);
    }

    public abstract void onReasonSelected(int position);

    /**
     * The text typed for the last ("other") reason, empty until that reason has been checked.
     */
    public String getOtherReason() {
        return otherReasonView == null ? "" : otherReasonView.getText().toString().trim();
    }

    protected static class CancelReasonViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextInputLayout otherReasonLayout;
        CustomFontEditTextView otherReasonInput;
        public CancelReasonViewHolder(@NonNull View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.rbReason);
            otherReasonLayout = itemView.findViewById(R.id.tilOtherReason);
            otherReasonInput = itemView.findViewById(R.id.etOthersReason);
        }
    }
}
