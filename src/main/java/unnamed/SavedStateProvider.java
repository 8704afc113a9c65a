/*
 * Provides a saved-state Bundle in one of two modes, chosen by which constructor is used, and kind
 * decides how owner is cast. Kind 0 writes the activity's result registry into a new Bundle. Kind
 * 1 registers itself with the lifecycle owner under the Restarter key and saves its own
 * LinkedHashSet, in insertion order, as classes_to_restore.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class SavedStateProvider implements StateRegistryOwner {
        public final int kind;
        public final Object owner;

        public SavedStateProvider(BaseActivity baseActivity) {
            this.kind = 0;
            this.owner = baseActivity;
        }

        public SavedStateProvider(LifecycleOwner lifecycleOwner) {
            this.kind = 1;
            this.owner = new LinkedHashSet();
            lifecycleOwner.register("androidx.savedstate.Restarter", this);
        }

        @Override
        public final Bundle saveState() {
            switch (this.kind) {
                case 0:
                    Bundle bundle = new Bundle();
                    ((BaseActivity) this.owner).getResultRegistry().onSaveInstanceState(bundle);
                    return bundle;
                default:
                    Bundle state = BundleBuilder.bundleOf(new ClassKey[0]);
                    List list = CollectionUtils.toList((LinkedHashSet) this.owner);
                    // Reuses the list when it is already an ArrayList, since putStringArrayList
                    // takes only that type.
                    state.putStringArrayList("classes_to_restore", list instanceof ArrayList ? (ArrayList) list : new ArrayList(list));
                    return state;
            }
        }
}
