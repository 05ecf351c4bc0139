/*
 * Keeps one process-wide connectivity callback and forwards gaining and losing a network to one
 * listener as true or false. register must be called with a context before any event arrives, and
 * later calls do nothing once the manager is held. The listener can be set or replaced at any
 * time; while none is set, events are dropped.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

import com.veldedor.BaseActivity;

public class NetworkMonitor {

    private static final NetworkMonitor instance = new NetworkMonitor();

    /**
     * Empty default request, used only below API 24, where registerDefaultNetworkCallback is not
     * available.
     */
    private final NetworkRequest networkRequest = new NetworkRequest.Builder()
            .build();

    private ConnectivityManager connectivityManager;
    private BaseActivity.NetworkStateListener listener;

    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            if (listener != null) {
                listener.onNetworkStateChanged(true);
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            if (listener != null) {
                listener.onNetworkStateChanged(false);
            }
        }

        @Override
        public void onUnavailable() {
            // Nothing is forwarded here; the listener hears only onAvailable and onLost.
            super.onUnavailable();
        }
    };

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return instance;
    }

    /**
     * If the system service comes back null, nothing is registered and a later call tries again.
     */
    public void register(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    connectivityManager.registerDefaultNetworkCallback(networkCallback);
                } else {
                    connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
                }
            }
        }
    }

    public void setListener(BaseActivity.NetworkStateListener networkListener) {
        this.listener = networkListener;
    }

}
