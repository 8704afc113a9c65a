/*
 * Static one-line wrappers around platform calls: notification channel lookup and creation, a
 * special-caller method handle, a configuration colour mode, font variation settings, and pinned
 * shortcut requests. Callers pass in the manager or object they act on, so these wrappers hold no
 * state of their own.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.text.TextPaint;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

public abstract class CompatUtils{
    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        // Uses the same channel id as createAvailabilityChannel, so this finds a channel only
        // after one built there has been registered with the manager.
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }
    public static NotificationChannel createAvailabilityChannel(String name) {
        // Importance 4 is NotificationManager.IMPORTANCE_HIGH.
        return new NotificationChannel("com.google.android.gms.availability", name, 4);
    }
    public static MethodHandle findSpecial(MethodHandles.Lookup lookup, Method method) throws IllegalAccessException {
        // Owner.class is the special caller. The lookup must have private access to Owner,
        // otherwise an IllegalAccessException is thrown.
        return lookup.unreflectSpecial(method, Owner.class);
    }
    public static void setColorMode(Configuration configuration,int i) {
        configuration.colorMode = i;
    }
    public static void setFontVariation(TextPaint textPaint, String variationSettings) {
        textPaint.setFontVariationSettings(variationSettings);
    }
  public static boolean requestPinShortcut(ShortcutManager shortcutManager, ShortcutInfo sInfo) {
    // The null IntentSender means no callback follows a successful pin.
    return shortcutManager.requestPinShortcut(sInfo, null);
  }
}
