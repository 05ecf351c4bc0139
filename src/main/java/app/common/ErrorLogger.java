/*
 * Logging hooks taking a tag with a throwable, exception or message; their bodies are empty.
 */
package app.common;

public class ErrorLogger {

    public static void logThrowable(String tag, Throwable throwable) {
    }

    public static void logException(String tag, Exception e) {
    }

    public static void logMessage(String tag, String message) {
    }
}
