/*
 * Returns a fixed-size list backed by the arguments, or a shared empty list when none are passed.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class Lists extends BundleBuilder {
    public static List asList(Object... params) {
       return params.length > 0
               ? Arrays.asList(params)
               : EmptyListHolder.instance;
    }
}
