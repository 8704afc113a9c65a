/*
 * Lets an object store and return an Android Context.
 */
package unnamed;

import android.content.Context;

public interface ContextHolder {
    void setContext(Context context);
    Context getContext();
}
