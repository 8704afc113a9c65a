/*
 * Static wrappers around Android platform calls for custom typeface fallbacks, font family
 * builders, the shortcut long-lived flag, SSL session tickets and executor-based service binding.
 * Each method passes its arguments to one platform call and returns that call's result, if any.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.net.ssl.SSLSockets;

import java.util.concurrent.Executor;

import javax.net.ssl.SSLSocket;

public abstract class PlatformApiHelper {
    public static Typeface.CustomFallbackBuilder newCustomFallbackBuilder(FontFamily family) {
        return new Typeface.CustomFallbackBuilder(family);
    }

    public static FontFamily.Builder newFontFamilyBuilder(Font font) {
        return new FontFamily.Builder(font);
    }

    /**
     * Empty body; calling it has no effect.
     */
    public static void performNoOp() {

    }

    /**
     * Marks the shortcut being built as not long-lived.
     */
    public static void disableLongLived(ShortcutInfo.Builder builder) {
        builder.setLongLived(false);
    }

    public static void addCustomFallback(Typeface.CustomFallbackBuilder builder, FontFamily family) {
        builder.addCustomFallback(family);
    }

    public static void setSystemFallbackName(Typeface.CustomFallbackBuilder builder, String familyName) {
        builder.setSystemFallback(familyName);
    }

    public static void enableSessionTickets(SSLSocket socket) {
        // Turns on TLS session tickets for this socket through the platform SSLSockets helper.
        SSLSockets.setUseSessionTickets(socket, true);
    }

    public static boolean bindServiceCompat(Context context, Intent intent, Executor executor, ServiceBinder connection) {
        // Passes the flags value unchanged and returns whether bindService reports that the
        // binding started.
        return context.bindService(intent, 4225, executor, connection);
    }

    public static FontFamily.Builder createFontFamilyBuilder(Font font) {
        return new FontFamily.Builder(font);
    }

    public static void performNoOpAlt() {

    }
}
