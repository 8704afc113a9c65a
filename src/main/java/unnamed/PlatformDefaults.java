package unnamed;

import android.os.Build;

/**
 * Platform-specific implementations, chosen once from the running VM and,
 * on Android, from the API level.
 */
public abstract class PlatformDefaults {
  public static PlatformHelper defaultPool;
  public static LegacyFactory defaultFactory;
  public static SafeDispatcher vmSpecific;

  static {
    // Only RoboVM and Dalvik get their own branch; any other VM name takes the default and leaves
    // vmSpecific null.
    switch (System.getProperty("java.vm.name")) {
      case "RoboVM":
        vmSpecific = null;
        defaultPool = new PlatformHelper();
        defaultFactory = new LegacyFactory(6);
        break;
      case "Dalvik":
        // Android: the choice depends on the API level.
        vmSpecific = new SafeDispatcher();

        // From API level N, Dalvik gets the same kinds as the default branch, but with argument 0
        // instead of 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          defaultPool = new ApiLevelDispatcher(0);
          defaultFactory = new DefaultFactory(6);
          break;
        } else {
          defaultPool = new PlatformHelper();
          defaultFactory = new LegacyFactory(6);
          break;
        }
      default:
        vmSpecific = null;
        defaultPool = new ApiLevelDispatcher(1);
        defaultFactory = new DefaultFactory(6);
        break;
    }
  }
}
