/*
 * Keeps the system NotificationManager obtained from the given context.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;

public final class NotificationHelper
{

  public final NotificationManager notificationManager;

  static
  {
    new HashSet();
  }

  public NotificationHelper(Context context)
  {
    super();
    Object sysService = context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Casting a null service result yields a null field.
    this.notificationManager = (NotificationManager) sysService;
  }
}
