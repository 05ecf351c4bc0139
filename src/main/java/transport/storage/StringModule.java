package transport.storage;

import android.content.Context;

/**
 * Provides the string the event store is keyed by: the package name of the app.
 */
public final class StringModule {

    private StringModule() {
    }

    public static String provideString(Context context) {
        return context.getPackageName();
    }
}
