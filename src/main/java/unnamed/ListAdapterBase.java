/*
 * Abstract base for list adapters: subclasses create and bind view holders and report the item
 * count, while the defaults give every position view type 0 and item id -1.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class ListAdapterBase {
	public final AdapterDataObservable observable = new AdapterDataObservable();

	public boolean hasStableIds = false;
	public final int stateRestorationPolicy;

	public ListAdapterBase() {
		stateRestorationPolicy = 1;
	}

	public abstract ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType);

	public abstract void onBindViewHolder(ViewHolder holder, int position);

	public abstract int getItemCount();

	public int getItemViewType(int position) {
		return 0;
	}

	public long getItemId(int position) {
		return -1L;
	}
}
