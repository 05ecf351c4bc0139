/*
 * Shows wallet movements in a RecyclerView, each row filled from a WalletHistory with its
 * description, a reformatted creation date and a signed amount with its currency. The static
 * helpers are public, so other code can format amounts and dates the same way. They use the number
 * and date formats held by the shared ApiResponseHandler instance, so the output follows how those
 * formats are set up there.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elluminatiinc.veldedor.R;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.WalletHistory;

import java.text.ParseException;
import java.util.ArrayList;

import app.api.response.ApiResponseHandler;
import app.common.ErrorLogger;

/**
 * Wallet movements: description, date and the amount added (+) or taken (-).
 */
public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.WalletViewHolder> {
    /**
     * WalletHistory.getWalletStatus() of an amount added to the wallet; any other status takes it.
     */
    public static final int WALLET_STATUS_ADDED = 1;

    /**
     * Used to inflate the rows, so they take this context's theme rather than the parent's.
     */
    private final Context context;
    /**
     * Held as given, not copied; getItemCount reads its size directly, so it must not be null.
     */
    private final ArrayList<WalletHistory> walletItems;

    public WalletHistoryAdapter(Context context, ArrayList<WalletHistory> walletItems) {
        this.context = context;
        this.walletItems = walletItems;
    }

    /**
     * The movement's amount with its sign and currency, e.g. "+10.00 USD".
     */
    public static String formatAmount(WalletHistory walletHistory) {
        // The sign comes only from the status, never from the amount's own sign: status 1 gives
        // "+", while 0, 2 or any other value gives "-".
        return (walletHistory.getWalletStatus() == WALLET_STATUS_ADDED ? "+" : "-")
                + formatPrice(walletHistory.getAddedWallet(), walletHistory);
    }

    public static String formatPrice(double amount, WalletHistory walletHistory) {
        // The shared number format sets the decimals and grouping; the currency code follows after
        // one space.
        return ApiResponseHandler.getInstance().priceFormat.format(amount) + " "
                + walletHistory.getWalletCurrencyCode();
    }

    /**
     * The server's ISO date as "yyyy-MM-dd HH:mm" in the device's zone; the date as sent when it
     * cannot be read.
     */
    public static String formatDate(String isoDate) {
        ApiResponseHandler handler = ApiResponseHandler.getInstance();
        try {
            // Parsed with the shared ISO format, then written out with the shared display format.
            return handler.dateTimeFormat.format(handler.isoDateFormat.parse(isoDate));
        } catch (ParseException e) {
            // A date the ISO format cannot read is logged, and the row still shows the text the
            // server sent.
            ErrorLogger.logException(WalletHistoryAdapter.class.getSimpleName(), e);
            return isoDate;
        }
    }

    @NonNull
    @Override
    public WalletViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is passed
        // only so the layout's size attributes are applied.
        return new WalletViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wallet_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WalletViewHolder holder, int position) {
        WalletHistory walletHistory = walletItems.get(position);
        holder.descriptionText.setText(walletHistory.getWalletDescription());
        holder.dateText.setText(formatDate(walletHistory.getCreatedAt()));
        holder.amountText.setText(formatAmount(walletHistory));
    }

    @Override
    public int getItemCount() {
        return walletItems.size();
    }

    static class WalletViewHolder extends RecyclerView.ViewHolder {
        final CustomFontTextView descriptionText, dateText, amountText;

        WalletViewHolder(View itemView) {
            super(itemView);
            descriptionText = itemView.findViewById(R.id.tvWalletDescription);
            dateText = itemView.findViewById(R.id.tvWalletDate);
            amountText = itemView.findViewById(R.id.tvWalletHistoryAmount);
        }
    }
}
